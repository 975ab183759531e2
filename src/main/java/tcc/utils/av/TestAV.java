/*
 * Loads engines from config file argv[0], scans file argv[1] with engine f-prot, and prints the
 * result.
 */
package tcc.utils.av;

public class TestAV 
{

	public static void main(String[] argv)
	{
		AVEngineManager.loadDefinitions(argv[0]);
		AVScanner scanner = AVEngineManager.getScanner("f-prot");

		ScanRequest req = new ScanRequest();
		req.setTargetFile(argv[1]);
		scanner.scan(req);
		System.out.println(req);
	}

}
