/*
 * Routes text on six numbered channels to a pluggable LogServiceProvider, with per-channel mute
 * flags read from properties when the class loads. Each send method first checks its channel's
 * flag. It then tries the current provider, falls back to the backup provider if that throws, then
 * to the built-in system provider, and finally prints to standard error. registerProvider and
 * registerBackup swap providers by flushing and closing the old one before opening the new one.
 * The constructMsg overloads build text lines from an optional shared-format timestamp, an
 * optional caller file and line, source and module tags, formatter output and the message.
 */
package tcc.utils.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import tcc.utils.property.PropertyManager;

/**
*   The idea behind this class is to provide a simple mechanism to
*   output event and error information in a context independent manner.
*/

public class LogService {
    /**
     * Module name attached to the service's own failure reports, and the module the three-argument
     * trace supplies.
     */
    protected static final String SELF ="LogService";
    /**
     * The provider every send tries first. It is null after a failed registerProvider; each send's
     * call then throws NullPointerException and falls through to bkupProvider.
     */
    public static LogServiceProvider currentProvider=null;
    /**
     * Tried only when currentProvider throws; reset to system when registerBackup cannot open its
     * provider.
     */
    public static LogServiceProvider bkupProvider=null;
    /**
     * Last provider in every fallback chain, and the one that reports provider open, flush and
     * close failures.
     */
    public static LogServiceProvider system=null;
    private static boolean useTimestamp=false;
    private static boolean showLineNumber=false;

    /**
     * Channel numbers index quiet directly; ALL is not a slot but tells setQuiet to change every
     * channel at once.
     */
    public static final int ALL=-1;
    public static final int MSG=0;
    public static final int ERR=1;
    public static final int LOG=2;
    public static final int WARN=3;
    public static int TRACE=4;
    public static final int SQL=5;
    /**
     * One mute flag per channel 0 to 5; true makes sends on that channel return at once.
     */
    private static boolean[] quiet;
    private static String pattern;
    /**
     * Shared by every constructMsg overload, so each format call locks on it.
     */
    private static SimpleDateFormat df;
    /**
     * Optional hook handed each built line's buffer just before the message text; null means the
     * hook is skipped.
     */
    private static LogMsgFormatter _formatter;

    static {
        // Sized to the six channels MSG through SQL so each constant indexes its own flag.
        quiet = new boolean[6];
        // Both the current and backup slots start as the system provider until something registers
        // others.
        system=new Log2System();
        currentProvider=system;
        bkupProvider=system;
        // Each property read passes the field's current value, or true, as the fallback argument;
        // the enabled flags are negated because quiet stores the opposite sense.
        useTimestamp(PropertyManager.getBoolean("logservice.timestamp.enabled",useTimestamp));
        showLineNumber(PropertyManager.getBoolean("logservice.showLineNumber",showLineNumber));
        setQuiet(LogService.ERR,!PropertyManager.getBoolean("logservice.error.enabled", true));
        setQuiet(LogService.MSG,!PropertyManager.getBoolean("logservice.msg.enabled", true));
        setQuiet(LogService.LOG,!PropertyManager.getBoolean("logservice.log.enabled", true));
        setQuiet(LogService.TRACE,!PropertyManager.getBoolean("logservice.trace.enabled", true));
        setQuiet(LogService.SQL,!PropertyManager.getBoolean("logservice.sql.enabled", true));
        // The pattern is read only here, so df keeps this format for the life of the class.
        pattern=PropertyManager.getString("logservice.pattern","yyyy-MM-dd HH:mm:ss.S");
        df=new SimpleDateFormat(pattern);
        _formatter=null;
    }

    /**
     * Last-resort output, used when even the system provider throws.
     */
    static void logSystemError(String msg) {
        System.err.println(new StringBuilder("LOG_SYSTEM_ERROR: ").append(msg).toString());
    }
    public static void setQuiet(boolean flag) {
        setQuiet(LogService.ALL,flag);
    }
    /**
     * Accepts ALL (-1) through 5; any other value prints a notice to standard error and changes
     * nothing.
     */
    public static void setQuiet(int channel,boolean flag) {
        if (channel<LogService.ALL||channel>=quiet.length) {
            System.err.println(new StringBuilder("Failed attempt to change channel quiet mode (").append(channel));
            return;
        }
        // ALL overwrites every slot, so a later per-channel call can re-enable single channels
        // afterwards.
        if (channel==LogService.ALL) {
            for (int i=0;i<quiet.length;i++)
                quiet[i]=flag;
            return;
        }
        else
            quiet[channel]=flag;
    }

    /**
     * True only when every channel is muted; a single enabled channel makes it false.
     */
    public static boolean isQuiet() {
        for (int i=0;i<quiet.length;i++)
            if (!quiet[i])
                return false;
        return true;
    }

