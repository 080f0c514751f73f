/*
 * Stand-in for the app's two audio hosts, media.example and files.example: a small HTTP server on
 * this machine that serves the files of one folder at /app/tesbihat/<name>, with their
 * Content-Length, and answers 404 for a file the folder lacks. It takes proxy-form requests
 * ("GET http://files.example/app/tesbihat/sabah.mp3") too, so a JVM started with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT reaches it under the hosts' own URLs.
 *
 * Start: java stubs/MediaServer.java PORT FOLDER
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MediaServer {

	private static final String PREFIX = "/app/tesbihat/";

	public static void main(String[] args) throws IOException {
		Path folder = Paths.get(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext(PREFIX, exchange -> {
			Path file = folder.resolve(exchange.getRequestURI().getPath().substring(PREFIX.length()));
			if (Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(200, Files.size(file));
				try (OutputStream body = exchange.getResponseBody()) {
					Files.copy(file, body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("MediaServer: serving " + folder.toAbsolutePath() + " on 127.0.0.1:" + args[0]);
	}
}
