/*
 * Starts a local HTTP server from the JDK and checks that ResponseParser.forward posts a body to a
 * URL and returns the answer. It gives null for an error status, a malformed URL or a closed port,
 * and the Holder records any status that forward sets.
 */
package com.quadetro.netflow.upload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class ResponseParserTest {

	/**
	 * A plain StatusHolder that keeps the last status set; it starts at 0.
	 */
	static class Holder implements StatusHolder {
		int status;
		public int getStatus() { return status; }
		public void setStatus(int state) { status = state; }
	}

	/** The host step: the agent's answer goes on to the host; its answer comes back, a failure gives null. */
	@Test
	void forwardsToHost() throws Exception {
		List<String> bodies = new ArrayList<>();
		// Port 0 lets the system pick a free port, which is read back once the server has started.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			// Reads the whole request body, because a single read may return only part of it.
			for (int n; (n = in.read(buf)) > 0;) read.write(buf, 0, n);
			String body = read.toString("UTF-8");
			bodies.add(exchange.getRequestURI().getPath() + " " + body);
			boolean missing = exchange.getRequestURI().getPath().equals("/missing");
			byte[] answer = ("got " + body).getBytes(StandardCharsets.UTF_8);
			// The path /missing answers 404 and any other path answers 200, each echoing "got "
			// followed by the body.
			exchange.sendResponseHeaders(missing ? 404 : 200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		try {
			int port = server.getAddress().getPort();
			Holder holder = new Holder();
			assertEquals("got rows=a", ResponseParser.forward(null, "rows=a", "http://127.0.0.1:" + port + "/host", holder));
			assertNull(ResponseParser.forward(null, "x", "http://127.0.0.1:" + port + "/missing", holder));
			assertEquals(List.of("/host rows=a", "/missing x"), bodies);
			// Neither a 404 nor the malformed URL "nohost:/path" changes the status from 0.
			assertEquals(0, holder.getStatus());
			assertNull(ResponseParser.forward(null, "x", "nohost:/path", holder));
			assertEquals(0, holder.getStatus());
		} finally {
			server.stop(0);
		}
		// the port is closed now: the host cannot be reached
		Holder holder = new Holder();
		assertNull(ResponseParser.forward(null, "x", "http://127.0.0.1:" + server.getAddress().getPort() + "/host", holder));
		// Only the unreachable host sets the status, to -9.
		assertEquals(-9, holder.getStatus());
	}
}
