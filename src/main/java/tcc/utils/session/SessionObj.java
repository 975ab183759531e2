/*
 * Holds one user's session state in separate scopes: global, user (plain and persistent),
 * per-request page tables and a same-page table. For each scope there are get, set, clear and
 * key-listing methods, and setting a null value removes the key. Reads fall back between scopes:
 * user lookups try userSession before persistentUserSession, and page lookups try the current
 * request's table before samePageSession. The current page table is chosen by the calling thread's
 * request id from PageSessionPrefix, or is the single tempPageSession in old-fashion mode.
 * savePageSession and restorePageSession copy prefixed page entries to and from a table kept in
 * samePageSession.
 */
package tcc.utils.session;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import tcc.utils.collections.GuardedHashtable;
import tcc.utils.collections.KeyValuePair;
import tcc.utils.collections.UnguardedHashtable;

public class SessionObj implements Serializable {
/** This object is used to store the session related things. **/

  private static final long serialVersionUID = 1L;
  /**
   * Key under which the redirect level is stored in userSession as an Integer.
   */
  private static final String KEEP_SESSION_WHEN_REDIRECT = "keepSessionWhenRedirect";

  /**
   * Transient, so it is null again after deserialization until setRequestURL is called.
   */
  private transient String _requestURL;
  protected UnguardedHashtable globalSession = null;
  // unguarded for multithread without synchronization of global session
  protected GuardedHashtable persistentUserSession = null;
  protected GuardedHashtable userSession = null;
  // This session is used by multithread so need to keep safe.
  protected transient UnguardedHashtable samePageSession = null;
  protected transient GuardedHashtable tempPageSession = null; //old one
  /**
   * Maps request id strings to GuardedHashtable page tables. It is transient and rebuilt empty in
   * readObject, so page data does not survive serialization.
   */
  protected transient Hashtable pageSessions = new Hashtable(); //for new one

  public boolean wasRecreated = false;
  public boolean isOldFashionSessionObj = false;
  
  /**
   * New-style mode, so tempPageSession stays null and page tables come from pageSessions.
   */
  public SessionObj() {
    init();
  }

  public SessionObj(boolean isOldFashionSessionObj) {
    this.isOldFashionSessionObj = isOldFashionSessionObj;
    if( isOldFashionSessionObj ) {
      initOldSession();
    }
    else {
      init();
    }
  }

  private void init() {
    globalSession = new UnguardedHashtable();
    persistentUserSession = new GuardedHashtable();
    userSession = new GuardedHashtable();
    samePageSession = new UnguardedHashtable();
  }
  private void initOldSession() {
    globalSession = new UnguardedHashtable();
    persistentUserSession = new GuardedHashtable();
    userSession = new GuardedHashtable();
    samePageSession = new UnguardedHashtable();
    tempPageSession = new GuardedHashtable();
  }

  /**
   * The transient tables are created before defaultReadObject, which then restores the
   * non-transient fields from the stream. That replaces userSession with its serialized contents,
   * while samePageSession, pageSessions and tempPageSession stay empty.
   */
  private void readObject( ObjectInputStream ois )
     throws IOException, ClassNotFoundException{
	userSession = new GuardedHashtable();
	samePageSession = new UnguardedHashtable();
	pageSessions = new Hashtable();
	tempPageSession = new GuardedHashtable();
    ois.defaultReadObject();
  	}

  public void setRequestURL(String requestURL)  {
    _requestURL = requestURL;
  }
  
  public String getRequestURL() {
     return _requestURL;
  }

  // introducing session id just so that sessions can easily be compared
  // for debugging
  private String sessionId=null;

  public void setSessionId(String id) {
     sessionId = id;
  }

  public String getSessionId() {
     return(sessionId);
  }
/**
 * A table is created only when none exists for the id, so calling this again for a request still
 * in progress keeps its entries.
 */
public void initPageSession( String requestId ) {
	    // Do not overwrite the still processing threads of same page.
	    GuardedHashtable pageSession = null;
	    if( pageSessions.get( requestId ) == null ) {
	      pageSession = new GuardedHashtable();
	      pageSessions.put( requestId, pageSession );
	    }
	}
  /** Global Session **/  
  public void clearGlobalSession() {
    // A null table stays null here; setGlobalSessionValue creates one on first write.
    if( globalSession != null ) {
      globalSession = new UnguardedHashtable();
    }
  }

