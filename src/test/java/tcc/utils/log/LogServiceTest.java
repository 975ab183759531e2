/*
 * LogService is a static front end that sends the msg, log, warn, sql, err and trace channels to a
 * registered provider, and falls back to a backup provider when that fails. The tests capture
 * Log2System output by pointing its streams at byte buffers. The @After method resets the shared
 * static state (both providers, quiet flags, formatter, timestamp and line-number options) so that
 * one test cannot affect the next. Other tests cover how a message line is built and Log2File's
 * daily files.
 */
package tcc.utils.log;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * out collects the message, log and warn streams, where sql output also appears. err collects
	 * the error stream, which err and trace both use.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	/**
	 * All three non-error streams share one buffer, so the order across channels can be checked.
	 * Auto-flush is on so that text is in the buffers by the time it is asserted.
	 */
	private Log2System capturing() {
		Log2System provider = new Log2System();
		PrintStream o = new PrintStream(out, true), e = new PrintStream(err, true);
		provider.setMsgStream(o);
		provider.setLogStream(o);
		provider.setWarnStream(o);
		provider.setErrorStream(e);
		return provider;
	}

	@After
	public void restore() {
		LogService.registerProvider(LogService.system);
		LogService.registerBackup(LogService.system);
		LogService.setQuiet(false);
		LogService.setMsgFormatter(null);
		LogService.useTimestamp(false);
		LogService.showLineNumber(false);
	}

	@Test
	public void channelsAndQuietFlags() {
		LogService.registerProvider(capturing());
		LogService.msg("m");
		LogService.log("Worker", "init", "started");
		LogService.warn("w");
		LogService.sql("select 1");
		LogService.err("e");
		LogService.trace(new IOException("boom"), "t");
		// Each line starts with its channel letter. sql is written with the L: prefix, and log
		// with a source and a method puts each in angle brackets.
		assertEquals("M:m\nL:<Worker> <init> started\nW:w\nL:select 1\n", out.toString());
		// err and trace both go to the error stream, and the exception's stack trace text follows
		// the trace message.
		assertTrue(err.toString().startsWith("E:e\nT:t\njava.io.IOException: boom"));

		out.reset();
		// Quieting msg and sql does not affect log.
		LogService.setQuiet(LogService.MSG, true);
		LogService.setQuiet(LogService.SQL, true);
		LogService.msg("hidden");
		LogService.sql("hidden");
		LogService.log("shown");
		assertEquals("L:shown\n", out.toString());
		assertFalse(LogService.isMSG_ON());
		assertTrue(LogService.isQuiet(LogService.SQL));
		// An unknown channel number is ignored. isQuiet() with no argument stays false while only
		// some channels are quiet, and setQuiet(true) silences all of them.
		LogService.setQuiet(99, true);
		assertFalse(LogService.isQuiet(99));
		assertFalse(LogService.isQuiet());
		LogService.setQuiet(true);
		assertTrue(LogService.isQuiet(LogService.WARN));
		assertTrue(LogService.isQuiet());
	}

	@Test
	public void backupTakesOverFromFailingProvider() {
		// The backup is registered first. When the provider's msg throws, the same line reaches
		// the backup instead.
		LogService.registerBackup(capturing());
		LogService.registerProvider(new Log2System() {
			public void msg(Object obj, String module, String msgStr) {
				throw new IllegalStateException("broken");
			}
		});
		LogService.msg("to backup");
		assertEquals("M:to backup\n", out.toString());

		out.reset();
		// When a provider's open throws, registering it leaves currentProvider null, and warn
		// still reaches the backup.
		LogService.registerProvider(new Log2System() {
			public void open() throws IOException {
				throw new IOException("cannot open");
			}
		});
		assertNull(LogService.currentProvider);
		LogService.warn("still logged");
		assertEquals("W:still logged\n", out.toString());
	}

	@Test
	public void formatterTimestampAndLineNumber() {
		LogService.setMsgFormatter(new LogMsgFormatter() {
			public void print(StringBuffer buf) {
				buf.append("[req-1] ");
			}
		});
		// The formatter's text goes after the source and module tags. An object source is shown by
		// its class name, and a null module prints as <null>.
		assertEquals("<java.lang.Object> <null> [req-1] text\n", LogService.constructMsg(new Object(), (String) null, "text"));
		LogService.setMsgFormatter(null);
		LogService.useTimestamp(true);
		// A timestamp means a date, a time with fractional seconds, and then a space before the
		// text.
		assertTrue(LogService.constructMsg("x").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d+ x\n"));
		LogService.useTimestamp(false);
		LogService.showLineNumber(true);
		// With line numbers on, the line starts with the calling file's name in brackets.
		assertTrue(LogService.constructMsg(this, "m", "t").startsWith("[LogServiceTest.java:"));
		// A null source is printed as src=null.
		assertEquals("<src=null> <m> t\n", LogService.constructMsg(null, "m", "t"));
	}

	@Test
	public void dailyFilesPerChannel() throws Exception {
		Log2File provider = new Log2File();
		String errName = new File(tmp.getRoot(), "err.log").getPath();
		String logName = new File(tmp.getRoot(), "app.log").getPath();
		// From the assertions below, err and msg go to the file named first, and warn and log go
		// to app.log. Each file name gets "." and today's date as yyyyMMdd added to it.
		provider.setLogFiles(errName, errName, logName);
		LogService.registerProvider(provider);
		LogService.err("bad");
		LogService.msg("note");
		LogService.warn("careful");
		LogService.log("done");
		String stamp = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		assertEquals("E:bad\nM:note\n", new String(Files.readAllBytes(new File(errName + "." + stamp).toPath())));
		assertEquals("W:careful\nL:done\n", new String(Files.readAllBytes(new File(logName + "." + stamp).toPath())));
	}
}
