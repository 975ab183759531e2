package tcc.utils.av;

/**
 * Scans a target file for the existence of virus.
 */
public interface AVScanner
{
	/**
	 * Values stored in ScanRequest.status. Interface fields are implicitly static.
	 */
	public final int NOT_SCANNED	= 0;
	public final int SCANNING		= 1;
	public final int CLEAN			= 2;
	public final int INFECTED		= 3;
	public final int SUSPICIOUS		= 4;

    /**
	 * Scan for viruses.
	 *
	 * @param req the request object that contains all information required for the scan.
	 */
	void scan(ScanRequest req);

}
