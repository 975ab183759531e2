/*
 * Each test starts a fresh GreenMail SMTP server on a free loopback port and stops it afterwards,
 * so no received mail carries over between tests. A test sends through SMTPConnect.sendmail or
 * main, waits up to 5 s for the expected number of deliveries, then inspects what arrived.
 */
package tcc.utils.transport;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

/** SMTPConnect against GreenMail's SMTP server on a loopback port. */
public class SMTPConnectTest {
	private GreenMail mail;

	@Before
	public void start() {
		// Port 0 lets the system choose; port() reads back the port actually bound.
		mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
	}

	@After
	public void stop() {
		mail.stop();
	}

	private int port() {
		return mail.getSmtp().getPort();
	}

	@Test
	public void plainMailToEachRecipient() throws Exception {
		// Recipients come as one space-separated string; one delivery arrives per recipient, and
		// each carries both addresses in its To header.
		SMTPConnect.sendmail("127.0.0.1", port(), "from@a.test", "one@b.test two@c.test", "Greetings", "Hello there");
		assertTrue(mail.waitForIncomingEmail(5000, 2));
		MimeMessage[] got = mail.getReceivedMessages();
		assertEquals(2, got.length);
		for (MimeMessage message : got) {
			assertEquals("Greetings", message.getSubject());
			assertEquals("from@a.test", message.getFrom()[0].toString());
			assertEquals("Hello there", ((String) message.getContent()).trim());
			assertEquals("one@b.test, two@c.test", message.getHeader("To", ","));
		}
	}

	@Test
	public void commandSendsOneMail() throws Exception {
		// main takes host, port, sender, recipients, subject and body, in that order.
		SMTPConnect.main(new String[] { "127.0.0.1", String.valueOf(port()), "cli@a.test", "to@d.test", "From the command", "Body line" });
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		MimeMessage got = mail.getReceivedMessagesForDomain("d.test")[0];
		assertEquals("From the command", got.getSubject());
		assertEquals("Body line", ((String) got.getContent()).trim());
	}

	@Test
	public void lineOfOneDotStaysInTheBody() throws Exception {
		// The body mixes CRLF and bare LF and holds lines of a single dot. The expected text shows
		// every line ending arrives as CRLF and neither dot line ended the SMTP data early.
		SMTPConnect.sendmail("127.0.0.1", port(), "from@a.test", "dot@f.test", "Dots", "first\r\n.\r\nsecond\n.\nlast");
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		assertEquals("first\r\n.\r\nsecond\r\n.\r\nlast", ((String) mail.getReceivedMessages()[0].getContent()).trim());
	}

	@Test
	public void refusedMailFailsTheSend() throws Exception {
		try {
			// An empty recipient list leaves the server nothing to deliver to; sendmail must
			// report the refusal as an IOException.
			SMTPConnect.sendmail("127.0.0.1", port(), "from@a.test", "", "S", "B");
			fail("the server refused a mail with no recipient");
		} catch (java.io.IOException expected) {
		}
	}

	@Test
	public void arrayOfRecipients() throws Exception {
		// The array overload takes one address per element instead of a space-separated string.
		SMTPConnect.sendmail("127.0.0.1", port(), "from@a.test", new String[] { "x@e.test" }, "S", "B");
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		assertEquals("S", mail.getReceivedMessagesForDomain("e.test")[0].getSubject());
	}
}
