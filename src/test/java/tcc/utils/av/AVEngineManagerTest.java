/*
 * Checks AVEngineManager against an engine stub on two local ports, one speaking a line protocol
 * and one speaking HTTP. The test writes a config of five engines, including broken entries and
 * one pointing at a port with no listener, and loads it once for the class. Each test then runs
 * ScanRequests through engines named in it and checks the status, note, engine name and timestamp.
 */
package tcc.utils.av;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The engines named in a config file, scanning through the stand-in engine from stubs/. */
public class AVEngineManagerTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Ports of the stub's line and HTTP servers, plus one with no listener behind it.
	 */
	static int linePort, httpPort, deadPort;
	static File eicar, plain, missing, engines;

	/**
	 * params must come in name and value pairs; an odd count makes params[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	static String engine(String name, String klass, String... params) {
		StringBuilder xml = new StringBuilder("<avengine><name>" + name + "</name><class>" + klass + "</class>");
		for (int i = 0; i < params.length; i += 2) {
			xml.append("<param><name>").append(params[i]).append("</name><value>").append(params[i + 1]).append("</value></param>");
		}
		return xml.append("</avengine>").toString();
	}

	static File config(String... engines) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), ("<avengines>" + String.join("", engines) + "</avengines>").getBytes("UTF-8"));
		return f;
	}

	@BeforeClass
	public static void startStub() throws Exception {
		// Port 0 lets the system pick free ports, and the ports actually bound are returned in
		// order.
		int[] ports = AVEngineStub.start(0, 0);
		linePort = ports[0];
		httpPort = ports[1];
		// The socket is closed at once, which leaves a port that nothing should be listening on
		// for the failure cases.
		try (ServerSocket s = new ServerSocket(0)) {
			deadPort = s.getLocalPort();
		}
		// The space in the name sends a path containing a space through each engine.
		eicar = tmp.newFile("eicar test.com");
		Files.write(eicar.toPath(), AVEngineStub.EICAR.getBytes("US-ASCII"));
		plain = tmp.newFile("plain.txt");
		Files.write(plain.toPath(), "nothing to see".getBytes("US-ASCII"));
		missing = new File(tmp.getRoot(), "missing.txt");
		// In order: a working line engine, a class that does not exist, a port that is not a
		// number, an HTTP engine whose first port is dead so it must move on to the stub, and a
		// line engine aimed at the dead port.
		engines = config(
				engine("line", "tcc.utils.av.frisk.FProt6", "host", "127.0.0.1", "port", String.valueOf(linePort)),
				engine("no-such-class", "tcc.utils.av.Missing"),
				engine("bad-port", "tcc.utils.av.frisk.FProt6", "port", "ten"),
				engine("http", "tcc.utils.av.frisk.FProtEnterprise", "host", "127.0.0.1", "ports", deadPort + ", " + httpPort),
				engine("nobody", "tcc.utils.av.frisk.FProt6", "host", "127.0.0.1", "port", String.valueOf(deadPort)));
		// The definitions are static and shared by every test, which is why the command test
		// reloads them.
		AVEngineManager.loadDefinitions(engines.getPath());
	}

	static ScanRequest scan(String engine, File file) {
		ScanRequest req = new ScanRequest();
		req.setTargetFile(file.getPath());
		// getScanner gives null for entries that were skipped, so this helper is only called with
		// engine names that loaded.
		AVEngineManager.getScanner(engine).scan(req);
		return req;
	}

	@Test
	public void lineProtocolEngine() {
		ScanRequest infected = scan("line", eicar);
		assertEquals(AVScanner.INFECTED, infected.getStatus());
		assertEquals("contains infected objects: EICAR_Test_File", infected.getNote());
		assertEquals("F-Prot Enterprise Ver. 6", infected.getScannedBy());
		assertNotNull(infected.getTimestamp());
		assertEquals(AVScanner.CLEAN, scan("line", plain).getStatus());
		// A missing file is reported as not scanned.
		assertEquals(AVScanner.NOT_SCANNED, scan("line", missing).getStatus());
		// pom.xml is resolved against the working directory, so the test expects to run from the
		// project root.
		assertEquals(AVScanner.CLEAN, scan("line", new File("pom.xml")).getStatus());
	}

	@Test
	public void httpEngineMovesToTheNextPort() {
		ScanRequest infected = scan("http", eicar);
		assertEquals(AVScanner.INFECTED, infected.getStatus());
		// The HTTP engine's note is just the detected name, without the line engine's wording.
		assertEquals("EICAR_Test_File", infected.getNote());
		assertEquals(AVScanner.CLEAN, scan("http", plain).getStatus());
		assertEquals(AVScanner.CLEAN, scan("http", new File("pom.xml")).getStatus());
		ScanRequest unreadable = scan("http", missing);
		assertEquals(AVScanner.NOT_SCANNED, unreadable.getStatus());
		assertEquals("cannot read file", unreadable.getNote());
	}

	@Test
	public void brokenEntriesSkippedAndNoEngineListening() {
		assertNull(AVEngineManager.getScanner("no-such-class"));
		// Both broken entries are skipped while loading, without stopping the rest of the file.
		assertNull(AVEngineManager.getScanner("bad-port"));
		ScanRequest req = scan("nobody", plain);
		assertEquals(AVScanner.NOT_SCANNED, req.getStatus());
		// When no engine is listening, the request is marked not scanned with this note.
		assertEquals("Failed to connect to scanning engine", req.getNote());
		// The static code mappings of the two engine classes are checked directly, each with its
		// own table.
		assertEquals(AVScanner.SUSPICIOUS, tcc.utils.av.frisk.FProt6.translateCodeToStatus(2));
		assertEquals(AVScanner.CLEAN, tcc.utils.av.frisk.FProt6.translateCodeToStatus(64));
		assertEquals(AVScanner.SUSPICIOUS, tcc.utils.av.frisk.FProtEnterprise.translateCodeToStatus(10));
	}

	@Test
	public void commandPrintsTheRequest() throws Exception {
		// This engine is given only a port.
		File conf = config(engine("f-prot", "tcc.utils.av.frisk.FProt6", "port", String.valueOf(linePort)));
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// TestAV.main prints to System.out, so output is captured until the finally block restores
		// it. The finally block also reloads the shared definitions for the other tests.
		System.setOut(new PrintStream(out, true));
		try {
			TestAV.main(new String[] { conf.getPath(), eicar.getPath() });
		} finally {
			System.setOut(original);
			AVEngineManager.loadDefinitions(engines.getPath());
		}
		// The fields are joined with '|'. Only the text up to the engine name is checked, since
		// the timestamp that follows changes from run to run.
		assertTrue(out.toString(), out.toString().startsWith("ScanRequest: [" + eicar.getPath() + "|3|contains infected objects: EICAR_Test_File|F-Prot Enterprise Ver. 6|"));
	}
}