  public void setGlobalSessionValue(String key, Object value) {
    if( globalSession == null ) {
      globalSession = new UnguardedHashtable();
    }
    if( value == null ) {
      globalSession.remove( key );
    }
    else {
      globalSession.put( key, value );
    }
  }

  public Object getGlobalSessionValue(String key) {
    return globalSession == null? null: globalSession.get( key );
  }
  
  public KeyValuePair[] getGlobalKVPairs() {
    return globalSession.getKeyValuePairs();
  }

  public void setGlobalKVPairs( KeyValuePair[] kvPairs ) {
    globalSession.setKeyValuePairs( kvPairs );
  }

  public Enumeration getGlobalKeys() {
    return globalSession.keys();
  }
  
  /** User Session **/
  // do not use userSession instance directly, use this to check login.
  public boolean hasValidUser() {
		// A user counts as logged in when "userObj" is found in either user table, because
		// getUserSessionValue falls back to the persistent one.
		if( getUserSessionValue( "userObj" ) != null ) {
			return true;
		}
   return false;
  }

  public void clearUserSession() {
    userSession = new GuardedHashtable();
    persistentUserSession = new GuardedHashtable();
  }
  /**
   * clearSession removes at most one matching key, and the persistent table is tried only when
   * userSession had no match. With "a.x" in userSession and "a.y" in the persistent table,
   * clearUserSession("a.") removes only "a.x".
   */
  public void clearUserSession( String prefix ) {
    if( !clearSession( userSession, prefix ) ) {
      clearSession( persistentUserSession, prefix );
    }
  }

  public KeyValuePair[] getUserKVPairs() {
	KeyValuePair userPairs[] = userSession.getKeyValuePairs();
	KeyValuePair persistentPairs[] = persistentUserSession.getKeyValuePairs();
    // Plain user pairs come first, then persistent ones; a key held in both tables appears twice.
    KeyValuePair kvPairs[] = new KeyValuePair[userPairs.length + persistentPairs.length];
	System.arraycopy(userPairs, 0, kvPairs, 0, userPairs.length);
	System.arraycopy(persistentPairs, 0, kvPairs, userPairs.length, persistentPairs.length);
    return kvPairs;
  }

  /**
   * Writes only to userSession, never to persistentUserSession.
   */
  public void setUserKVPairs( KeyValuePair[] kvPairs ) {
    userSession.setKeyValuePairs( kvPairs );
  }
  
  public Object getUserSessionValue(String key) {
	Object object = userSession.get( key );
    // A value in userSession hides one under the same key in persistentUserSession.
    return object == null? persistentUserSession.get( key ): object;
  }

  public void setUserSessionValue(String key, Object value) {
    if( value == null ) {
      userSession.remove( key );
    }
    else {
      userSession.put( key, value );
    }
  }
  public void setPersistentUserSessionValue(String key, Object value) {
    if( value == null ) {
      persistentUserSession.remove( key );
    }
    else {
      persistentUserSession.put( key, value );
    }
  }

  public Enumeration getUserKeys() {
	// Keys of both tables are copied into one Vector, so a key present in both is listed twice.
	Vector v = new Vector();
	Enumeration e = userSession.keys();
	while (e.hasMoreElements())
	  v.addElement(e.nextElement());

	e = persistentUserSession.keys();
	while (e.hasMoreElements())
	  v.addElement(e.nextElement());
    return v.elements();
  }
  
  /** Page Session **/
  private GuardedHashtable getPageSessionByRequestId() {
    // Old-fashion mode ignores the request id and always uses the single tempPageSession.
    if( isOldFashionSessionObj ) {
      return tempPageSession;
    }
    // Both getRequestId calls return the same id because it is stored in a ThreadLocal on first
    // use. The page table is created lazily, so any page access makes an entry for the current
    // request.
    GuardedHashtable pageSession = (GuardedHashtable)pageSessions.get( PageSessionPrefix.getRequestId() );
    if( pageSession == null ) {
      pageSession = new GuardedHashtable();
      pageSessions.put( PageSessionPrefix.getRequestId(), pageSession );
    }
    return pageSession;
  }

  public Hashtable getPageSession() {    
		return getPageSessionByRequestId();	  
  }
  
  public KeyValuePair[] getPageKVPairs() {
    return getPageSessionByRequestId().getKeyValuePairs();
  }

  public void setPageKVPairs( KeyValuePair[] kvPairs ) {
    getPageSessionByRequestId().setKeyValuePairs( kvPairs );
  }

