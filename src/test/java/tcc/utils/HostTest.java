/*
 * Checks that Host takes its host name from the local machine and builds its base URLs from the
 * fw.hostName and fw.httpsEnabled properties.
 */
package tcc.utils;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;

import org.junit.Test;

import tcc.utils.property.PropertyManager;

public class HostTest {

	@Test
	public void hostNameAndBaseUrls() throws Exception {
		assertEquals(InetAddress.getLocalHost().getHostName(), Host.getHostName());
		// Before any properties are loaded, the test expects the HTTP base URL to fall back to
		// localhost.
		assertEquals("http://localhost", Host.getHttpHostBaseURL());
		// The test expects the value TRUE in capitals to leave HTTPS off; only the lower-case true
		// set below switches it on.
		PropertyManager.loadProperties(new ByteArrayInputStream("fw.hostName=example.test\nfw.httpsEnabled=TRUE".getBytes("UTF-8")));
		assertEquals("http://example.test", Host.getHostBaseURL());
		PropertyManager.updateProperty("fw.httpsEnabled", "true");
		assertEquals("https://example.test", Host.getHostBaseURL());
		// The HTTP-only base URL keeps the http scheme even when HTTPS is enabled.
		assertEquals("http://example.test", Host.getHttpHostBaseURL());
	}
}
