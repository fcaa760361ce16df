// Stand-in for the promo server and the time source, which can't be had here: a small HTTP server
// on 127.0.0.1 that answers proxy-form requests, one at a time. GET .../NAME.cfg gives the gzip of
// file NAME.cfg from the folder it is given (404 when missing); any other request gives 200 with
// an empty body. Each answer carries a Date header of the current time. useAsProxy() points Java's
// http.proxyHost and http.proxyPort at it, so the URLs in the code stay as they are.
// (The JDK's com.sun.net.httpserver answers 404 to "GET http://time-source.example", whose path is
// empty, so this reads requests itself.)
package com.game.stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class StandInServer implements Runnable {

	private static final DateTimeFormatter DATE_FORMAT =
			DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

	private final File folder;
	private final ServerSocket serverSocket;

	private StandInServer(File folder) throws IOException {
		this.folder = folder;
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(this, "stand-in-server");
		thread.setDaemon(true);
		thread.start();
	}

	public static StandInServer start(File folder) throws IOException {
		return new StandInServer(folder);
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(serverSocket.getLocalPort()));
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try (Socket client = serverSocket.accept()) {
				answer(client);
			} catch (Exception e) {
				// A closed server ends the loop; a broken request only loses its answer.
			}
		}
	}

	private void answer(Socket client) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
		String requestLine = in.readLine();
		for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
			// Headers are read and not needed.
		}
		String path = URI.create(requestLine.split(" ")[1]).getPath();
		String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
		File file = new File(folder, name);

		String status = "200 OK";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (name.endsWith(".cfg") && !file.isFile()) {
			status = "404 Not Found";
		} else if (name.endsWith(".cfg")) {
			try (GZIPOutputStream gzip = new GZIPOutputStream(body)) {
				gzip.write(Files.readAllBytes(file.toPath()));
			}
		}
		String head = "HTTP/1.1 " + status + "\r\nDate: " + DATE_FORMAT.format(ZonedDateTime.now(ZoneOffset.UTC))
				+ "\r\nContent-Length: " + body.size() + "\r\nConnection: close\r\n\r\n";
		OutputStream out = client.getOutputStream();
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		body.writeTo(out);
		out.flush();
	}
}
