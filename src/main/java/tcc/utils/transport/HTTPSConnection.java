package tcc.utils.transport;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import java.io.IOException;
import java.net.Socket;
import java.security.Key;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HTTPSConnection extends HTTPConnection
    implements X509KeyManager, X509TrustManager, HandshakeCompletedListener {

  private SSLSocket       _socket;
  private SSLSocketFactory _factory;
  private Key              _key;
  private X509Certificate  _certChain[];
  private KeyStore         _keyStore;
  private String           _host;
  private int              _port;

  public HTTPSConnection(String url) throws IOException {
    parseURL(url);

    try{
      init();
    }
    catch(Exception e){
      e.printStackTrace();
      throw new IOException("Unable to create SSL Socket.");
    }

    super.init(_socket);
  }

  /*
  * Loads the client key store and opens the SSL socket.
  */
  private void init() throws Exception {
    char[] passphrase = new String("<keystore-passphrase>").toCharArray();

    _keyStore = KeyStore.getInstance("pkcs12");
    _keyStore.load(getClass().getResourceAsStream("campuscruiser.p12"), passphrase);

    Certificate[] certs = _keyStore.getCertificateChain("812ea334-1316-11d5-9967-005004037786");
    _certChain = new X509Certificate[certs.length];
    for (int i = 0; i < certs.length; i++)
      _certChain[i] = (X509Certificate) certs[i];

    _key = _keyStore.getKey("CampusCruiser", passphrase);

    KeyManager[] keys = { this };

    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init((KeyStore) null);
    TrustManager[] defaults = tmf.getTrustManagers();
    for (int i = 0; i < defaults.length; i++) {
      if (defaults[i] instanceof X509TrustManager) {
        _defaultTrustManager = (X509TrustManager) defaults[i];
        break;
      }
    }

    TrustManager[] managers = { this };
    SSLContext ctx = SSLContext.getInstance("TLS");
    ctx.init(keys, managers, null);

    // create the factory
    _factory = ctx.getSocketFactory();

    // create the socket
    _socket = (SSLSocket)_factory.createSocket(_host, _port);

    // need to add the handshake completed listener
    _socket.addHandshakeCompletedListener(this);

    _socket.startHandshake();
  }

  /**
   * Returns a String representation of the X.509 distinguished name of the
   * peer that this socket is communicating to. If there is no certificate
   * available then a null is returned.
   *
   * @return String the peer name or null if there isnt one.
   */
  public String getPeerDN(){
    return _peerDN;
  }

  /**
   * Returns the negotiated cipher suite for the session.
   *
   * @return the cipher supported
   */
  public String getNegotiatedCipherSuite(){
    return _cipherSuite;
  }

  // path specification can look like:
  // https://<host>:<port>/<resource>

  private void parseURL(String url){
    url = url.substring(8);  // chop the 'https://' bit off the front.

    //look for the first occurence of a "/" which indicates the start of the resource
    int resourceIndex = url.indexOf("/");
    if(resourceIndex == -1) resourceIndex = url.length();

    int index = url.indexOf(":");
    if(index != -1){
      _host = url.substring(0, index);

      // create a new integer version
      Integer i = new Integer(url.substring(index+1, resourceIndex));
      _port = i.intValue();
    }
    else {
      // no port defined, assume the default
      _host = url.substring(0, resourceIndex);
      _port = 443;
    }

    // set the resource
    super.setResource(url.substring(resourceIndex));
  }

  public String[] getClientAliases(String keyType, Principal[] issuers){
    System.out.println("**** " + keyType);
    System.out.println("**** " + java.util.Arrays.toString(issuers)); // the server may name no issuer
    String []str = new String[1];
    str[0] = "Alex";
    return str;
  }

  public String chooseClientAlias(String keyType, Principal[] issuers){
    System.out.println("**** " + keyType);
    System.out.println("**** " + java.util.Arrays.toString(issuers));
    return "alex";
  }

  public String chooseClientAlias(String[] keyTypes,
                                  java.security.Principal[] issuers,
                                  Socket socket){
    System.out.println("**** " + keyTypes[0]);
    System.out.println("**** " + java.util.Arrays.toString(issuers));
    return "alex";
  }

  public String[] getServerAliases(String keyType, Principal[] issuers){
    return null;
  }

  public String chooseServerAlias(String keyType, Principal[] issuers){
    return null;
  }

  public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket){
    return null;
  }

  public X509Certificate[] getCertificateChain(String alias){
    return _certChain;
  }

  public PrivateKey getPrivateKey(String alias){
    return (PrivateKey) _key;
  }

  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    _peerDN = chain[0].getSubjectDN().toString();
    if (_defaultTrustManager == null) throw new CertificateException("No default trust manager");
    _defaultTrustManager.checkServerTrusted(chain, authType);
  }

  public void checkClientTrusted(X509Certificate[] chain, String authType){}

  public X509Certificate[] getAcceptedIssuers(){
    return null;
  }

  // *********** H A N D S H A K E   C O M P L E T E D    L I S T E N E R *********** //
  @Override
  public void handshakeCompleted(HandshakeCompletedEvent event){
    _cipherSuite = event.getCipherSuite();
  }

  private boolean _isPersistent = true;
  // platform default trust manager used to verify peer certificates
  private X509TrustManager _defaultTrustManager;
  // negotiated cipher suite
  private String _cipherSuite;
  private String _peerDN;
}