  public Object getPageSessionValue(String key) {
    // Falls back to samePageSession when the request's page table lacks the key.
    Object val = getPageSessionByRequestId().get( key );
    if( val == null ) {
    	val = samePageSession.get( key );
    }
    return val;
  }

  public void clearPageSession() {
        pageSessions.remove( PageSessionPrefix.getRequestId() );
  }  
  public void clearPageSession( String prefix ) {
    clearSession( getPageSessionByRequestId(), prefix );
  }

  public void setPageSessionValue(String key, Object value) {
	GuardedHashtable pageSession = getPageSessionByRequestId();
    if( value == null ) {
      pageSession.remove( key );
    }
    else {
      pageSession.put( key, value );
    }
  }

  public Enumeration getPageKeys() {
    return getPageSessionByRequestId().keys();
  }

  /** Same Page Session **/
  public Hashtable getSamePageSession()
  {
	return samePageSession;
  }
  

  /**
   * Replaces the whole same-page table, so values in the previous table are no longer reachable
   * through this object.
   */
  public void setSamePageSession(UnguardedHashtable samePageSession)
  {
	this.samePageSession = samePageSession;
  }
  
  public KeyValuePair[] getSamePageKVPairs() {
    return samePageSession.getKeyValuePairs();
  }

  public void setSamePageKVPairs( KeyValuePair[] kvPairs ) {
    samePageSession.setKeyValuePairs( kvPairs );
  }

  public void clearSamePageSession() {
    samePageSession = new UnguardedHashtable();
  }
  public void clearSamePageSession( String prefix ) {
    clearSession( samePageSession, prefix );
  }

  public Object getSamePageSessionValue(String key) {
    return samePageSession.get( key );
  }

  public void setSamePageSessionValue(String key, Object value) {
	if( value == null ) {
	  samePageSession.remove( key );
	}
	else {
	  samePageSession.put( key, value );
	}
  }

  public Enumeration getSamePageKeys() {
    return samePageSession.keys();
  }
  
 /** Local Page Session **/
  public Object getLocalValue( String key ) {
     return samePageSession.get( key );
  }

  public void setLocalValue( String key, Object value ) {
	if( value == null ) {
	  samePageSession.remove( key );
	}
	else {
	  samePageSession.put( key, value );
	}
  }
  
  /**
   * Returns true after removing the first key with the prefix. Stopping right away means the key
   * enumeration is never advanced after a removal.
   */
  private boolean clearSession( Hashtable session, String prefix ) {
    if( session == null ) {
      return false;
    }
    Enumeration en = session.keys();
    String key;
    while( en.hasMoreElements() ) {
      key = (String)en.nextElement();
      if( key.startsWith( prefix )) {
        session.remove( key );
        return true;
      }
    }
    return false;
  }
  
  public void savePageSession( String pagePrefix ) {
    GuardedHashtable pageSession = getPageSessionByRequestId();
    // The saved copy is held in samePageSession under the prefix plus ".pageSession", e.g.
    // "order.pageSession". An existing copy is emptied first, so it reflects only the current page
    // entries.
    Hashtable savedSession = (Hashtable)getSamePageSessionValue( pagePrefix + ".pageSession" );
    if( savedSession == null ) {
      savedSession = new GuardedHashtable();
      setSamePageSessionValue( pagePrefix + ".pageSession", savedSession );
    }
    else {
      savedSession.clear();
    }
    Object val;
    String key;
    Enumeration en = pageSession.keys();
    while( en.hasMoreElements() ) {
      key = (String)en.nextElement();
      val = pageSession.get( key );
      // Only keys starting with the prefix are copied: with prefix "order", "order.qty" is saved
      // and "cart.id" is not.
      if( key.startsWith( pagePrefix )) {
        if( val != null ) {
          savedSession.put( key, val );
        }
      }
    }
  }
  
  public void restorePageSession( String pagePrefix ) {
    GuardedHashtable pageSession = getPageSessionByRequestId();
    Hashtable savedSession = (Hashtable)getSamePageSessionValue( pagePrefix + ".pageSession" );
    if( savedSession == null ) {
     return;
    }
    Object val;
    String key;
    Enumeration en = savedSession.keys();
    while( en.hasMoreElements() ) {
      key = (String)en.nextElement();
      val = savedSession.get( key );
      // Entries already in the page table win; restore fills in only keys that are missing.
      if( pageSession.get( key ) == null ) {
        if( val != null ) {
          pageSession.put( key, val );
        }
      }
    }
  }
  
