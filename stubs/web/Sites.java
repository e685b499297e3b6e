/*
 * Stand-in for the web sites the app reads, which can't be reached here: the Dailymotion API's
 * /videos, Dailymotion's embed page, izlesene's search and video record, and the thumbnails and
 * streams they name. An HTTP server on 127.0.0.1 computes each answer from the small catalog
 * beside this file (catalog.tsv) and the request; the app's code is not changed for it.
 */
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Sites implements HttpHandler {

	private static final String FOLDER = "stubs/web/";

	/** Each video: site ("dm" or "iz"), id, duration, streams (comma separated, "-" for none), title. */
	private final List<String[]> videos = new ArrayList<String[]>();
	private final byte[] thumbnail;
	private final String base;

	private Sites(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get(FOLDER + "catalog.tsv"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				videos.add(line.split("\t"));
			}
		}
		thumbnail = Files.readAllBytes(Paths.get(FOLDER + "thumb.png"));
		base = "http://127.0.0.1:" + port;
	}

	/**
	 * Starts the stand-in once per JVM and points the app's requests at it: http goes through it as
	 * a proxy, and https addresses are opened over http. Returns its port.
	 */
	public static synchronized int start() throws IOException {
		String running = System.getProperty("http.proxyPort");
		if (running != null) {
			return Integer.parseInt(running);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		int port = server.getAddress().getPort();
		server.createContext("/", new Sites(port));
		server.start();
		URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
			@Override
			public URLStreamHandler createURLStreamHandler(String protocol) {
				if (!"https".equals(protocol)) {
					return null;
				}
				return new URLStreamHandler() {
					@Override
					protected URLConnection openConnection(URL url) throws IOException {
						return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
					}
				};
			}
		});
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() == null ? "" : uri.getHost();
		String path = uri.getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> query = query(uri.getRawQuery());
		String type = "application/json";
		byte[] body = null;
		try {
			if (host.equals("api.dailymotion.com") && path.equals("/videos")) {
				// Only search, limit and page are read here; the Dailymotion API also honours
				// fields, sort and other filters, which this handler ignores.
				body = page("dm", query.containsKey("search") ? query.get("search") : "", query).getBytes("UTF-8");
			} else if (host.equals("api.izlesene.com") && path.equals("/search")) {
				body = page("iz", query.get("q"), query).getBytes("UTF-8");
			} else if (path.startsWith("/thumb/")) {
				type = "image/png";
				// Every thumbnail address gets the same image, where the real sites serve each
				// video's own picture.
				body = thumbnail;
			} else if (path.startsWith("/stream/")) {
				// /stream/<id>/<stream>.mp4, for a stream the catalog gives that video
				String[] parts = path.split("/");
				String[] video = find(parts[2]);
				if (video != null && streams(video).contains(name.replace(".mp4", ""))) {
					type = "video/mp4";
					// The body is a short text line, not MP4 data, though it is sent as video/mp4.
					body = ("stream " + parts[2] + " " + name).getBytes("UTF-8");
				}
			} else {
				// The embed page and the izlesene record: known by the video id that ends the address.
				String[] video = find(name);
				if (video != null && video[0].equals("dm")) {
					type = "text/html";
					body = embed(video).getBytes("UTF-8");
				} else if (video != null) {
					body = record(video).getBytes("UTF-8");
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** One page of a site's videos whose titles hold every word of the search; all for no search. */
	private String page(String site, String search, Map<String, String> query) throws JSONException {
		String[] words = search.toLowerCase(Locale.ROOT).trim().split("\\s+");
		List<String[]> found = new ArrayList<String[]>();
		for (String[] video : videos) {
			boolean matches = video[0].equals(site);
			for (String word : words) {
				matches &= video[4].toLowerCase(Locale.ROOT).contains(word);
			}
			if (matches) {
				found.add(video);
			}
		}
		int limit = Integer.parseInt(query.containsKey("limit") ? query.get("limit") : "20");
		int page = Integer.parseInt(query.containsKey("page") ? query.get("page") : "1");
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * limit; i < Math.min(page * limit, found.size()); i++) {
			String[] video = found.get(i);
			String thumb = base + "/thumb/" + video[1] + ".png";
			JSONObject item = new JSONObject().put("title", video[4]).put("duration", Integer.parseInt(video[2]));
			if (site.equals("dm")) {
				item.put("id", video[1]).put("thumbnail_120_url", thumb);
			} else {
				item.put("videoId", video[1]).put("thumbnail", thumb);
			}
			list.put(item);
		}
		// Only page and list are returned, with no cap on limit; the Dailymotion API's list
		// answers also carry limit, has_more and total, and cap limit at 100.
		return new JSONObject().put("page", page).put("list", list).toString();
	}

	/** The embed page: the player's context with the quality table of the video's streams. */
	private String embed(String[] video) throws JSONException {
		JSONObject qualities = new JSONObject();
		for (String stream : streams(video)) {
			qualities.put(stream, new JSONArray().put(new JSONObject().put("type", "video/mp4").put("url", stream(video, stream))));
		}
		JSONObject player = new JSONObject()
				.put("context", new JSONObject().put("id", video[1]))
				.put("metadata", new JSONObject().put("id", video[1]).put("title", video[4]).put("qualities", qualities));
		return "<!DOCTYPE html><html><body><div id=\"player\"></div><script>"
				+ "var player = Player.create(document.getElementById(\"player\"), " + player + ");</script></body></html>";
	}

	/** The izlesene record: the video's streams by name. */
	private String record(String[] video) throws JSONException {
		JSONObject record = new JSONObject().put("videoId", video[1]).put("title", video[4]);
		for (String stream : streams(video)) {
			record.put(stream, stream(video, stream));
		}
		return record.toString();
	}

	private String stream(String[] video, String stream) {
		return base + "/stream/" + video[1] + "/" + stream + ".mp4";
	}

	private static List<String> streams(String[] video) {
		return video[3].equals("-") ? new ArrayList<String>() : Arrays.asList(video[3].split(","));
	}

	private String[] find(String id) {
		for (String[] video : videos) {
			if (video[1].equals(id)) {
				return video;
			}
		}
		return null;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}
}
