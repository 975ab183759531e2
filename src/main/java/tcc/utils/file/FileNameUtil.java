/*
 * Splits file names at their last dot into base name and extension, and replaces characters that
 * are not allowed in file names with underscores. It also classifies a file as image or text by
 * looking up the MIME type of its extension in MIMEMapper.
 */
package tcc.utils.file;

import java.util.regex.PatternSyntaxException;

import tcc.utils.log.LogService;

/**  
 * A utility for file names and their MIME types
 *   
 */

public class FileNameUtil{
	  /**
	   * MIME type prefixes for image and text content.
	   */
	  public static final String _image_prefix = "image";
	  public static final String _text_prefix = "text";

  
  /**
   * Splits at the last dot, so "a.tar.gz" gives "gz". It returns null for a null name, for no dot,
   * or for a dot at the start or end.
   */
  public static final String getExtension( String name )  {
    String extension = null;
    
    if( name != null ) {
      int i = name.lastIndexOf( "." );
      if( i != -1 ) { 
        if ((i == 0) || (i == name.length() - 1)) { // e.g. ".exe", "text."
          extension = null; 
        } else {
          extension = name.substring(i+1);
        }
      }      
    }
    return extension;
  }
  
  public static String getFormalName(String name){
	  String formalName="";
	  try{
		  // Replaces each of / : " * ? < > | and backslash with "_", then trims; "a:b?.txt"
		  // becomes "a_b_.txt".
		  formalName=name.replaceAll("[/:\"\\*\\?<>\\|\\\\]", "_").trim();
	  } catch( PatternSyntaxException e){
		  LogService.trace(e,"Failed to get Formal Name! name="+name);
	  }
	  return formalName;
  }
  
  /**
   * Drops text from the last dot on, so "a.tar.gz" gives "a.tar". A leading dot only, no dot, or
   * null returns the input unchanged.
   */
  public static final String getName( String name ) {
    String filename = name;
    
    if( name != null ) {
      int i = name.lastIndexOf( "." );
      if( i != -1 ) {
        if (i == 0) { // e.g. ".exe"
          filename = name;
        }
        else {
          filename = name.substring(0, i);
        }
      }
    }
    return filename;
  }

  public static boolean isImage(String fileName){
    try{      
      String extension = getExtension(fileName);
      String content_type = MIMEMapper.getMIMEType(extension);
      // An unknown or missing extension makes getMIMEType return null; the resulting exception is
      // caught, so the method returns false.
      return content_type.startsWith(_image_prefix);
    }
    catch (Exception e)  {
    	LogService.err("Error to read file extension : " + fileName);
      return false;
    }
  }

  public static boolean isTextHTML(String fileName){
		try{
			String extension = getExtension(fileName);
			String content_type = MIMEMapper.getMIMEType(extension);
			// True for any type starting with "text", such as text/plain, not only HTML.
			return content_type.startsWith(_text_prefix);
		}
		catch (Exception e) {
			LogService.err("Error to read file extension : " + fileName);
			return false;
		}
	}
  
}
