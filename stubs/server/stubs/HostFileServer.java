/*
 * Stand-in for the update and product servers (updates.example, www.vendor.example), which can't be had here:
 * a small HTTP server that serves the files of a folder by host and path (<folder>/<host>/<path>) and answers 404
 * for what the folder lacks. It sets the JVM's http.proxyHost and http.proxyPort to itself, so the app's URLs stay
 * as written and no request leaves the machine. Used by the tests and the start only.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class HostFileServer {

	public static HttpServer serve(File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			File file = new File(new File(folder, String.valueOf(uri.getHost())), uri.getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}
}
