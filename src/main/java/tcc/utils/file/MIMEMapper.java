/*
 * Loads extension-to-MIME mappings from the default_mime_mappings.xml resource once, in the static
 * initializer, into a shared map keyed by lowercase extension. The static lookups read that map.
 */
package tcc.utils.file;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import tcc.utils.xml.sax.mapper.XmlMapper;

/**
 * The class parses the mime types from default_mime_mappings.xml. 
 */

public class MIMEMapper{
	private static MIMEMapper _instance=null;
	/**
	 * Must be declared before the static block; otherwise addMIMEType would run while the map is
	 * still null.
	 */
	private static Map _mimeMap=new Hashtable();
	static{
		_instance=new MIMEMapper();
	}
	private MIMEMapper(){
		//Load default mime mappings
		loadDefaultMIMETypeMappings();
	}
	
	private void loadDefaultMIMETypeMappings(){
		XmlMapper mapper = new XmlMapper();
		mapper.setValidating(false);
		// Each mime-mapping element calls addMIMEType with its extension and mime-type children as
		// arguments 0 and 1.
		mapper.addRule("default-mime-mappings/mime-mapping",mapper.methodSetter("addMIMEType",2) );
		mapper.addRule("default-mime-mappings/mime-mapping/extension",mapper.methodParam(0) );
		mapper.addRule("default-mime-mappings/mime-mapping/mime-type",mapper.methodParam(1) );
		try{
			mapper.readXml(MIMEMapper.class.getResourceAsStream("default_mime_mappings.xml"),this);
		}catch(Exception e){
			// On failure the map stays empty and every lookup returns null.
			e.printStackTrace();
		}
	}
	public void addMIMEType(String extension,String mimeType){
		_mimeMap.put(extension.toLowerCase(),mimeType);
	}
	public static String[] getDefaultExtensions(){
		Set keySet=_mimeMap.keySet();
		Object[] objs=keySet.toArray();
		String[] keys=new String[objs.length];
		System.arraycopy(objs,0,keys,0,objs.length);
		return keys;
	}
	public static String getMIMEType(String extension){
		if(extension==null){
			return null;
		}
		// Lookups ignore case: "PNG" and "png" find the same entry.
		return (String)_mimeMap.get(extension.toLowerCase());
	}
	
	public static void main(String[] args){
		String[] exts=getDefaultExtensions();
		for(int i=0;i<exts.length;i++){
			System.out.println(exts[i]+" - "+getMIMEType(exts[i]));
		}
	}
}
