/*
 * Stand-in for the contact site's mail endpoint, which cannot be reached from here. It takes
 * POST /android/mail.php with username, subject, address and text, appends each message to a
 * mailbox file and answers 200.
 * Run: java stubs/server/mail/MailServer.java PORT MAILBOX
 */
package mail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class MailServer {

	public static HttpServer start(int port, Path mailbox) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/android/mail.php", exchange -> receive(exchange, mailbox));
		server.start();
		return server;
	}

	private static void receive(HttpExchange exchange, Path mailbox) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String message = "From: " + form.get("username") + " <" + form.get("address") + ">\n"
				+ "Subject: " + form.get("subject") + "\n\n" + form.get("text") + "\n.\n";
		synchronized (MailServer.class) {
			Files.write(mailbox, message.getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("mail stand-in on 127.0.0.1:" + args[0] + ", mailbox " + args[1]);
	}
}
