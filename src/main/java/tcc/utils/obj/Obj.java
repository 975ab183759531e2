/*
 * Stores named values for any subclass. get first looks for a public field of the class held in
 * thisClass, read by reflection, and otherwise falls back to a Hashtable that put fills. thisClass
 * starts out null, so until it is set get reads only the table. Both put and get lower-case the
 * name, so a value stored under "Name" is found by get("NAME").
 */
package tcc.utils.obj;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;

public class Obj implements Serializable{
    private static final long serialVersionUID = 1L;
	/**
	 * Created on the first put, with lower-cased keys. Hashtable rejects null keys and values, so
	 * put with a null name or a null object throws NullPointerException.
	 */
	protected Hashtable attributes = null;
    protected Class thisClass = null;

    public Obj() {
    }

    public Object get(String name) {
    	try {	    	
			if(thisClass != null) {
			    Field f = thisClass.getField(name);
	            // Integral primitive fields come back boxed as Long; float, double and boolean in their
	            // own wrappers.
	            if(f.getType().isPrimitive() && f.getType() != float.class && f.getType() != double.class && f.getType() != boolean.class) {
	            	// An int field holding 7 comes back as Long 7, so callers must cast the result
	            	// to Long whatever the declared width.
	            	return new Long(f.getLong(this));
	            } else {
	            	return f.get(this);
	            }
			}    		
    	} catch(Exception e) {
    		// no such public field: fall back to the attribute table
    	}    	
    	
    	// Reached when thisClass is null or the field lookup threw. A name with no entry yields
    	// null.
    	if(attributes != null) {
    		if(name != null) name = name.toLowerCase();
            return attributes.get(name);
    	}
        return null;
    }

    public void put(String name, Object object) {
    	if(attributes == null) attributes = new Hashtable();
    	if(name != null) name = name.toLowerCase();
        attributes.put(name, object);
    }

    public void print(){
        System.out.println("************ obj = "+this);
        if (attributes == null) return; // nothing was put
        for (Enumeration e = attributes.keys() ; e.hasMoreElements() ;) {
            String k = (String)e.nextElement();
            // Hashtable never holds null values, so toString here cannot meet a null.
            System.out.println("key = "+k+" value="+attributes.get(k).toString());
        }
    }

}
