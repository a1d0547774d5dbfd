/*
 * Stand-in for the publisher's web server, which is not reachable here (see README). It serves
 * files from a folder (stubs/publisher/site) on a loopback port, and 404 for anything the folder
 * lacks. The app's own URLs stay as they are: useAsProxy points the JVM's standard HTTP proxy
 * setting at this server, which serves the path of each request sent in proxy form. Used by the
 * tests and the start only.
 */
package com.velmevel.autostopwatch.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PublisherServer {

	private final HttpServer server;

	public PublisherServer(File root) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath());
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
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}
}
