// Stand-in for the app server's channel-auth endpoint (a server that can't be had here), on this
// machine only. It signs a subscription for the user named in its URL's user_id, and gives a
// presence channel that member's data; the user's name is its id.
package pusher;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ChannelAuthEndpoint
{
	private static final Gson GSON = new Gson();

	private final HttpServer server;

	public ChannelAuthEndpoint(int port, String key, String secret) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/auth", exchange -> authorize(exchange, key, secret));
		server.start();
	}

	/** The endpoint's URL for one user. */
	public String url(String userId)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/auth?user_id=" + userId;
	}

	public void stop()
	{
		server.stop(0);
	}

	private static Map<String, String> form(String encoded)
	{
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : encoded.split("&")) {
			String[] parts = pair.split("=", 2);
			values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return values;
	}

	private static void authorize(HttpExchange exchange, String key, String secret) throws IOException
	{
		Map<String, String> request = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String userId = form(exchange.getRequestURI().getRawQuery()).get("user_id");
		String channel = request.get("channel_name");
		String toSign = request.get("socket_id") + ":" + channel;
		Map<String, String> response = new HashMap<String, String>();
		if (channel.startsWith("presence-")) {
			String channelData = GSON.toJson(Map.of("user_id", userId, "user_info", Map.of("name", userId)));
			response.put("channel_data", channelData);
			toSign += ":" + channelData;
		}
		response.put("auth", PusherService.sign(key, secret, toSign));
		byte[] body = GSON.toJson(response).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
