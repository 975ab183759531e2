/*
 * Scans one file by requesting its absolute path, with the file name URL-encoded, from a scanning
 * service over HTTP on one of several ports, then parsing the XML reply. Ports are tried in turn,
 * starting from the last one that answered, for up to MAX_ATTEMPTS rounds. The code attribute of
 * the summary element sets the status, and for an infected file the detected name becomes the
 * note.
 */
package tcc.utils.av.frisk;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import tcc.utils.StringUtil;
import tcc.utils.av.AVEngine;
import tcc.utils.av.AVScanner;
import tcc.utils.av.ScanRequest;
import tcc.utils.log.LogService;
import tcc.utils.url.URLUtil;
import tcc.utils.xml.tree.XMLNode;
import tcc.utils.xml.tree.XMLParser;
import tcc.utils.xml.tree.XMLTree;

/**
 * F-Prot Enterprise implemenation.
 */
public class FProtEnterprise implements AVEngine
{

	public static final String SCANNER_NAME = "F-Prot Enterprise";
	public static final int MAX_ATTEMPTS = 3;

	public String host = "localhost";
	public int[] ports = {10200, 10201, 10202, 10203, 10204};
	/**
	 * Index into ports of the last port that answered; each scan starts there, and it is updated
	 * after every successful request.
	 */
	public int lastGoodTry = 0;

	public void load(Properties props)
	{
		this.host = props.getProperty("host");
		if( this.host == null ) {
			this.host = "localhost";
		}

		String portsStr = props.getProperty("ports");
		if( portsStr != null ) {

			// Ports may be separated by spaces or commas: "10200, 10201" gives {10200, 10201}. The
			// array is sized by countTokens before any token is read, and a token that is not a
			// number throws.
			StringTokenizer st = new StringTokenizer(portsStr, " ,");
			this.ports = new int[st.countTokens()];
			int i = 0;
			while(st.hasMoreTokens()) {
				ports[i++] = Integer.parseInt( st.nextToken() );
			}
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

		String urlString[] = new String[this.ports.length];
		for(int i = 0; i < this.ports.length; i++) {
			File f = new File(req.getTargetFile());
			String filename = f.getAbsoluteFile().getParentFile().getAbsolutePath() + File.separator
				+ StringUtil.replaceString( URLUtil.encode(f.getName()), "+", "%20" );
			urlString[i] = "http://" + this.host + ":" + this.ports[i] + filename + "?-archive";
		}

		String data = "";
		boolean dataFound = false;

		for(int j = 0; j < MAX_ATTEMPTS && dataFound == false; j++) {
			for(int i = 0; i < urlString.length; i++) {
				try {
					// Rotates from the last good port: with five ports and lastGoodTry 3, the
					// order is 3, 4, 0, 1, 2. Each failure is ignored and the next port is tried,
					// so one scan makes at most MAX_ATTEMPTS times the port count requests, which
					// is 15 with the defaults.
					int index = (lastGoodTry + i) % urlString.length;
					URL url = new URL(urlString[index]);
					URLConnection conn = url.openConnection();
					StringBuffer buf = new StringBuffer();
					String s = "";
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					while ((s = in.readLine()) != null) {
						// Every reply line is kept, each followed by a newline, so the whole XML
						// document is parsed.
						buf.append(s).append("\n");
					}
					in.close();
					data = buf.toString();
					dataFound = true;
					lastGoodTry = index;
					break;	// got it.
				} catch(Exception e) {
				}
			}
		}
		if( !dataFound ) {
			req.setScanInfo(AVScanner.NOT_SCANNED, "Failed to connect to scanning engine", SCANNER_NAME, (new java.util.Date()).getTime());
			return;
		}

		// parse data.
		try {
			XMLParser parser = new XMLParser();
			parser.setValidating(false);
			XMLTree tree = parser.parseDocument ( data );

			XMLNode root = tree.findNode("fprot-results");
			XMLNode fnNode = root.findNode("filename");
			XMLNode errNode = root.findNode("error");
			XMLNode sumNode = root.findNode("summary");
			XMLNode detNode = root.findNode("detected");

			int status = AVScanner.NOT_SCANNED;
			String note = "";
			String filename = null;
			if( fnNode != null ) {
				filename = fnNode.getValue();
			}
			if( errNode != null ) {
				note = errNode.getValue();
			}
			String summary = null;
			if( sumNode != null ) {
				summary = sumNode.getValue();
				String code = sumNode.getAttribute("code");
				// A missing or unparsable code attribute leaves 0, which translates to not
				// scanned.
				int _code = 0;
				try {
					_code = Integer.parseInt( code );
				} catch(Exception ignore) {}
				status = translateCodeToStatus( _code );
			}

			// An infected result needs a detected element with a name child; without one, the
			// exception handler marks the request as not scanned.
			if( status == AVScanner.INFECTED ) {
				note = detNode.findNode("name").getValue();
			}

			req.setScanInfo(status, note, SCANNER_NAME, (new java.util.Date()).getTime() );

		} catch (Exception e) {
			LogService.trace(this, "scan()", e, "Failed to parse scan result.");
			req.setScanInfo(AVScanner.NOT_SCANNED, "Failed to parse scan result", SCANNER_NAME, (new java.util.Date()).getTime());
		}
	}

	/**
	 * Maps a summary word to a status, ignoring case: clean, infected and suspicious map to their
	 * own statuses, and any other word maps to not scanned.
	 */
	public static int translateCode(String summary){
		if(summary.equalsIgnoreCase("clean")){
			return AVScanner.CLEAN;
		}else if(summary.equalsIgnoreCase("error")){
			return AVScanner.NOT_SCANNED;
		}else if(summary.equalsIgnoreCase("infected")){
			return AVScanner.INFECTED;
		}else if(summary.equalsIgnoreCase("suspicious")){
			return AVScanner.SUSPICIOUS;
		}else if(summary.equalsIgnoreCase("unknown")){
			return AVScanner.NOT_SCANNED;
		}else{
			return AVScanner.NOT_SCANNED;
		}
	}

	/**
	0 No Errors
	1 Error Opening File
	2 Error Creating File
	3 Error Openning Archive
	4 Error Creating Archive
	5 Plug in Error
	6 Clean File
	7 Cleaned Data from Memory Object
	8 Cleaned Data from File
	9 File has been Deleted
	10 Warning - Found Suspicious Data
	11 Found Virus Code
	12 Virus in Memory
	18 Macro Virus
	22 Memory Instability Found
	*/
	public static int translateCodeToStatus(int code){
		// Codes 0 to 5 give not scanned, and codes that are not listed, such as 13, skip every
		// case and also stay not scanned.
		int status = AVScanner.NOT_SCANNED;
		switch (code) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				status = AVScanner.NOT_SCANNED;
				break;
			case 6:
			case 7:
			case 8:
			case 9:
				status = AVScanner.CLEAN;
				break;
			case 10:
				status = AVScanner.SUSPICIOUS;
				break;
			case 11:
			case 12:
			case 18:
			case 22:
				status = AVScanner.INFECTED;
				break;
		}
		return status;
	}

}
