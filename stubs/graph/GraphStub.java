/*
 * Stand-in for the Graph API server, which cannot be reached here. It serves
 * GET /{user}/{edge} as {"data":[...]} built from that user's rows of that edge in a tab-separated
 * data file (user, edge, id, name, message, place, created_time, likes, comments), 404 with an error
 * body for a user with no rows, and GET /{id}/picture as a small PNG of one colour taken from the id.
 * Run: java stubs/graph/GraphStub.java PORT stubs/graph.tsv
 */
package graph;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public class GraphStub {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Path.of(args[1]));
	}

	public static HttpServer start(int port, Path data) throws IOException {
		final List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(data)) {
			if (!line.isBlank()) {
				rows.add(line.split("\t", -1));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			// The query string, access token included, is ignored here; the Graph API rejects
			// calls without a valid token.
			final String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
			if (path.length != 2) {
				send(exchange, 404, "application/json", error("Unknown path"));
			} else if (path[1].equals("picture")) {
				// The PNG is sent directly with 200, where the Graph API answers /{id}/picture
				// with a redirect to the image.
				send(exchange, 200, "image/png", picture(path[0]));
			} else if (rows.stream().noneMatch(row -> row[0].equals(path[0]))) {
				send(exchange, 404, "application/json", error("Unknown user " + path[0]));
			} else {
				final String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
				final StringBuilder items = new StringBuilder();
				for (String[] row : rows) {
					if (row[0].equals(path[0]) && row[1].equals(path[1])) {
						items.append(items.length() == 0 ? "" : ",").append(item(row, host));
					}
				}
				send(exchange, 200, "application/json", ("{\"data\":[" + items + "]}").getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	/** One item; empty name, message and place fields are left out, as the Graph API does. */
	private static String item(String[] row, String host) {
		StringBuilder json = new StringBuilder("{\"id\":" + quote(row[2]));
		if (!row[3].isEmpty()) json.append(",\"name\":").append(quote(row[3]));
		if (!row[4].isEmpty()) json.append(",\"message\":").append(quote(row[4]));
		if (!row[5].isEmpty()) json.append(",\"place\":{\"name\":").append(quote(row[5])).append('}');
		return json.append(",\"created_time\":").append(quote(row[6]))
				.append(",\"likes\":{\"count\":").append(Integer.parseInt(row[7]))
				.append("},\"comments\":{\"count\":").append(Integer.parseInt(row[8]))
				.append("},\"picture\":").append(quote(host + "/" + row[2] + "/picture")).append('}').toString();
	}

	private static byte[] error(String message) {
		return ("{\"error\":{\"message\":" + quote(message) + "}}").getBytes(StandardCharsets.UTF_8);
	}

	private static String quote(String text) {
		StringBuilder json = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') json.append('\\').append(c);
			else if (c < ' ') json.append(String.format("\\u%04x", (int) c));
			else json.append(c);
		}
		return json.append('"').toString();
	}

	private static byte[] picture(String id) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				image.setRGB(x, y, id.hashCode() & 0xffffff);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
