/*
 * Scans one file by sending SCAN FILE and the file's absolute path as one line to a daemon over
 * TCP at host and port, then reading one reply line. Connections that fail are retried up to
 * MAX_ATTEMPTS times. The reply is split into a numeric code, a note and an optional file name,
 * and the bits of the code decide the status stored in the request.
 */
package tcc.utils.av.frisk;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;
import java.util.Properties;

import tcc.utils.av.AVEngine;
import tcc.utils.av.AVScanner;
import tcc.utils.av.ScanRequest;
import tcc.utils.log.LogService;

/**
 * F-Prot implementation for version 6.
 */
public class FProt6 implements AVEngine
{

	public static final String SCANNER_NAME = "F-Prot Enterprise Ver. 6";
	public static final int MAX_ATTEMPTS = 3;
	public static final int CONNECT_TIMEOUT = 5000;	// 5 sec.

	public String host = "localhost";
	public int port = 10200;
	public int lastGoodTry = 0;

	public void load(Properties props)
	{
		LogService.msg(this, "load()", "Loading for FProt6");
		// A missing host falls back to localhost, and a missing port keeps 10200. A port that is
		// not a number throws NumberFormatException, which AVEngineManager logs before skipping
		// this engine.
		this.host = props.getProperty("host");
		if( this.host == null ) {
			this.host = "localhost";
		}

		String _port = props.getProperty("port");
		if( _port != null ) {
			this.port = Integer.parseInt(_port);
		}
	}

	public void unload()
	{	// noop
	}

	public void scan(ScanRequest req)
	{
		if( req == null || req.getTargetFile() == null ) {
			req.setScanInfo(AVScanner.NOT_SCANNED, "Invalid request", SCANNER_NAME, (new java.util.Date()).getTime());
			return;
		}

		File f = new File(req.getTargetFile());
		// A relative target, even a bare file name, resolves against the working directory.
		String filename = f.getAbsoluteFile().getParentFile().getAbsolutePath() + File.separator + f.getName();

		Socket sock = null;
		PrintWriter out = null;
		BufferedReader in = null;
		String data = "";
		boolean dataFound = false;

		for(int j = 0; j < MAX_ATTEMPTS && dataFound == false; j++) {
			try {
				sock = new Socket(this.host, this.port);
				// Limits each read to 5 seconds; the connect made by the constructor does not get
				// this limit.
				sock.setSoTimeout( CONNECT_TIMEOUT );	// 5 sec.
	
				in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
				out = new PrintWriter(sock.getOutputStream());
				String cmd = "SCAN FILE " + filename;

				out.println( cmd );
				LogService.msg(this, "scan()", "Sending command " + cmd + " to " + sock.toString());
				out.flush();

				data = in.readLine();
				LogService.msg(this, "scan()", "Received data " + data);

				if (data != null && !data.equals("")) {
					dataFound = true;	// got it.
				}
				break;	// only failed connections are retried.

			} catch(Exception e) {
				LogService.log(this, "scan()", "Failed to connect to fpscand. " + e.getMessage());

			} finally {
				try {
					in.close();
				} catch(Exception ignore) {}
				try {
					out.close();
				} catch(Exception ignore) {}
				try {
					sock.close();
				} catch(Exception ignore) {}
			}
		}
		// A null or empty reply also ends here, with the same note as a refused connection.
		if( !dataFound ) {
			req.setScanInfo(AVScanner.NOT_SCANNED, "Failed to connect to scanning engine", SCANNER_NAME, (new java.util.Date()).getTime());
			return;
		}

		String code = null;
		String note = null;
		String fn = null;
		try {
			// Reply: "<code> ... <note> <filename>"
			LogService.log("data:" + data);
			// For a reply such as 1 <virus name> /tmp/a, code is 1, note is virus name and fn is
			// /tmp/a. A reply with no space or no angle brackets makes substring throw, and the
			// request is then marked as not scanned.
			code = data.substring(0, data.indexOf(" ")).trim();
			note = data.substring(data.indexOf("<") + 1, data.indexOf(">")).trim();
			if( data.indexOf(">") < data.trim().length() - 1 ) {	// something follows the ">"
				fn = data.substring(data.indexOf(">") + 1).trim();	// filename.
			}

			// The returned name must contain the path that was sent, or the reply is treated as
			// one that cannot be parsed.
			if( fn != null && fn.indexOf(filename) < 0 ) {
				throw new RuntimeException("filename mismatch! fn=" + fn + " filename=" + filename);
			}

			LogService.msg(this, "scan()", "parsed result: code=" + code + " note=" + note + " fn=" + fn);

			int status = translateCodeToStatus( Integer.parseInt( code ) );

			req.setScanInfo(status, note, SCANNER_NAME, (new java.util.Date()).getTime());

		} catch (Exception e) {
			LogService.trace(this, "scan()", e, "Failed to parse scan result.");
			req.setScanInfo(AVScanner.NOT_SCANNED, "Failed to parse scan result", SCANNER_NAME, (new java.util.Date()).getTime());
		}
	}

	/**
	 * The tests run in order: 0 is clean, then bit 1 wins over bit 2, so 3 is infected and 2 is
	 * suspicious. 64 and 128 are clean, and any other code, such as 8, is not scanned.
	 */
	public static int translateCodeToStatus(int code){
		if (code == 0) {
			return AVScanner.CLEAN;
		} else if ((code & 1) == 1) {
			return AVScanner.INFECTED;
		} else if ((code & 2) == 2) {
			return AVScanner.SUSPICIOUS;
		} else if (code == 128 || code == 64) {
			return AVScanner.CLEAN;
		} else {
			return AVScanner.NOT_SCANNED;
		}
	}

}
