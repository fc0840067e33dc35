// Stand-in for the game's receipt server, which DallaRiaInApp.sendData posts Google Play receipts to.
// A small HTTP server on loopback: POST /receipt with the form fields "receipt" (the purchase's JSON)
// and "signature" answers "suc" for a receipt with a signature and an order id it has not taken
// before, and "fail" otherwise. Start: java -cp target/classes receiptserver.ReceiptServer [port]
package receiptserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReceiptServer {
	private static final Pattern ORDER_ID = Pattern.compile("\"orderId\"\\s*:\\s*\"([^\"]+)\"");

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18088;
		start(port);
		System.out.println("receipt server on 127.0.0.1:" + port + "/receipt");
	}

	public static HttpServer start(int port) throws IOException {
		final Set<String> taken = ConcurrentHashMap.newKeySet();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/receipt", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
			Matcher orderId = ORDER_ID.matcher(form.getOrDefault("receipt", ""));
			boolean accepted = !form.getOrDefault("signature", "").isEmpty() && orderId.find() && taken.add(orderId.group(1));
			byte[] answer = (accepted ? "suc" : "fail").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return server;
	}
}
