/*
 * Contract each log destination meets for LogService: message, log, warning, error and trace
 * calls, each allowed to throw so the caller can fall back, plus open, flush and close.
 */
package tcc.utils.log;

import java.io.IOException;

public interface LogServiceProvider {

    void err(Object source, String module, String msgStr) throws Exception;
    void msg(Object source, String module, String msgStr) throws Exception;
    void log(Object source, String module, String msgStr) throws Exception;
    void warn(Object source, String module, String msgStr) throws Exception;
    void trace(Object source, Throwable e, String msgStr) throws Exception;
    void trace(Object source, String module, Throwable e, String msgStr) throws Exception;

    void open() throws IOException;
    void close() throws IOException;
    void flush() throws IOException;

}
