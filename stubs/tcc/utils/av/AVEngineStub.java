/*
 * STAND-IN, not the real scanning engine: a small local replacement for the virus scanning
 * daemon that FProt6 (line protocol) and FProtEnterprise (HTTP) talk to, which cannot be had
 * here. It reads the named file and answers infected when the file holds the EICAR test
 * signature, clean when it does not, and an error when the file cannot be read.
 *
 * Run: java stubs/tcc/utils/av/AVEngineStub.java <line-port> [<http-port> ...]
 */
package tcc.utils.av;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class AVEngineStub {
	public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
	static final String VIRUS = "EICAR_Test_File";

	/** Null when the file is clean, the virus name when infected; throws when it cannot be read. */
	static String detect(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), "ISO-8859-1").contains(EICAR) ? VIRUS : null;
	}

	/** Answers "SCAN FILE <path>" with "<code> <note> <path>": 0 clean, 1 infected, 4 error. */
	static void serveLines(final ServerSocket server) {
		new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
					String path = line == null ? "" : line.replaceFirst("^SCAN FILE ", "");
					String reply;
					try {
						String virus = detect(path);
						reply = virus == null ? "0 <clean> " : "1 <contains infected objects: " + virus + "> ";
					} catch (IOException e) {
						reply = "4 <error: cannot read file> ";
					}
					PrintWriter out = new PrintWriter(s.getOutputStream());
					out.print(reply + path + "\n");
					out.flush();
				} catch (IOException ignored) {
				}
			}
		}, "av-stub-line").start();
	}

	/** Answers GET <path>?-archive with fprot-results: summary code 6 clean, 11 infected, 1 error. */
	static HttpServer serveHttp(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String result;
			try {
				String virus = detect(path);
				result = virus == null ? "<summary code=\"6\">clean</summary>"
						: "<summary code=\"11\">infected</summary><detected><name>" + virus + "</name></detected>";
			} catch (IOException e) {
				result = "<summary code=\"1\">error</summary><error>cannot read file</error>";
			}
			byte[] body = ("<?xml version=\"1.0\"?><fprot-results><filename>" + path + "</filename>" + result + "</fprot-results>").getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		return http;
	}

	/** Starts the line server and the HTTP servers; port 0 takes a free one. Returns the ports taken. */
	public static int[] start(int linePort, int... httpPorts) throws IOException {
		int[] taken = new int[httpPorts.length + 1];
		ServerSocket lines = new ServerSocket(linePort, 50, InetAddress.getLoopbackAddress());
		taken[0] = lines.getLocalPort();
		serveLines(lines);
		for (int i = 0; i < httpPorts.length; i++) {
			taken[i + 1] = serveHttp(httpPorts[i]).getAddress().getPort();
		}
		return taken;
	}

	public static void main(String[] args) throws IOException {
		int[] http = new int[args.length - 1];
		for (int i = 1; i < args.length; i++) {
			http[i - 1] = Integer.parseInt(args[i]);
		}
		int[] taken = start(Integer.parseInt(args[0]), http);
		System.out.println("scanning engine stand-in: line protocol on " + taken[0] + ", HTTP on " + java.util.Arrays.toString(java.util.Arrays.copyOfRange(taken, 1, taken.length)));
	}
}