  public boolean isKeepSessionWhenRedirect() {
    // A missing level counts as not keeping the session; any level above 0 keeps it.
    Integer redirectLevel = (Integer)userSession.get( KEEP_SESSION_WHEN_REDIRECT );
    if( redirectLevel != null && redirectLevel.intValue() > 0 ) {
      return true;
    }
    return false;
  }

  public void setKeepSessionWhenRedirect( boolean keep ) {
    if( keep ) {
    	userSession.put( KEEP_SESSION_WHEN_REDIRECT, new Integer( 1 ));
    }
    else {
    	userSession.put( KEEP_SESSION_WHEN_REDIRECT, new Integer( 0 ));
    }
  }
  
  public void setRedirectLevel( int redirectLevel ) {
    if( redirectLevel > 0 ) {
    	// Zero and negative levels are both stored as 0.
    	userSession.put( KEEP_SESSION_WHEN_REDIRECT, new Integer( redirectLevel ));
    }
    else {
    	userSession.put( KEEP_SESSION_WHEN_REDIRECT, new Integer( 0 ));
    }
  }
  
  public void decrementRedirectLevel() {
    Integer redirectLevel = (Integer)userSession.get( KEEP_SESSION_WHEN_REDIRECT );
    // A missing level counts as 0 and the result never drops below 0: 2 becomes 1, then 0, then
    // stays 0.
    int level = (redirectLevel == null? 0: redirectLevel.intValue());
    level --;
    if( level < 0 ) {
      level = 0;
    }
    userSession.put( KEEP_SESSION_WHEN_REDIRECT, new Integer( level ));
  }

  public boolean needToSaveJump( String pagePrefix, String jumpName ) {
    // Saving is the default; only an explicitly stored false returns false.
    Boolean save = (Boolean)samePageSession.get( pagePrefix + ".jumpSave_" + jumpName );
    if( save != null && !save.booleanValue() ) {
      return false;
    }
    return true;
  }
  
  public void setNeedToSaveJump( String pagePrefix, String jumpName, boolean save ) {
    samePageSession.put( pagePrefix + ".jumpSave_" + jumpName, new Boolean( save ));
  }
  
  /**
   * Each scope's pairs appear as "key=value" strings between marker lines, with persistent user
   * entries before plain ones. Reading the page table also creates one for the current request if
   * it has none.
   */
  public Vector dumpContents()  {
	Vector vector = new Vector();
    KeyValuePair[] kvPairs = null;

	kvPairs = globalSession.getKeyValuePairs();
	vector.addElement( "---------GLOBAL---------" );
	for (int i = 0; i < kvPairs.length; i++) {
	  vector.addElement( new String( kvPairs[i].getKey() + "=" + kvPairs[i].getValue() ) );
	}
	vector.addElement( "---------GLOBAL---------" );

	kvPairs = persistentUserSession.getKeyValuePairs();
	vector.addElement( "---------USER---------" );
	for (int i = 0; i < kvPairs.length; i++) {
	  vector.addElement( new String( kvPairs[i].getKey() + "=" + kvPairs[i].getValue() ) );
	}
	
	kvPairs = userSession.getKeyValuePairs();
	for (int i = 0; i < kvPairs.length; i++) {
	  vector.addElement( new String( kvPairs[i].getKey() + "=" + kvPairs[i].getValue() ) );
	}
	vector.addElement( "---------USER---------" );

	kvPairs = getPageSessionByRequestId().getKeyValuePairs();
	vector.addElement( "---------PAGE---------" );
	for (int i = 0; i < kvPairs.length; i++) {
	  vector.addElement( new String( kvPairs[i].getKey() + "=" + kvPairs[i].getValue() ) );
	}
	vector.addElement( "---------PAGE---------" );

	kvPairs = samePageSession.getKeyValuePairs();
	vector.addElement( "---------SAMEPAGE---------" );
	for (int i = 0; i < kvPairs.length; i++) {
	  vector.addElement( new String( kvPairs[i].getKey() + "=" + kvPairs[i].getValue() ) );
	}
	vector.addElement( "---------SAMEPAGE---------" );

	return vector;
  }
	
  /**
   * Only userSession is checked: the result is true when that table is null or empty, even if
   * persistentUserSession holds entries.
   */
  public boolean isUserSessionEmpty() {
    if (userSession == null)
      return true;
    else if (userSession.size() < 1)
      return true;
    else
      return false;
  }
}
