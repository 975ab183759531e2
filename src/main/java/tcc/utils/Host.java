/*
 * Reports the local machine's name and builds base URLs from the "fw.hostName" property, which
 * defaults to localhost. Each call rereads the properties through PropertyManager.
 */
package tcc.utils;

import java.net.InetAddress;

import tcc.utils.log.LogService;
import tcc.utils.property.PropertyManager;

public class Host
{
   public static String getHostName()
   {
      // Returned when the lookup throws, so callers get "unknown" after the error is logged
      // instead of an exception.
      String hostname = "unknown";
      try
      {
         InetAddress addr = InetAddress.getLocalHost();
         hostname = addr.getHostName();
      }
      catch (Exception e)
      {
         LogService.err("Failed to obtain local hostname!");
         e.printStackTrace();
      }
      return hostname;
   }
   
   public static String getHostBaseURL(){
		String hostName = PropertyManager.getString("fw.hostName", "localhost");
		String isHttpsEnabled = PropertyManager.getString("fw.httpsEnabled", "false");
		String CCBASEURL;
		if("true".equals(isHttpsEnabled))
		{
			CCBASEURL = new StringBuilder("https://").append(hostName).toString();
		}
		else
		{
			CCBASEURL = new StringBuilder("http://").append(hostName).toString();
		}
		return CCBASEURL;
	}
   
   public static String getHttpHostBaseURL(){
		String hostName = PropertyManager.getString("fw.hostName", "localhost");
		
		return new StringBuilder("http://").append(hostName).toString();
	}
}
