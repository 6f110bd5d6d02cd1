package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the artist's API server and Twitter's OAuth request token endpoint, on a free
 * loopback port, with its data in stubs/server/artist.json. Each connection gets a new session and
 * device; a PATCH of a device's push key needs that device's session; short links redirect.
 */
public class ApiServer {

	final JsonObject data;
	final HttpServer http;
	final Map<String, String> deviceOfSession = new ConcurrentHashMap<>();
	public final Map<String, String> pushKeys = new ConcurrentHashMap<>();
	final List<String> longLinks = new ArrayList<>();

	public ApiServer(int port) throws IOException {
		data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/artist.json"))).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
		String[] path = (exchange.getRequestURI().getPath() + "/ ").substring(1).split("/");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String answer = "";
		int status = 200;
		switch ((method == null ? exchange.getRequestMethod() : method) + " " + path[0]) {
			case "POST mobile_connections":
				JsonObject connection = data.getAsJsonObject("mobileConnection").deepCopy();
				String session = UUID.randomUUID().toString(), device = UUID.randomUUID().toString();
				deviceOfSession.put(session, device);
				connection.addProperty("sessionId", session);
				connection.addProperty("mobileDeviceId", device);
				answer = connection.toString();
				break;
			case "GET artist_data":
				answer = data.get("artistData").toString();
				break;
			case "GET songs":
				answer = data.get("songList").toString();
				break;
			case "PATCH mobile_devices":
				String sessionId = exchange.getRequestHeaders().getFirst("X-Session-Id");
				if (path[1].equals(deviceOfSession.get(String.valueOf(sessionId))))
					pushKeys.put(path[1], body);
				else
					status = 404;
				break;
			case "POST short_links":
				synchronized (longLinks) {
					if (!body.startsWith("http")) {
						status = 422;
					} else {
						if (!longLinks.contains(body))
							longLinks.add(body);
						answer = getUrl() + "s/" + longLinks.indexOf(body);
					}
				}
				break;
			case "GET s":
				synchronized (longLinks) {
					exchange.getResponseHeaders().set("Location", longLinks.get(Integer.parseInt(path[1])));
				}
				status = 302;
				break;
			// Any POST whose first path segment is oauth gets a random token and secret without
			// any check of an OAuth signature, unlike Twitter's request token endpoint, which
			// rejects requests that are unsigned or wrongly signed.
			case "POST oauth":
				answer = "oauth_token=" + UUID.randomUUID() + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true";
				break;
			default:
				status = 404;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
