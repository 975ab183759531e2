package tcc.utils.transport;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import java.util.Base64;

import tcc.utils.property.PropertyManager;

/**
 * This class encapsulates all the behavior of an HTTP connection to a
 * named host and port.
 */

public class HTTPConnection {

  
  protected HTTPConnection(){
  }

  public HTTPConnection(String url) throws IOException {
    parseURL(url); // extracts the host and port from the url

    _socket = new Socket(_host, _port);

    init();
  }

  /*
  * Uses an already connected socket for this connection.
  */
  protected void init(Socket socket) throws IOException{
    _socket = socket;
    _host = socket.getInetAddress().getHostName();
    _port = socket.getPort();

    init();
  }

  /**
   * Sets the content type for this connection.
   *
   * @param contentType
   */
  public void setContentType(String contentType) {
    _contentType = contentType;
  }

  /**
   * This is going to set some credentials. Currently this is used by the
   * HTTP Basic authentication. The format is 'name:password'.
   *
   * @param name name
   * @param password password
   */
  public void setCredentials(String name, String password) {
    _credentials = name + ":" + password;
    _credentialsSet = true;
  }

  /**
   * Sets the resource being referenced by this connection. This is optional.
   * If this method is not called then the URL used to construct the connection
   * will be referenced.
   *
   * @param resource the resource
   */
  public void setResource(String resource) {
    _resource = resource;
  }

  /**
   * Add a Cookie to this request. The cookie needs to be in a proper form before
   * this method is called. This form is "cookie_name=cookie_value". This
   * method adds the string 'Cookie:' and the '\r\n' (CRLF) to this. ie you get
   * this ...
   * Cookie: sunday=diablo
   *
   * @param name the cookie name
   * @param value the cookie value
   */
  public void addCookie(String name, String value) {
    _outgoingCookies.addElement("Cookie: " + name + "=" + value);
  }

  /**
   * Add a Cookie to this request. The cookie needs to be in a proper form before
   * this method is called. This form is "cookie_name=cookie_value". This
   * method adds the string 'Cookie:' and the '\r\n' (CRLF) to this. ie you get
   * this ...
   * Cookie: sunday=diablo
   *
   * @param cookie
   */
  public void addCookie(String cookie) {
    _outgoingCookies.addElement("Cookie: " + cookie);
  }

  public Vector getCookies() {
    return _incomingCookies;
  }


  /**
   * Returns the Incoming headers from this connection.
   *
   * @return incoming headers
   */
  public Vector getHeaders() {
    return _headers;
  }


  /**
   * Adds a User header to this connections. The first string is the name and
   * the second string is the value. Thus if "Putrid: sausage" is the string
   * required then name needs to be "Putrid" and value needs to be "sausage".
   *
   * @param key httpheader key
   * @param value value
   */
  public void addHeader(String key, String value) {
    _outgoingHeaders.put(key, value);
  }

  /**
   * Does a GET at the resource specified int he URL that was used to create
   * this connection.
   *
   * @return the data returned from this get, will be null if there was no data.
   */
  public String doGet() throws IOException {
    StringBuffer buffer = new StringBuffer();

    // write the headers for the GET request.
    writeHeaders( GET, buffer, 0);


    if(_debug){
      synchronized(System.out){
        System.out.println("\n");
        System.out.println("=========================================================================");
        System.out.println("=================================REQUEST=================================");
        System.out.println("=========================================================================");
        System.out.println(this + "\n");
        System.out.println(maskCredentials(buffer.toString().trim())); // trims because there is a trailing '\n' in there.
        System.out.println("=========================================================================");
        System.out.println("===============================END REQUEST===============================");
        System.out.println("=========================================================================");
      }
    }

    // write the buffer to the socket
    _writer.write(buffer.toString());
    _writer.flush();

    return handleReply();
  }

