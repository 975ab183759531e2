package tcc.utils.log;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * LogServiceProvider that puts the logs in three rolling files
 */
public class Log2File implements LogServiceProvider{
	/**
	 * file used for error messages
	 */
	protected FileWriter err=null;
	/**
	 * file used for log messages
	 */
	protected FileWriter log=null;
	/**
	 * file used for info messages
	 */
	protected FileWriter msg=null;
	
	/**
	 * Warnings always go to a file named after the log file; see setLogFiles.
	 */
	protected FileWriter warn=null;
	/**
	 * names of the log files
	 */
	protected String errFile, logFile, msgFile, warnFile;
	protected String stamp;
	/**
	 * Used for all three names when no files were set before the first write.
	 */
	String defaultFile = "Log2File.log";
	
	/**
	 * sets and logs messages to default files (errFile=msgFile=logFile="Log2File.log")
	 */
	synchronized void useDefault() throws IOException{
		setLogFiles(defaultFile,defaultFile,defaultFile);
	}

	/**
	 * sets and logs messages to given files
	 * @param errFile file name used for error messages
	 * @param msgFile file name used for info messages 
	 * @param logFile file name used for log and warning messages
	 */
	public synchronized void setLogFiles(String errFile,String msgFile, String logFile) throws IOException{
		// The current writers are closed before the fields are replaced, so no open writer is
		// lost.
		close();
		this.errFile=errFile;
		this.msgFile=msgFile;
		this.logFile=logFile;
		this.warnFile=logFile;
		stamp=createStamp();
		// Only the locals get the date suffix. The fields keep the base names so that checkStamp
		// can rebuild the names for a new day.
		errFile+="."+stamp;
		msgFile+="."+stamp;
		logFile+="."+stamp;
		warnFile+="."+stamp;
	
		err=new FileWriter(errFile,true);
		// A channel whose file name equals the error file reuses the err writer instead of opening
		// that file a second time.
		if(errFile.equals(msgFile))
			msg=err;
		else
			msg=new FileWriter(msgFile,true);

		if(errFile.equals(logFile))
			log=err;
		else
			log=new FileWriter(logFile,true);
		
		if(errFile.equals(warnFile))
			warn=err;
		else
			warn=new FileWriter(warnFile,true);
	}

	/**
	 * Creates a string version of the current date (YYYYMMDD)
	 */
	protected String createStamp(){
		// Uses the default time zone. Month and day are padded to two digits, so the stamp is
		// always year, then MM, then DD.
		Date d = new Date();
		Calendar cal = Calendar.getInstance();
		StringBuffer buf = new StringBuffer();
		cal.setTime(d);
		buf.append(cal.get(Calendar.YEAR));
		int month = cal.get(Calendar.MONTH)+1;
		if(month<10) buf.append("0");
		buf.append(month);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		if(day<10) buf.append("0");
		buf.append(day);
		return buf.toString();
	}
	
	/**
	 * Checks if the current date changed, and automatically advances to a new set of log files
	 * (e.g., from logFile.20030203 to logFile.20030204)
	 */
	protected void checkStamp() throws IOException{
		// This is checked before every write. When the day changes, the files are reopened under
		// the stored base names with the new stamp.
		String s = createStamp();
		if(!s.equals(stamp)){
			close();
			setLogFiles(errFile,msgFile,logFile);
		}
	}
	
	/**
	 * Nothing to do here, since each write method opens the default files on demand.
	 */
	@Override
	public void open() throws IOException{}
	
	/**
	 * closes the logs 
	 */
	@Override
	public synchronized void close() throws IOException{
		// Afterwards all four fields are null. A shared writer may have close called on it again,
		// which has no effect on an already closed FileWriter.
		if(err!=null){
			err.close();
			err=null;
		}
		if(log!=null&&log!=err){
			log.close();
			log=null;
		}
		if(msg!=null&&msg!=log&&msg!=err){
			msg.close();
			msg=null;
		}
		if(warn!=null&&warn!=log&&warn!=err&&warn!=msg){
				warn.close();
				warn=null;
		}
	}
	
 	/**
 	 * flushes the logs
 	 */
	@Override
	public synchronized void flush() throws IOException{
		// The fields are still set at this point, so the identity checks skip a writer that is
		// shared.
		if(err!=null) err.flush();
 		if(log!=null&&log!=err) log.flush();
 		if(msg!=null&&msg!=log&&msg!=err) msg.flush();
 		if(warn!=null&&warn!=log&&warn!=err&&warn!=msg) warn.flush();
	} 		
		
	/**
	 * writes an error message in this logger
	 */
	@Override
	public synchronized void err(Object obj,String module, String msgStr) throws Exception{
		// Opens the default files on first use. The flush after the write means each message
		// reaches the file immediately.
		if(err==null) useDefault();
		checkStamp();
		err.write("E:"+LogService.constructMsg(obj,module,msgStr));
		flush();
	}
	/**
	 * writes a log message in this logger
	 */
	@Override
	public synchronized void log(Object obj,String module, String msgStr) throws Exception{
		if(log==null) useDefault();
		checkStamp();
		log.write("L:"+LogService.constructMsg(obj,module,msgStr));
		flush();
	}
	/**
	 * writes a warning message in this logger
	 */
	@Override
	public synchronized void warn(Object obj,String module, String msgStr) throws Exception{
		if(warn==null) useDefault();
		checkStamp();
		warn.write("W:"+LogService.constructMsg(obj,module,msgStr));
		flush();
	}

	
	/**
	 * writes info or alerting message in this logger
	 */
	@Override
	public synchronized void msg(Object obj,String module, String msgStr) throws Exception{
		if(msg==null) useDefault();
		checkStamp();
		msg.write("M:"+LogService.constructMsg(obj,module,msgStr));
		flush();
	}
	/**
	 * writes the given message and exception in this logger
	 */
	@Override
	public synchronized void trace(Object obj,String module, Throwable e, String msgStr) throws Exception{
		if(err==null) useDefault();
		checkStamp();
		err.write("T:"+LogService.constructMsg(obj,module,e,msgStr));
		flush();
	}

	/**
	 * writes the given message and exception in this logger
	 */
	@Override
	public synchronized void trace(Object obj,Throwable e, String msgStr) throws Exception{
		if(err==null) useDefault();
		checkStamp();
		err.write("T:"+LogService.constructMsg(obj,e,msgStr));
		flush();
	}
}
