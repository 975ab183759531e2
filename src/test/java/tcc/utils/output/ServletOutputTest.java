/*
 * Checks ServletOutputFileUtil and ServletCSVHelp through real HTTP. One servlet mapped to every
 * path runs whatever action the test last set. The test sends a GET with a chosen User-Agent
 * through HttpURLConnection and asserts on the status, the headers and the body bytes. The cases
 * cover content types by extension, inline versus attachment disposition, file-name encoding by
 * browser and locale, CRLF conversion, missing files, cache headers and CSV output. Non-ASCII
 * header bytes are checked after decoding them in the expected charset.
 */
package tcc.utils.output;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tcc.utils.csv.CSVInfo;
import tcc.utils.i18n.LocaleController;

/** Runs the servlet helpers inside embedded Jetty, each request handled by the current action. */
public class ServletOutputTest {
	/**
	 * The work the servlet does for one request. It may throw any exception, so the helpers'
	 * checked exceptions can pass through.
	 */
	interface Action {
		void run(HttpServletRequest req, HttpServletResponse resp) throws Exception;
	}

	/**
	 * The User-Agent decides how a download name is encoded. Going by the assertions below, MSIE
	 * gets URL-encoded UTF-8, Chrome and Firefox get a base64 encoded-word, and Safari gets raw
	 * UTF-8 bytes.
	 */
	static final String MSIE = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)";
	static final String CHROME = "Mozilla/5.0 AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";
	static final String SAFARI = "Mozilla/5.0 AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Safari/605.1.15";
	static final String FIREFOX = "Mozilla/5.0 (X11; Linux x86_64; rv:120.0) Gecko/20100101 Firefox/120.0";

	/**
	 * volatile because the test thread writes it and Jetty's request thread reads it.
	 */
	static volatile Action action;
	static Server server;
	static String base;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startJetty() throws Exception {
		// Port 0 lets the system choose a free port. The real port is read after start and built
		// into base.
		server = new Server(0);
		((ServerConnector) server.getConnectors()[0]).setHost("127.0.0.1");
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
				try {
					action.run(req, resp);
				} catch (Exception e) {
					// doGet here declares no checked exceptions, so failures are wrapped. The
					// response is then not 200, and the assertion in get reports it.
					throw new IllegalStateException(e);
				}
			}
		}), "/*");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	@AfterClass
	public static void stopJetty() throws Exception {
		server.stop();
	}

	static HttpURLConnection get(Action a, String userAgent) throws Exception {
		// The action must be set before the request is sent, because the servlet reads it while
		// serving that request. This depends on the tests sending one request at a time.
		action = a;
		HttpURLConnection conn = (HttpURLConnection) new URL(base).openConnection();
		conn.setRequestProperty("User-Agent", userAgent);
		// getResponseCode sends the request and waits for the status line.
		assertEquals(200, conn.getResponseCode());
		return conn;
	}

	static byte[] body(HttpURLConnection conn) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		for (int c; (c = in.read()) != -1;) {
			out.write(c);
		}
		return out.toByteArray();
	}

	/** A header's Latin-1 characters read back as the bytes of another charset. */
	static String decoded(String header, String charset) throws Exception {
		// ISO-8859-1 maps each character from 0 to 255 to exactly one byte, so the bytes received
		// are recovered unchanged. For example, GBK bytes come back as the Chinese name.
		return new String(header.getBytes("ISO-8859-1"), charset);
	}

	private File file(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void outputFileWithTypeAndDisposition() throws Exception {
		final File pdf = file("report.pdf", "%PDF-1.4 bytes");
		// With Locale.US the display name is URL-encoded as UTF-8, and its space becomes +. A PDF
		// is sent inline.
		HttpURLConnection conn = get((req, resp) -> ServletOutputFileUtil.outputFile(pdf, "报 告.pdf", resp, null, Locale.US), FIREFOX);
		assertEquals("application/pdf", conn.getContentType());
		assertEquals("inline; filename=\"%E6%8A%A5+%E5%91%8A.pdf\"", conn.getHeaderField("Content-Disposition"));
		assertEquals("%PDF-1.4 bytes", new String(body(conn), "UTF-8"));

		// With a Simplified Chinese locale the name is sent as raw GBK bytes instead.
		conn = get((req, resp) -> ServletOutputFileUtil.outputFile(pdf, "报告.pdf", resp, null, Locale.SIMPLIFIED_CHINESE), FIREFOX);
		assertEquals("inline; filename=\"报告.pdf\"", decoded(conn.getHeaderField("Content-Disposition"), "GBK"));

		final File xlsx = file("sheet.xlsx", "xl");
		// A null display name falls back to the file's own name, and an xlsx file is sent as an
		// attachment.
		conn = get((req, resp) -> ServletOutputFileUtil.outputFile(xlsx, null, resp, null, Locale.US), FIREFOX);
		assertEquals("attachment; filename=\"sheet.xlsx\"", conn.getHeaderField("Content-Disposition"));
		assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", conn.getContentType());

		final File zip = file("a.zip", "zz");
		// A zip file gets no Content-Disposition. Its name is added to the content type instead.
		conn = get((req, resp) -> ServletOutputFileUtil.outputFile(zip, null, resp, null, Locale.US), FIREFOX);
		assertNull(conn.getHeaderField("Content-Disposition"));
		assertEquals("application/zip ;filename=a.zip", conn.getContentType());
		assertEquals("zz", new String(body(conn), "UTF-8"));

		// A Content-Disposition set before the call is left as it is.
		conn = get((req, resp) -> {
			resp.setHeader("Content-Disposition", "attachment; filename=\"kept.pdf\"");
			ServletOutputFileUtil.outputFile(pdf, null, resp, null, Locale.US);
		}, FIREFOX);
		assertEquals("attachment; filename=\"kept.pdf\"", conn.getHeaderField("Content-Disposition"));
	}

	@Test
	public void crlfModeAndMissingFile() throws Exception {
		final File txt = file("notes.txt", "one\ntwo");
		// The extra true converts line endings to CRLF and also ends the last line with CRLF, even
		// though the file had no final newline.
		HttpURLConnection conn = get((req, resp) -> ServletOutputFileUtil.outputFile(txt, null, resp, null, Locale.US, true), FIREFOX);
		assertEquals("one\r\ntwo\r\n", new String(body(conn), "UTF-8"));

		final File missing = new File(tmp.getRoot(), "missing.txt");
		// A missing file still gives status 200, but with no disposition and an empty body.
		conn = get((req, resp) -> ServletOutputFileUtil.outputFile(missing, null, resp, "text/plain", Locale.US, true), FIREFOX);
		assertNull(conn.getHeaderField("Content-Disposition"));
		assertEquals(0, body(conn).length);
	}

	@Test
	public void downloadNamePerBrowser() throws Exception {
		// One action serves four user agents, so only the browser changes between the requests.
		Action named = (req, resp) -> ServletOutputFileUtil.setDownloadFileName(req, resp, "数据 1.csv");
		String b64 = java.util.Base64.getEncoder().encodeToString("数据 1.csv".getBytes("UTF-8"));
		assertEquals("attachment; filename=\"%E6%95%B0%E6%8D%AE+1.csv\"", get(named, MSIE).getHeaderField("Content-Disposition"));
		assertEquals("attachment; filename=\"=?UTF-8?B?" + b64 + "?=\"", get(named, CHROME).getHeaderField("Content-Disposition"));
		assertEquals("attachment; filename=\"数据 1.csv\"", decoded(get(named, SAFARI).getHeaderField("Content-Disposition"), "UTF-8"));
		assertEquals("attachment; filename=\"=?UTF-8?B?" + b64 + "?=\"", get(named, FIREFOX).getHeaderField("Content-Disposition"));
		// Opera, combined with the Chinese locale, gets the name as raw GBK bytes.
		HttpURLConnection conn = get((req, resp) -> ServletOutputFileUtil.setDownloadFileName(Locale.SIMPLIFIED_CHINESE, req, resp, "数据.csv"), "Opera/9.80");
		assertEquals("attachment; filename=\"数据.csv\"", decoded(conn.getHeaderField("Content-Disposition"), "GBK"));
	}

	@Test
	public void pagesStylesStringsAndCacheHeaders() throws Exception {
		HttpURLConnection conn = get((req, resp) -> ServletOutputFileUtil.outputWebpage("<p>é</p>", resp, ServletOutputFileUtil.content_html), FIREFOX);
		// Spaces and case are removed before comparing, because the container may format the
		// charset part differently.
		assertEquals("text/html;charset=utf-8", conn.getContentType().replace(" ", "").toLowerCase());
		assertEquals("<p>é</p>", new String(body(conn), "UTF-8").trim());

		final File css = file("site.css", "body{}");
		conn = get((req, resp) -> ServletOutputFileUtil.outputStyle(css, resp), FIREFOX);
		assertEquals("text/css", conn.getContentType());
		// The stylesheet is sent with a Content-Length that matches its 6 bytes.
		assertEquals(6, conn.getContentLength());
		assertEquals("body{}", new String(body(conn), "UTF-8"));

		conn = get((req, resp) -> ServletOutputFileUtil.outputString("plain".getBytes(), resp, "text/plain"), FIREFOX);
		assertEquals("plain", new String(body(conn), "UTF-8").trim());
		assertEquals("application/octet-stream", ServletOutputFileUtil.getContentType("data.unknown"));
		// An unknown extension maps to application/octet-stream, and extension matching ignores
		// case.
		assertEquals("image/png", ServletOutputFileUtil.getContentType("a.PNG"));

		long before = System.currentTimeMillis();
		conn = get((req, resp) -> {
			ServletOutputFileUtil.setLastModified(resp, css);
			ServletOutputFileUtil.setTwoWeekExpired(resp);
			ServletOutputFileUtil.setNoProxyCache(resp);
		}, FIREFOX);
		// 14 days is 1,209,600,000 ms. The 5000 ms tolerance allows for the time the request
		// takes.
		long fourteenDays = 14L * 24 * 60 * 60 * 1000;
		assertEquals(before + fourteenDays, conn.getExpiration(), 5000);
		// Compared to the second because HTTP dates carry no milliseconds.
		assertEquals(css.lastModified() / 1000, conn.getLastModified() / 1000);
		assertEquals("private", conn.getHeaderField("Cache-Control"));

		conn = get((req, resp) -> ServletOutputFileUtil.setNoCacheHeader(resp), FIREFOX);
		assertEquals("no-cache, no-store", conn.getHeaderField("Cache-Control"));
		// The default of Long.MAX_VALUE makes a missing Expires header fail, and the no-cache
		// Expires must be a time earlier than the request.
		assertTrue(conn.getHeaderFieldDate("Expires", Long.MAX_VALUE) < before);
	}

	@Test
	public void tableAsCsvDownload() throws Exception {
		final CSVInfo info = new CSVInfo();
		// One header row and one data row, both with a non-ASCII cell.
		info.setColumns(new String[] { "名", "qty" });
		info.add(new String[] { "笔", "2" });
		LocaleController.setLocale(Locale.US);
		HttpURLConnection conn = get((req, resp) -> ServletCSVHelp.outputCSVInfo(req, resp, info, "list.csv"), MSIE);
		assertEquals("text/csv", conn.getContentType());
		assertEquals("attachment; filename=\"list.csv\"", conn.getHeaderField("Content-Disposition"));
		// With the US locale the body is UTF-8, rows are joined by CRLF, and there is no line
		// ending after the last row.
		assertEquals("名,qty\r\n笔,2", new String(body(conn), "UTF-8"));

		conn = get((req, resp) -> {
			// The locale is set inside the action, on the thread that serves this request. The
			// name and the body then come out as GBK.
			LocaleController.setLocale(Locale.SIMPLIFIED_CHINESE);
			ServletCSVHelp.outputCSVInfo(req, resp, info, "清单.csv");
		}, MSIE);
		assertEquals("attachment; filename=\"清单.csv\"", decoded(conn.getHeaderField("Content-Disposition"), "GBK"));
		assertEquals("名,qty\r\n笔,2", new String(body(conn), "GBK"));
	}
}
