package tcc.utils.log;

import java.io.IOException;
import java.io.PrintStream;

/**
 * LogServiceProvider that relies on System.out and System.err.
 * 
 */
public class Log2System implements LogServiceProvider {
	/** Stream used for errors */
    protected PrintStream err=System.err; 
    /** Stream used for common messages */
    protected PrintStream msg=System.out;
    /** Stream used for log messages */
    protected PrintStream log=System.out;
    /** Stream used for warning messages */
    protected PrintStream warn=System.out;
	
    /** 
     * Sets the stream for log messages
     */
    public synchronized void setLogStream(PrintStream stream){
    	// The stream must not be null, or the next print through it throws.
    	log=stream;
    }

    /** 
     * Sets the stream for error messages
     */
    public synchronized void setErrorStream(PrintStream stream){
    	err=stream;
    }
    /** 
     * Sets the stream for messages
     */
    public synchronized void setMsgStream(PrintStream stream){
    	msg=stream;
    }
    /** 
     * Sets the stream for warnings
     */
    public synchronized void setWarnStream(PrintStream stream){
    	warn=stream;
    }
    
    /**
     * Prefixes with "E:" and prints the message in the error stream
     */
    @Override
    public synchronized void err(Object obj,String module, String msgStr) {
    	// print adds no line break, so message separation depends entirely on constructMsg.
    	err.print("E:"+LogService.constructMsg(obj,module,msgStr));
    }

	/**
	 * Prefixes with "M:" and prints the message in the message stream
	 */
    @Override
    public synchronized void msg(Object obj, String module, String msgStr) {
    	msg.print("M:"+LogService.constructMsg(obj,module,msgStr));
    }

	/**
	 * Prefixes with "L:" and prints the message in the log stream
	 */
    @Override
    public synchronized void log(Object obj,String module, String msgStr) {
    	log.print("L:"+LogService.constructMsg(obj,module,msgStr));
    }

	/**
	 * Prefixes with "W:" and prints the message in the warning stream
	 */
    @Override
    public synchronized void warn(Object obj,String module, String msgStr) {
    	warn.print("W:"+LogService.constructMsg(obj,module,msgStr));
    }

	/**
	 * Prints the exception and message in the error stream
	 */
    @Override
    public synchronized void trace(Object obj,String module, Throwable e, String msgStr) {
    	// Both trace variants write to the error stream, the same one err uses.
    	err.print("T:"+LogService.constructMsg(obj,module,e,msgStr));
    }

	/**
	 * Prints the exception and message in the error stream
	 */
    @Override
    public synchronized void trace(Object obj,Throwable e, String msgStr) {
    	err.print("T:"+LogService.constructMsg(obj,e,msgStr));
    }
    
	@Override
	public void open() throws IOException{}
    /**
     * The streams are left open because by default they are the process-wide System.out and
     * System.err.
     */
    @Override
    public void close() throws IOException{}
    @Override
    public synchronized void flush() throws IOException{
    	// Every stream is flushed, even when several fields share one. A repeated flush does no
    	// harm.
    	err.flush();
    	msg.flush();
    	log.flush();
    	warn.flush();
    }
}
