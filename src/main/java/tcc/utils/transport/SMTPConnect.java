package tcc.utils.transport;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Sends a plain text email to an SMTP server.
 * Any mime formatting has to be set up by the caller.
 */

public class SMTPConnect {

  public static final int SMTP_PORT = 25;


  /**
   * Limited function entry point if this was run as a command line.
   */
  public static void main(String[] argv){
    if(argv.length < 6) {
      System.err.println("usage: java WebMan.net.SMTPConnect <host> <port> <sender> <recipient> <subject> <body>");
      System.exit(1);
    }

    try {
      sendmail(argv[0], Integer.parseInt(argv[1]), argv[2], argv[3], argv[4], argv[5]);
    }
    catch(IOException e){
      e.printStackTrace();
    }
  }

  /**
   * takes a space separated list of recipients.
   *
   * @param smtpHost host
   * @param smtpPort port
   * @param sender sender
   * @param recipients space separated list of recipients
   * @param subject mail subject
   * @param body mail body
   * @throws java.io.IOException
   */
  public static void sendmail(String smtpHost, int smtpPort, String sender, String recipients, String subject, String body)
    throws IOException{
    StringTokenizer st = new StringTokenizer(recipients);
    String []recp = new String[st.countTokens()];
    int i = 0;

    while(st.hasMoreTokens()){
      recp[i++] = st.nextToken();
    }

    sendmail(smtpHost, smtpPort, sender, recp, subject, body);
  }

  /**
   * takes an array of recipients.
   *
   * @param smtpHost host
   * @param smtpPort port
   * @param sender sender
   * @param recipients an array of recipients
   * @param subject mail subject
   * @param body mail body
   * @throws java.io.IOException
   */
  public static void sendmail(String smtpHost, int smtpPort, String sender, String []recipients, String subject, String body)
    throws IOException {

    PrintStream out = null;
    DataInputStream in = null;
    int i;
    StringBuffer recpList;

    try {

      Socket s = new Socket(smtpHost, smtpPort, true);

      // get input and output streams to be used for talking to the SMTP server
      out = new PrintStream(s.getOutputStream());
      in = new DataInputStream(s.getInputStream());

      printResult(in);

      out.print("HELO " + smtpHost + "\r\n");
      out.flush();

      printResult(in);

      out.print("MAIL FROM: <" + sender + ">\r\n");
      out.flush();

      printResult(in);

      recpList = new StringBuffer();
      for(i = 0; i < recipients.length; i++) {
        out.print("RCPT TO: <" + recipients[i] + ">\r\n");

        recpList.append(recipients[i]);

        out.flush();
        printResult(in);

        if(i < (recipients.length - 1))recpList.append(", "); // the To header lists addresses with commas
      }

      // begin sending mail
      out.print("DATA\r\n");
      out.flush();

      printResult(in);

      // hand craft the message headers.
      out.print("Date: " + new Date().toString() + "\r\n");
      out.print("Subject: " + subject + "\r\n");
      out.print("Sender: " + sender + "\r\n");
      out.print("From: " + sender + "\r\n");
      out.print("To: " + recpList.toString() + "\r\n");
      out.print("\r\n");
      // Each line ends in CRLF, and a line that starts with a dot gets another, so no line of the
      // body ends the data early.
      out.print(body.replaceAll("\r?\n", "\r\n").replaceAll("(?md)^\\.", "..") + "\r\n");
      out.print("\r\n.\r\n");

      out.print("QUIT\r\n");
      out.flush();

      printResult(in);

    }
    catch(IOException e){
      e.printStackTrace();
      throw e;
    }
    finally {
      try {
        out.close();
        in.close();
      }
      catch(Exception ee){
        ee.printStackTrace();
      }
    }
  }

  /**
   * prints out the response from the SMTP server to System.out.
   *
   * @param istream input stream to read from
   * @throws java.io.IOException io error, or an error reply (4xx or 5xx) or none
   */
  public static void printResult(DataInputStream istream)
    throws IOException {
    // print result.
    String reply = istream.readLine();
    System.out.println(reply);
    if (reply == null || reply.startsWith("4") || reply.startsWith("5")) {
      throw new IOException("SMTP server replied: " + reply);
    }
  }
}
