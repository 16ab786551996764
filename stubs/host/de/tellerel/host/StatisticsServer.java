// Stand-in for the statistics server: a small HTTP server on 127.0.0.1 with the services
// user.php, session.php, level_start.php and level_end.php under any path. session.php and
// level_start.php answer new ids from counters; every request is kept (service and form body).
package de.tellerel.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class StatisticsServer {

	/** the port of the shipped statistics.conf.json */
	public static final int PORT = 8091;

	/** the requests so far, each "service body", e.g. "session.php user=...&mode=release" */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	private final AtomicInteger sessions = new AtomicInteger();
	private final AtomicInteger levels = new AtomicInteger();
	private HttpServer server;

	public void start (int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop () {
		if (server != null) server.stop(0);
		server = null;
	}

	private void handle (HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String service = path.substring(path.lastIndexOf('/') + 1);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String answer;
		int status = HttpURLConnection.HTTP_OK;
		if ("session.php".equals(service)) {
			answer = Integer.toString(sessions.incrementAndGet());
		} else if ("level_start.php".equals(service)) {
			answer = Integer.toString(levels.incrementAndGet());
		} else if ("user.php".equals(service) || "level_end.php".equals(service)) {
			answer = "";
		} else {
			answer = "unknown service";
			status = HttpURLConnection.HTTP_NOT_FOUND;
		}
		requests.add(service + " " + body);
		System.out.println("StatisticsServer: " + service + " " + body + " -> " + status + " " + answer);
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
