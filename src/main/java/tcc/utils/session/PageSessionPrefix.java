package tcc.utils.session;

import java.util.Random;

/**
 * A page request should only get called once, so
 * the RequestId will be enough to organize the pageSessions.
 * 
 * These utility methods are used in SessionObj.
 */
public class PageSessionPrefix
{	
	
	/**
	 * The id lives on the current thread and is made from a random long on first use. A reused
	 * thread keeps its old id until setRequestId is called.
	 */
	public static String getRequestId()
	{
		String requestId = local.get();
		if( requestId == null ) {
			/* Assuming that the number is unique, but this is not guaranteed */
			requestId = getNewRequestId() + "";
			local.set(requestId);
		}
		return requestId;
	}
	
	/**
	 * A null id gets a fresh random one.
	 */
	public static void setRequestId( String requestId )
	{
		if( requestId == null ) {
			requestId = Long.toString( getNewRequestId() );
		}
		local.set(requestId);
	}
	
	private static synchronized long getNewRequestId()
	{
		return _random.nextLong();
	}
	
	private static ThreadLocal<String> local = new ThreadLocal<>();
	private static Random _random = new Random();
}
