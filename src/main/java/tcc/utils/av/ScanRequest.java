/*
 * Carries one scan: the caller sets the target file, and an engine fills in status, note, engine
 * name and time through setScanInfo for the caller to read back.
 */
package tcc.utils.av;

import java.util.Date;

/**
 * Request for scanning.
 * status can be one of the following int values:
 * <pre>
 * 	NOT_SCANNED	= 0;
 * 	SCANNING	= 1;
 * 	CLEAN		= 2;
 * 	INFECTED	= 3;
 * 	SUSPICIOUS	= 4;
 * </pre>
 */
public class ScanRequest 
{
	public String targetFile;
	public int status = AVScanner.NOT_SCANNED;
	public String note;
	public String scannedBy;
	/**
	 * Milliseconds since the epoch; 0 means no scan has been recorded, and getTimestamp then
	 * returns null.
	 */
	public long timestamp = 0;

	public ScanRequest()
	{
	}

	public void setTargetFile(String file)
	{
		this.targetFile = file;
	}

	public String getTargetFile()
	{
		return targetFile;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getStatus()
	{
		return status;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public String getNote()
	{
		return note;
	}

	public void setScanInfo(int status, String comment, String scanner, long timestamp)
	{
		this.status = status;
		this.note = comment;
		this.scannedBy = scanner;
		this.timestamp = timestamp;
	}

	public Date getTimestamp()
	{
		if( timestamp != 0 ) {
			return new Date(timestamp);
		}
		return null;
	}

	public String getScannedBy()
	{
		return scannedBy;
	}

	/**
	 * Joins the fields with "|"; a request that was never scanned prints as ScanRequest:
	 * [/tmp/a|0|null|null|0].
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("ScanRequest: [");
		buf.append(targetFile).append("|");
		buf.append(status).append("|");
		buf.append(note).append("|");
		buf.append(scannedBy).append("|");
		buf.append(timestamp);
		buf.append("]");
		return buf.toString();
	}

}
