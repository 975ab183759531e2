/*
 * Runs HTTPConnection, an HTTP client, against JDK HttpServer contexts that each script one
 * behaviour. The behaviours are an echo of the method, selected request headers and the body;
 * absolute and relative redirects; a 201 with a Location header, which is not followed; a chunked
 * body split in the middle of a multibyte character; a 404 with a body; and a raw HTTP/1.0 reply
 * with no length. Calling doGet or doPost more than once on one connection object checks that
 * persistent connections keep working.
 */
package tcc.utils.transport;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** HTTPConnection against the JDK's own HTTP server on a loopback port. */
public class HTTPConnectionTest {
	static HttpServer server;
	static String base;

	/**
	 * In the JDK server a length of 0 means a chunked body and -1 means no body, so an empty body
	 * must be sent as -1.
	 */
	static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	@BeforeClass
	public static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/echo", ex -> {
			// The echo reply has the form METHOD|Name=values|...|body=text. A missing header shows
			// an empty value, and several values are joined by commas.
			StringBuilder seen = new StringBuilder(ex.getRequestMethod());
			for (String name : new String[] { "Authorization", "Cookie", "X-Trace", "Content-Type" }) {
				List<String> values = ex.getRequestHeaders().get(name);
				seen.append('|').append(name).append('=').append(values == null ? "" : String.join(",", values));
			}
			seen.append("|body=").append(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			// The Set-Cookie header lets the test check that response cookies are collected.
			ex.getResponseHeaders().add("Set-Cookie", "session=abc; Path=/");
			reply(ex, 200, seen.toString());
		});
		server.createContext("/old", ex -> {
			// The target path is mixed case, so the redirect reaches the target context only if
			// that case is kept.
			ex.getResponseHeaders().add("Location", base + "/Target/CaseSensitive");
			reply(ex, 302, "");
		});
		server.createContext("/relative", ex -> {
			ex.getResponseHeaders().add("Location", "/Target/CaseSensitive");
			reply(ex, 302, "");
		});
		// A 201 carries a Location header but also has its own body, which the client is expected
		// to return without following the header.
		server.createContext("/created", ex -> {
			ex.getResponseHeaders().add("Location", base + "/Target/CaseSensitive");
			reply(ex, 201, "made");
		});
		server.createContext("/Target/CaseSensitive", ex -> reply(ex, 200, "moved here"));
		server.createContext("/chunked", ex -> {
			byte[] body = "héllo, wörld".getBytes("UTF-8");
			ex.sendResponseHeaders(200, 0); // no length: the server sends chunks and keeps the connection
			ex.getResponseBody().write(body, 0, 2); // the first chunk ends inside the é
			ex.getResponseBody().flush();
			ex.getResponseBody().write(body, 2, body.length - 2);
			ex.close();
		});
		// é and ö take two UTF-8 bytes each, so the body is 13 bytes but 11 characters long.
		server.createContext("/utf8", ex -> reply(ex, 200, "héllo wörld"));
		server.createContext("/missing", ex -> reply(ex, 404, "no"));
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool()); // a stalled request holds up no other
		server.start();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void getWithHeadersCookiesAndBasicAuth() throws Exception {
		HTTPConnection conn = new HTTPConnection(base + "/echo");
		conn.addHeader("X-Trace", "t1");
		conn.addCookie("a", "1");
		conn.addCookie("b=2");
		// The password contains a colon, and the Authorization header carries the pair in Basic
		// form.
		conn.setCredentials("user", "pa:ss");
		String body = conn.doGet();
		// The cookies added as a name and value and as raw text both arrive, and unset headers
		// echo as empty.
		assertEquals("GET|Authorization=Basic dXNlcjpwYTpzcw==|Cookie=a=1,b=2|X-Trace=t1|Content-Type=|body=", body);
		assertEquals(200, conn.getStatusCode());
		assertEquals("OK", conn.getStatusMessage());
		// getCookies holds the raw Set-Cookie value from the echo.
		assertEquals("session=abc; Path=/", conn.getCookies().firstElement());
		assertTrue(conn.isPersistent());
		conn.close();
	}

	/**
	 * The timeout stops the test if a misread body length leaves the client waiting on a
	 * connection the server keeps open.
	 */
	@Test(timeout = 5000)
	public void postFormAndSetContentType() throws Exception {
		HTTPConnection conn = new HTTPConnection(base + "/echo");
		// Without setContentType, a POST is sent as application/x-www-form-urlencoded.
		assertEquals("POST|Authorization=|Cookie=|X-Trace=|Content-Type=application/x-www-form-urlencoded|body=a=1&b=2",
				conn.doPost(new StringBuffer("a=1&b=2")));
		conn.setContentType("text/plain");
		assertTrue(conn.doPost(new StringBuffer("raw")).endsWith("|Content-Type=text/plain|body=raw"));
		// A non-ASCII body must arrive whole, which needs its length counted in bytes.
		assertTrue(conn.doPost(new StringBuffer("name=José")).endsWith("|body=name=José"));
		conn.close();
	}

	@Test
	public void redirectAndStatus() throws Exception {
		HTTPConnection conn = new HTTPConnection(base + "/old");
		// The 302 is followed to the target, and the final status is 200.
		assertEquals("moved here", conn.doGet());
		assertEquals(200, conn.getStatusCode());
		conn.close();

		conn = new HTTPConnection(base + "/missing");
		// A 404 still returns its body, and the status line's reason text is available.
		assertEquals("no", conn.doGet());
		assertEquals(404, conn.getStatusCode());
		assertEquals("Not Found", conn.getStatusMessage());
		conn.close();

		conn = new HTTPConnection(base + "/relative");
		assertEquals("moved here", conn.doGet());
		conn.close();

		conn = new HTTPConnection(base + "/created");
		assertEquals("made", conn.doGet());
		assertEquals(201, conn.getStatusCode());
		conn.close();

		try {
			// An address without a scheme makes the constructor throw MalformedURLException.
			new HTTPConnection("127.0.0.1/no-scheme");
			fail("no scheme");
		} catch (java.net.MalformedURLException expected) {
		}
	}

	@Test(timeout = 5000)
	public void chunkedBodyOnAKeptConnection() throws Exception {
		HTTPConnection conn = new HTTPConnection(base + "/chunked");
		assertEquals("héllo, wörld", conn.doGet());
		assertTrue(conn.isPersistent());
		// A second GET on the same connection only works if the first chunked body was read
		// exactly to its end.
		assertEquals("héllo, wörld", conn.doGet());
		conn.close();
	}

	@Test(timeout = 5000)
	public void bodyLengthCountsBytes() throws Exception {
		HTTPConnection conn = new HTTPConnection(base + "/utf8");
		assertEquals("héllo wörld", conn.doGet());
		assertTrue(conn.isPersistent());
		conn.close();
	}

	@Test
	public void replyWithoutLengthReadUntilClose() throws Exception {
		// Backlog 1 on loopback. This server answers HTTP/1.0 with no Content-Length and closes
		// the socket, which is the only way the client can tell the body has ended.
		final ServerSocket raw = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try (Socket s = raw.accept()) {
				InputStream in = s.getInputStream();
				byte[] buf = new byte[4096];
				// Reads the request once, without parsing it, before replying.
				in.read(buf);
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\nline one\nline two".getBytes("US-ASCII"));
			} catch (IOException ignored) {
			}
		});
		t.start();
		HTTPConnection conn = new HTTPConnection("http://127.0.0.1:" + raw.getLocalPort() + "/");
		// Each line comes back ending in CRLF, including the last line, which had no newline.
		assertEquals("line one\r\nline two\r\n", conn.doGet());
		assertFalse(conn.isPersistent());
		// join waits for the server thread to finish before the listening socket is closed.
		t.join();
		raw.close();
	}
}