  /**
   * Does a Post at the resource specified in the URL that was used to create
   * this connection.
   *
   * @param postBody this is the data for the post request provided as name
   *                 value pairs in the 'application/x-www-form-urlencoded'
   *                 format ie name=value&secondname=secondvalue
   * @return the data returned from this post, will be null if there was no data.
   */
  public String doPost(StringBuffer postBody) throws IOException {
    StringBuffer buffer = new StringBuffer();

    // write the headers for the POST request; Content-Length counts the bytes in the default
    // charset, which the writer encodes with.
    writeHeaders(POST, buffer, postBody.toString().getBytes().length);

    if(_debug){
      synchronized(System.out){
        System.out.println("\n");
        System.out.println("=========================================================================");
        System.out.println("=================================REQUEST=================================");
        System.out.println("=========================================================================");
        System.out.println(this + "\n");
        System.out.println(maskCredentials(buffer.toString().trim())); // trims because there is a trailing '\n' in there.
        if(_debugLevel > 0) System.out.println(postBody);
        System.out.println("=========================================================================");
        System.out.println("===============================END REQUEST===============================");
        System.out.println("=========================================================================");
      }
    }

    buffer.append(postBody);
    _writer.write(buffer.toString());
    _writer.flush();

    return handleReply();
  }

  private void init() throws IOException {
    _debug = PropertyManager.getBoolean("fw.transport.http.debug", false);
    _debugLevel = PropertyManager.getInt("fw.transport.http.debug.level", 0);

    InputStream in = _socket.getInputStream();
    // One char a byte, so lengths and chunk sizes count bytes; handleReply turns the headers and the
    // body to text in the default charset.
    _reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));

    OutputStream out = _socket.getOutputStream();
    _writer = new BufferedWriter(new OutputStreamWriter(out));
  }

  /**
   * Closes the connection.
   */
  public void close() throws IOException {
    _reader.close();
    _writer.close();
    _socket.close();
  }



  //***** P R I V A T E    M E T H O D S *****//

  /*
  * constructs all the headers, writes a GET request by default
  *
  */
    private StringBuffer writeHeaders(int requestType, StringBuffer buffer, int contentLength) {
      switch(requestType){

        case GET :
          // GET <resource> HTTP/1.1
          buffer.append("GET ");
          break;

        case POST :
          // POST <resource> HTTP/1.1
          buffer.append("POST ");
          break;

        default :
          buffer.append("GET ");
          break;
      }

      buffer.append(_resource);
      buffer.append(" HTTP/1.1");
      buffer.append(CRLF);

      buffer.append("Host: ");
      buffer.append(_host);
      buffer.append(":");
      buffer.append(_port);

      // write the authorization header if it has been set.
      if(_credentialsSet){
        buffer.append(CRLF);
        buffer.append("Authorization: Basic ");
        buffer.append(_encoder.encodeToString(_credentials.getBytes()));
      }

      buffer.append(CRLF);
      // Write all the outgoing headers.
      Enumeration keys = _outgoingHeaders.keys();
      while(keys.hasMoreElements()){
        Object key = keys.nextElement();

        buffer.append((String)key);
        buffer.append(": ");
        buffer.append((String)_outgoingHeaders.get(key));
        buffer.append(CRLF);
      }

      if(requestType == POST){
        buffer.append("Content-Type: ");
        if(_contentType!=null) buffer.append(_contentType);
        else buffer.append("application/x-www-form-urlencoded");
        buffer.append(CRLF);
        buffer.append("Content-Length: ");
        buffer.append(contentLength);
        buffer.append(CRLF);
      }

      // write any Cookies that have been set
      for(int i=0; i<_outgoingCookies.size(); i++){
        buffer.append(_outgoingCookies.elementAt(i));
        buffer.append(CRLF);
      }

      buffer.append(CRLF);

    return buffer;
  }

  /*
  * Hides the encoded credentials of the Authorization header in debug output.
  */
  private String maskCredentials(String request){
    if(!_credentialsSet) return request;
    String encoded = _encoder.encodeToString(_credentials.getBytes());
    return request.replace(encoded, "****");
  }

  private String handleReply() throws IOException{

    int replyLength = -1; // length of the reply string provided there is one.
    // assume its a persistence connection until proven otherwise.
    String connectionType = "persistent";

    String firstLine = null; // the first line of the reply message
    String line = null; // line in the reply headers
    String httpVersion = null; // the HTTP version number returned for this resource
    boolean chunked = false; // the body comes in chunks, each headed by its size

    // clear out the stuff from before and read the response for this request.
    _headers.removeAllElements();

    firstLine = _reader.readLine();
    _headers.add(firstLine);

    // assume the first element is the HTTP Version number,
    // the next is the status code and then comes the status messagae
    StringTokenizer st = new StringTokenizer(firstLine, " ");

    httpVersion = st.nextToken();
    _responseStatus = st.nextToken();
    _statusMessage = st.nextToken("").trim(); // the rest of the line, e.g. "Not Found"

    if(httpVersion.equals(HTTP_VERSION_1_1)) _httpVersion = 1.1f;
    else _httpVersion = 1.0f;

    //get all the headers
    while((line=_reader.readLine())!=null){
      line = new String(line.getBytes("ISO-8859-1"));
      if(line.equals(""))
        break; // this is the end of the headers 

      // see if it is a set cookie header
      if (line!=null && line.toUpperCase().startsWith(COOKIE_HEADER)){
        // parse out the actual cookie stuff and put them in the vector
        _incomingCookies.addElement( line.substring(COOKIE_HEADER.length()).trim());
      }
      // Handle a location redirection; a Location on any other status, such as 201, is only a header.
      else if(line!=null && line.toUpperCase().startsWith(LOCATION_HEADER) && _responseStatus.startsWith("3")){
        return handleRelocation(line);
      }
      else {
        _headers.addElement(line);
      }

      // check if this header is a content-length
      if (line!=null && line.toUpperCase().startsWith(CONTENT_LENGTH)){
        replyLength = new Integer(line.substring(CONTENT_LENGTH.length()).trim()).intValue();
      }
      else if (line!=null && line.toUpperCase().startsWith(CONNECTION_HEADER)){
        // check if the connectionType is to be closed after this reply
        connectionType = line.substring(CONNECTION_HEADER.length()).trim().toLowerCase();
      }
      else if (line!=null && line.toUpperCase().startsWith(TRANSFER_ENCODING_HEADER)){
        chunked = line.toLowerCase().contains("chunked");
      }

    }

    String reply = null;

    // need to make sure that if we have a valid content length we read it off the stream as a bucket.
    // Content-Length counts bytes, and the reader gives one char a byte.
    if(replyLength > 0){
      char[] replyChars = new char[replyLength];
      StringBuilder replyBuffer = new StringBuilder();
      for (int bytesRead = 0; bytesRead < replyLength; bytesRead = replyBuffer.length()){
        replyBuffer.append(replyChars, 0, _reader.read(replyChars, 0, replyLength-bytesRead));
      }

      reply = replyBuffer.toString();
    }
    else if (chunked){
      // each chunk is a line with its size in hex, then that many bytes and a CRLF; a chunk of
      // size 0, any trailer headers and a blank line end the body.
      StringBuilder replyBuffer = new StringBuilder();
      for (int size; (size = Integer.parseInt(_reader.readLine().split(";")[0].trim(), 16)) > 0; _reader.readLine()){
        char[] replyChars = new char[size];
        for (int end = replyBuffer.length() + size; replyBuffer.length() < end; ){
          replyBuffer.append(replyChars, 0, _reader.read(replyChars, 0, end - replyBuffer.length()));
        }
      }
      for (String trailer = _reader.readLine(); trailer != null && !trailer.equals(""); trailer = _reader.readLine());

      reply = replyBuffer.toString();
    }
    else if (replyLength == -1){
      // read line by line until the server closes the connection.
      StringBuffer replyBuffer = new StringBuffer();
      String line2 = null;
      while((line2=_reader.readLine())!=null){
        replyBuffer.append(line2);
        replyBuffer.append(CRLF);
      }

      reply = replyBuffer.toString();
    }
    if (reply != null) reply = new String(reply.getBytes("ISO-8859-1")); // the body's bytes as text in the default charset

    // If this connection is not a persistent connection then close down the socket.
    if(connectionType.equals("close") || (replyLength == -1 && !chunked)){
      // not a persistent connection.
      _isPersistent = false;
      close();
    }

    if(_debug){
      synchronized(System.out){
        System.out.println("\n");
        System.out.println("=========================================================================");
        System.out.println("=================================RESPONSE================================");
        System.out.println("=========================================================================");
        System.out.println(this + "\n");

        int i;
        for(i=0; i<_headers.size(); i++) System.out.println(_headers.elementAt(i));
        for(i=0; i<_incomingCookies.size(); i++) System.out.println(_incomingCookies.elementAt(i));

        if(_debugLevel > 0) System.out.println(reply);

        System.out.println("=========================================================================");
        System.out.println("===============================END RESPONSE==============================");
        System.out.println("=========================================================================");

        return reply;
      }
    }

    return reply;
  }

  //***** PUBLIC HELPER METHODS ******//

  /**
   * Handles a relocation response from the server.
   *
   * @param loacationHeader
   */
  public String handleRelocation(String loacationHeader) throws IOException {
    String location = loacationHeader
                          .substring(LOCATION_HEADER.length()) // remove the "Location:" bit
                          .trim();
    location = new URL(new URL("http", _host, _port, _resource), location).toString(); // a relative one is resolved against this URL

    parseURL(location); // parse out the host and the resource this would
    // be located at.

    _outgoingCookies.removeAllElements(); // clear out left over cookies.       
    _incomingCookies.removeAllElements(); // clear out left over cookies.

    close(); // close the original socket down and create a new one for the new host

    _socket = new Socket(_host, _port);

    init();

    return doGet(); // get the resource
  }

  public boolean isPersistent() {
    return _isPersistent;
  }

  //***** PRIVATE HELPER METHODS ******//

  private final void parseURL(String url) throws MalformedURLException {
    URL tmpURL = null;
    try{
      tmpURL = new URL(url);
    }
    catch(MalformedURLException mfue){
      mfue.printStackTrace();
      throw mfue;
    }

    _host = tmpURL.getHost();
    _port = tmpURL.getPort() != -1 ? tmpURL.getPort() : 80;
    String ref = tmpURL.getRef();

    if(ref != null) _resource = new StringBuilder()
                                  .append(tmpURL.getFile())
                                  .append("#")
                                  .append(ref) 
                                  .toString();
    else _resource = tmpURL.getFile();
  }

  public int getStatusCode(){
    return (_responseStatus == null ? -1 : Integer.parseInt(_responseStatus));
  }

  /**
   * Returns the status message of the last reply.
   *
   * @return the status message
   */
  public String getStatusMessage(){
    return _statusMessage;
  }

  //***** S E T    D E B U G     M E T H O D ****//
  public void setDebugLevel(int level){
    if(level > 0) _debug = true;
    else _debug = false;
     
    _debugLevel = level;
  }
  // *********** O V E R R I D D E N    M E T H O D S *********** //
  @Override
  public String toString(){
    return new StringBuilder("WebMan.fw.transport.HTTPConnection[host=")
                                .append(_host)
                                .append(", port=")
                                .append(_port)
                                .append("]")
                                .toString();
  }

  private Vector _outgoingCookies = new Vector();
  private Vector _incomingCookies = new Vector();
  private Vector _headers = new Vector();
  private Hashtable _outgoingHeaders = new Hashtable();
  private boolean _isPersistent = true; // keep alive

  private Socket _socket;
  private BufferedReader _reader;
  private BufferedWriter _writer;
  private String _host;
  private int _port;
  private String _resource;

  private Base64.Encoder _encoder = Base64.getEncoder();

  private String _contentType = null;

  private boolean _credentialsSet = false;
  private String _credentials;

  private boolean _debug = false;
  private int _debugLevel = 0;

  private float _httpVersion = 1.1f;
  private String _responseStatus;
  private String _statusMessage;

  private static final String CRLF = "\r\n";
  private static final String CONTENT_LENGTH = "CONTENT-LENGTH:";
  private static final String COOKIE_HEADER = "SET-COOKIE:";
  private static final String CONNECTION_HEADER = "CONNECTION:";
  private static final String LOCATION_HEADER = "LOCATION:";
  private static final String TRANSFER_ENCODING_HEADER = "TRANSFER-ENCODING:";

  private static final int GET = 0;
  private static final int POST = 1;

  private static final String HTTP_VERSION_1_1 = "HTTP/1.1";
  private static final String HTTP_VERSION_1_0 = "HTTP/1.0";
}