    /**
     * Unlike setQuiet this rejects ALL, since -1 is below the lower bound; an out-of-range channel
     * reports false, i.e. not muted.
     */
    public static boolean isQuiet(int channel) {
        if (channel<0||channel>=quiet.length) {
            System.err.println(new StringBuilder("Failed attempt to access channel quiet mode (").append(channel));
            return false;
        }
        return quiet[channel];
    }

    public static boolean isMSG_ON() {
        return !quiet[LogService.MSG];
    }

    public static boolean isERR_ON() {
        return !quiet[LogService.ERR];
    }

    public static boolean isLOG_ON() {
        return !quiet[LogService.LOG];
    }

    public static boolean isWARN_ON() {
        return !quiet[LogService.WARN];
    }

    public static boolean isTRACE_ON() {
        return !quiet[LogService.TRACE];
    }

    public static void useTimestamp(boolean onOff) {
        useTimestamp=onOff;
    }

    public static boolean useTimestamp() {
        return useTimestamp;
    }

    public static boolean showLineNumber() {
        return showLineNumber;
    }

    public static void showLineNumber(boolean onOff) {
        showLineNumber=onOff;
    }

    /**
     * Order matters: the old provider is flushed and closed before the new one is opened, so if
     * open throws, no current provider remains and sends go to the backup. Each failure is
     * reported through system with the failing provider as source; if that report throws too, the
     * text goes to standard error.
     */
    public static void registerProvider(LogServiceProvider provider) {
        if (currentProvider!=null) {
            try {
                currentProvider.flush();
            }
            catch (Exception e) {
                try {
                    system.err(currentProvider,LogService.SELF,"flush() failed (see trace log)");
                    system.trace(currentProvider,LogService.SELF,e,"flush() failed");
                }
                catch (Exception ee) {
                    logSystemError("LogService.registerProvider() failed to flush provider!");
                    ee.printStackTrace();
                }
            }
            try {
                currentProvider.close();
            }
            catch (Exception e) {
                try {
                    system.err(currentProvider,LogService.SELF,"close() failed (see trace log)");
                    system.trace(currentProvider,LogService.SELF,e,"close() failed");
                }
                catch (Exception ee) {
                    logSystemError("LogService.registerProvider() failed to close provider!");
                    ee.printStackTrace();
                }
            }
        }
        try {
            provider.open();
            // Assigned only after open returns, so a provider whose open threw is never used for
            // sends.
            currentProvider=provider;
        }
        catch (Exception e) {
            // Left null rather than reset to system; sends then reach bkupProvider through the
            // thrown NullPointerException.
            currentProvider = null;
            try {
                system.err(provider,LogService.SELF,"open() failed (see trace log)");
                system.trace(provider,LogService.SELF,e,"open() failed");
            }
            catch (Exception ee) {
                logSystemError("LogService.registerProvider() failed to open new provider!");
                ee.printStackTrace();
            }
        }
    }

    /**
     * Same flush, close, open sequence as registerProvider, applied to the backup slot.
     */
    public static void registerBackup(LogServiceProvider provider) {
        if (bkupProvider!=null) {
            try {
                bkupProvider.flush();
            }
            catch (Exception e) {
                try {
                    system.err(bkupProvider,LogService.SELF,"flush() failed (see trace log)");
                    system.trace(bkupProvider,LogService.SELF,e,"flush() failed");
                }
                catch (Exception ee) {
                    logSystemError("LogService.registerBackup() failed to flush provider!");
                    ee.printStackTrace();
                }
            }
            try {
                bkupProvider.close();
            }
            catch (Exception e) {
                try {
                    system.err(bkupProvider,LogService.SELF,"close() failed (see trace log)");
                    system.trace(bkupProvider,LogService.SELF,e,"close() failed");
                }
                catch (Exception ee) {
                    logSystemError("LogService.registerBackup() failed to close provider!");
                    ee.printStackTrace();
                }
            }
        }
        try {
            provider.open();
            bkupProvider=provider;
        }
        catch (Exception e) {
            // Unlike the current slot, a failed backup reverts to system, so the middle step of
            // the chain still points at a provider.
            bkupProvider=system;
            try {
                system.err(provider,LogService.SELF,"open() failed (see trace log)");
                system.trace(provider,LogService.SELF,e,"open() failed");
            }
            catch (Exception ee) {
                logSystemError("LogService.registerBackup() failed to open provider!");
                ee.printStackTrace();
            }
        }
    }

    /**
     * SQL text has no provider method of its own; it goes out through each provider's log method
     * but is muted by the SQL flag, not LOG.
     */
    public static void sql(String msgStr) {
        if(quiet[LogService.SQL]==true) return;
        sql(null,null,msgStr);
    }

