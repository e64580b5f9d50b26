/*
 * Stand-in for the fallback ad server, on this machine: /api?type=N answers the ad of that type
 * from ads.properties in its folder (404 when there is none), /img/NAME serves the image files
 * beside it, and /action?id=&action= prints and keeps each reported action.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AdServer {
	public final List<String> actions = Collections.synchronizedList(new ArrayList<>());
	private final HttpServer server;
	private final File dir;
	private final Properties ads = new Properties();

	/** Serves the ads of dir on a free port of this machine. */
	public AdServer(File dir) throws Exception {
		this.dir = dir;
		try (InputStream in = new FileInputStream(new File(dir, "ads.properties"))) {
			ads.load(in);
		}
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		byte[] body = null;
		if (path.equals("/api")) {
			String type = q.get("type");
			String id = ads.getProperty(type + ".id");
			if (id != null) {
				body = String.format("{\"id\":\"%s\",\"image_url\":\"%s/img/%s\",\"click_url\":\"%s\"}", id, url(),
						ads.getProperty(type + ".image"), ads.getProperty(type + ".click_url", "")).getBytes(StandardCharsets.UTF_8);
			}
		} else if (path.startsWith("/img/")) {
			File file = new File(dir, new File(path.substring(5)).getName());
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		} else if (path.equals("/action")) {
			String action = q.get("action") + " " + q.get("id");
			actions.add(action);
			System.out.println("ad server: " + action);
			body = new byte[0];
		}
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return q;
	}
}
