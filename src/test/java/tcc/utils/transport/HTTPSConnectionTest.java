/*
 * Starts one HTTPS server on a free loopback port, keyed from a PKCS12 store, and checks that
 * HTTPSConnection reads from it only when the JVM trust store properties name that same store. The
 * server and its URL are set up once in start() and shared by both tests. The @After hook clears
 * the trust properties so that a test which sets them cannot lend trust to a later test.
 * untrustedServerIsRefused depends on that, because JUnit does not fix the order of tests.
 */
package tcc.utils.transport;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

/** HTTPSConnection against the JDK's HttpsServer, whose certificate the client trusts by javax.net.ssl.trustStore. */
public class HTTPSConnectionTest {
	static HttpsServer server;
	static String url;
	/**
	 * This one file is both the server's key store and, in getFromTrustedServer, the client's
	 * trust store, so the client trusts exactly the certificate the server shows.
	 */
	static final String STORE = "src/test/resources/https-server.p12";

	@BeforeClass
	public static void start() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new java.io.FileInputStream(STORE)) {
			ks.load(in, "changeit".toCharArray());
		}
		// The key managers hand the server its certificate and private key during each handshake;
		// init must get the same password the store was loaded with.
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		// The server asks for a client certificate and names no issuer it accepts.
		X509TrustManager anyClient = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		SSLContext ctx = SSLContext.getInstance("TLS");
		// Passing null for the random source makes the context use the default SecureRandom.
		ctx.init(kmf.getKeyManagers(), new TrustManager[] { anyClient }, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ctx) {
			public void configure(HttpsParameters params) {
				// configure runs for each new connection; it starts from the context's defaults
				// and only asks for a client certificate, so a client that sends none still
				// completes the handshake.
				SSLParameters ssl = getSSLContext().getDefaultSSLParameters();
				ssl.setWantClientAuth(true);
				params.setSSLParameters(ssl);
			}
		});
		server.createContext("/hello", ex -> {
			// The reply echoes the Host header, so for port 54321 the body is "secure hello
			// localhost:54321", which getFromTrustedServer rebuilds from the bound port.
			byte[] body = ("secure hello " + ex.getRequestHeaders().getFirst("Host")).getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// The port is read back from the bound address because 0 was requested.
		url = "https://localhost:" + server.getAddress().getPort() + "/hello";
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@After
	public void defaultTrust() {
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
	}

	@Test
	public void getFromTrustedServer() throws Exception {
		// These must be set before the constructor, since untrustedServerIsRefused shows the
		// constructor already fails on an untrusted server.
		System.setProperty("javax.net.ssl.trustStore", STORE);
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		HTTPSConnection conn = new HTTPSConnection(url);
		assertEquals("secure hello localhost:" + server.getAddress().getPort(), conn.doGet());
		assertEquals(200, conn.getStatusCode());
		assertEquals("CN=localhost, O=tcc.utils test server", conn.getPeerDN());
		// Polls at most 100 times, 20 ms apart (about 2 s), and stops as soon as a cipher suite is
		// reported.
		for (int i = 0; i < 100 && conn.getNegotiatedCipherSuite() == null; i++) {
			Thread.sleep(20);
		}
		assertTrue(conn.getNegotiatedCipherSuite(), conn.getNegotiatedCipherSuite().startsWith("TLS_"));
		conn.close();
	}

	@Test(expected = IOException.class)
	public void untrustedServerIsRefused() throws Exception {
		// With the properties cleared, the default trust store lacks this server's certificate, so
		// the handshake failure must reach the caller as an IOException.
		new HTTPSConnection(url);
	}
}