    public static void sql(Object source, String module, String msgStr) {

        if(quiet[LogService.SQL]==true) return;
        try {
            // A later provider is tried only when the earlier one throws; the same pattern repeats
            // in every send method below.
            currentProvider.log(source,module,msgStr);
        }
        catch (Exception e) {
            try {
                bkupProvider.log(source,module,msgStr);
            }
            catch (Exception ee) {
                try {
                    system.log(source,module,msgStr);
                }
                catch (Exception eee) {
                    logSystemError("LogService.log() failed to issue log command!");
                    eee.printStackTrace();
                }
            }
        }
    }

    public static void log(String msgStr) {
        if(quiet[LogService.LOG]==true) return;
        log(null,null,msgStr);
    }

    public static void log(Object source, String module, String msgStr) {

        if(quiet[LogService.LOG]==true) return;
        try {
            currentProvider.log(source,module,msgStr);
        }
        catch (Exception e) {
            try {
                bkupProvider.log(source,module,msgStr);
            }
            catch (Exception ee) {
                try {
                    system.log(source,module,msgStr);
                }
                catch (Exception eee) {
                    logSystemError("LogService.log() failed to issue log command!");
                    eee.printStackTrace();
                }
            }
        }
    }

    public static void warn(String msgStr) {
        if(quiet[LogService.WARN]==true) return;
        warn(null,null,msgStr);
    }

    public static void warn(Object source, String module, String msgStr) {
        if(quiet[LogService.WARN]==true) return;
        try {
            currentProvider.warn(source,module,msgStr);
        }
        catch (Exception e) {
            try {
                bkupProvider.warn(source,module,msgStr);
            }
            catch (Exception ee) {
                try {
                    system.warn(source,module,msgStr);
                }
                catch (Exception eee) {
                    logSystemError("LogService.warn() failed to issue warn command!");
                    eee.printStackTrace();
                }
            }
        }
    }

    public static void err(String msgStr) {
        if(quiet[LogService.ERR]==true) return;
        err(null,null,msgStr);
    }

    public static void err(Object source, String module, String msgStr) {

        if(quiet[LogService.ERR]==true) return;
        try {
            currentProvider.err(source,module,msgStr);
        }
        catch (Exception e) {
            try {
                bkupProvider.err(source,module,msgStr);
            }
            catch (Exception ee) {
                try {
                    system.err(source,module,msgStr);
                }
                catch (Exception eee) {
                    logSystemError("LogService.err() failed to issue err command!");
                    eee.printStackTrace();
                }
            }
        }
    }

    public static void msg(String msgStr) {
        if(quiet[LogService.MSG]==true) return;
        msg(null,null,msgStr);
    }

    public static void msg(Object source, String module, String msgStr) {
        if(quiet[LogService.MSG]==true) return;
        try {
            currentProvider.msg(source,module,msgStr);
        }
        catch (Exception e) {
            try {
                bkupProvider.msg(source,module,msgStr);
            }
            catch (Exception ee) {
                try {
                    system.msg(source,module,msgStr);
                }
                catch (Exception eee) {
                    logSystemError("LogService.msg() failed to issue msg command!");
                    eee.printStackTrace();
                }
            }
        }
    }

    public static void trace(Throwable e, String msgStr) {
        if(quiet[LogService.TRACE]) return;
        trace(null,null,e,msgStr);
    }

    /**
     * Checks no flag itself; the four-argument form it calls does the TRACE check, with SELF as
     * the module.
     */
    public static void trace(Object source, Throwable e, String msgStr) {
        trace(source,LogService.SELF,e,msgStr);
    }

    public static void trace(Object source, String module, Throwable e, String msgStr) {
        if(quiet[LogService.TRACE]) return;
        try {
            currentProvider.trace(source,module,e,msgStr);
        }
        catch (Exception ee) {
            try {
                bkupProvider.trace(source,module,e,msgStr);
            }
            catch (Exception eee) {
                try {
                    system.trace(source,module,e,msgStr);
                }
                catch (Exception eeee) {
                    logSystemError("LogService.trace() failed to issue trace command!");
                    eeee.printStackTrace();
                }
            }
        }
    }

    /**
     * Follows the same fallback, so the backup is flushed only when the current provider's flush
     * throws.
     */
    public static void flush() {
        try {
            currentProvider.flush();
        }
        catch (Exception e) {
            try {
                bkupProvider.flush();
            }
            catch (Exception ee) {
                try {
                    system.flush();
                }
                catch (Exception eee) {
                    logSystemError("LogService.flush() failed to issue flush command!");
                    eee.printStackTrace();
                }
            }
        }
    }

    /**
     * Example with timestamp and line numbers off: source "Db", module "conn", msgStr "ok" gives
     * "<Db> <conn> ok\n". A non-String source shows its class name, a null source shows
     * "<src=null>", and a null module prints "null". When both source and module are null, the
     * short untagged form is used instead.
     */
    public static String constructMsg(Object source, String module, String msgStr) {
        if ((source==null)&&(module==null)) return(constructMsg(msgStr));
        StringBuffer buf=new StringBuffer();
        if (useTimestamp()) {
            // The one SimpleDateFormat is shared and not thread-safe, so each use holds its lock.
            synchronized (df) { buf.append(df.format(new Date())); }
            buf.append(" ");
        }
        // The line lookup searches the stack for the source's name, so it is skipped for a null
        // source.
        if (showLineNumber() && source != null) setLineNumber(source,buf);
        buf.append("<");
        if (source == null)
            buf.append("src=null");
        else
            if (source instanceof String)
                buf.append(source);
            else
                buf.append(source.getClass().getName());
        buf.append("> <");
        buf.append(module);
        buf.append("> ");
        printInfo(buf);
        buf.append(msgStr);
        buf.append("\n");
        return buf.toString();
    }

    /**
     * Untagged form: optional timestamp, formatter output, message and newline, e.g. "ok\n" with
     * both options off.
     */
    public static String constructMsg(String msgStr) {
        StringBuffer buf=new StringBuffer();
        if (useTimestamp()) {
            synchronized (df) { buf.append(df.format(new Date())); }
            buf.append(" ");
        }
        printInfo(buf);
        buf.append(msgStr);
        buf.append("\n");
        return buf.toString();
    }

    /**
     * Passes an empty module, so the line reads "<Src> <> msg" followed by any stack trace.
     */
    public static String constructMsg(Object source, Throwable e, String msgStr) {
        return constructMsg(source,"",e,msgStr);
    }

    /**
     * A null source drops the module and tags and uses the two-argument form. Otherwise the line
     * is built as in the three-string form, and the printed stack trace of e, when e is non-null,
     * is appended after the newline.
     */
    public static String constructMsg(Object source, String module, Throwable e, String msgStr) {
        if (source==null) return(constructMsg(e,msgStr));

        StringBuffer buf=new StringBuffer();
        if (useTimestamp()) {
            synchronized (df) { buf.append(df.format(new Date())); }
            buf.append(" ");
        }
        if (showLineNumber()) setLineNumber(source,buf);
        buf.append("<");
        if (source == null)
            buf.append("src=null");
        else
            if (source instanceof String)
                buf.append(source);
            else if (source!=null)
                buf.append(source.getClass().getName());
            buf.append("> <");
            buf.append(module);
            buf.append("> ");
            printInfo(buf);
            buf.append(msgStr);
            buf.append("\n");
            StringWriter sw=new StringWriter();
            PrintWriter pw=new PrintWriter(sw);
            if (e!=null) e.printStackTrace(pw);
            buf.append(sw.toString());
        return buf.toString();
    }

    /**
     * e must be non-null, since its stack trace is printed unconditionally. An extra newline
     * follows the trace, unlike in the four-argument form.
     */
    public static String constructMsg(Throwable e, String msgStr) {
        StringBuffer buf=new StringBuffer();
        if (useTimestamp()) {
            synchronized (df) { buf.append(df.format(new Date())); }
            buf.append(" ");
        }
        printInfo(buf);
        buf.append(msgStr);
        buf.append("\n");
        StringWriter sw=new StringWriter();
        PrintWriter pw=new PrintWriter(sw);
        e.printStackTrace(pw);
        buf.append(sw.toString());
        buf.append("\n");
        return buf.toString();
    }

    // Appends "[File.java:line] " for the first stack frame of the source's class.
    private static void setLineNumber(Object source, StringBuffer buf) {
        // A String source is matched as a class name as given; any other object is matched by its
        // runtime class name.
        String className = "";
        if (source instanceof String)
            className = (String)source;
        else
            className = source.getClass().getName();
        // A fresh Throwable captures the current call stack. Its printed form has lines like "at
        // pkg.Foo.run(Foo.java:42)", so the text between the first "(" after the class name and
        // the next ")" becomes "[Foo.java:42] ".
        Throwable t=new Throwable();
        StringWriter sw=new StringWriter();
        PrintWriter pw=new PrintWriter(sw);
        t.printStackTrace(pw);
        String s=sw.toString();
        // indexOf takes the first occurrence of the name anywhere in the trace text, including
        // inside a longer name.
        int begin = s.indexOf("(",s.indexOf(className));
        int end = s.indexOf(")",begin);
        buf.append("[");
        buf.append(s.substring(begin+1,end));
        buf.append("]");
        buf.append(" ");
    }

    /**
     * Replaces any earlier formatter; passing null switches the hook off.
     */
    public static void setMsgFormatter(LogMsgFormatter formatter) {
        _formatter=formatter;
    }

    private static void printInfo(StringBuffer buf) {
        if (_formatter!=null)
            _formatter.print(buf);
    }

}
