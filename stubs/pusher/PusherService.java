// Stand-in for Pusher's realtime service (a server that can't be had here), on this machine
// only: the WebSocket protocol as the Pusher client uses it. Connections get a socket id;
// private- and presence- subscriptions are checked against their auth signature; presence
// channels keep their members; client- events go to the channel's other subscribers; the app's
// server side triggers events with trigger().
package pusher;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class PusherService extends WebSocketServer
{
	private static final Gson GSON = new Gson();

	private final String key;
	private final String secret;
	private final AtomicInteger socketIds = new AtomicInteger();
	private final CountDownLatch started = new CountDownLatch(1);
	// channel name -> its subscribers, each with its presence data (an empty object elsewhere)
	private final Map<String, Map<WebSocket, JsonObject>> channels = new ConcurrentHashMap<String, Map<WebSocket, JsonObject>>();

	public PusherService(int port, String key, String secret)
	{
		super(new InetSocketAddress("127.0.0.1", port));
		this.key = key;
		this.secret = secret;
		setReuseAddr(true);
	}

	/** Starts listening and returns once the port is open. */
	public void startAndWait() throws InterruptedException
	{
		start();
		started.await();
	}

	/** HMAC-SHA256 of the subscription string, in hex, behind the app key. */
	static String sign(String key, String secret, String toSign)
	{
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder hex = new StringBuilder(key).append(':');
			for (byte b : mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An event from the app's server side to every subscriber of the channel. */
	public void trigger(String channel, String event, String data)
	{
		for (WebSocket subscriber : channels.getOrDefault(channel, Map.of()).keySet()) {
			send(subscriber, event, channel, data);
		}
	}

	private static void send(WebSocket conn, String event, String channel, Object data)
	{
		if (!conn.isOpen()) {
			return;
		}
		JsonObject message = new JsonObject();
		message.addProperty("event", event);
		if (channel != null) {
			message.addProperty("channel", channel);
		}
		message.addProperty("data", data instanceof String ? (String) data : GSON.toJson(data));
		conn.send(message.toString());
	}

	@Override
	public void onStart()
	{
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake)
	{
		if (!handshake.getResourceDescriptor().startsWith("/app/" + key + "?")) {
			conn.close(4001, "App key not in this service");
			return;
		}
		String socketId = socketIds.incrementAndGet() + "." + System.identityHashCode(conn);
		conn.setAttachment(socketId);
		send(conn, "pusher:connection_established", null, Map.of("socket_id", socketId, "activity_timeout", 120));
	}

	@Override
	public void onMessage(WebSocket conn, String text)
	{
		JsonObject message = GSON.fromJson(text, JsonObject.class);
		String event = message.get("event").getAsString();
		if (event.equals("pusher:ping")) {
			send(conn, "pusher:pong", null, "{}");
		} else if (event.equals("pusher:subscribe")) {
			subscribe(conn, message.getAsJsonObject("data"));
		} else if (event.equals("pusher:unsubscribe")) {
			unsubscribe(conn, message.getAsJsonObject("data").get("channel").getAsString());
		} else if (event.startsWith("client-")) {
			String channel = message.get("channel").getAsString();
			Map<WebSocket, JsonObject> subscribers = channels.getOrDefault(channel, Map.of());
			if (!channel.startsWith("private-") && !channel.startsWith("presence-") || !subscribers.containsKey(conn)) {
				send(conn, "pusher:error", null, Map.of("message", "Client event rejected on " + channel));
				return;
			}
			for (WebSocket subscriber : subscribers.keySet()) {
				if (subscriber != conn) {
					subscriber.send(text);
				}
			}
		}
	}

	private void subscribe(WebSocket conn, JsonObject data)
	{
		String channel = data.get("channel").getAsString();
		boolean presence = channel.startsWith("presence-");
		String channelData = data.has("channel_data") ? data.get("channel_data").getAsString() : null;
		if (presence || channel.startsWith("private-")) {
			String toSign = conn.getAttachment() + ":" + channel + (presence ? ":" + channelData : "");
			if (!data.has("auth") || !data.get("auth").getAsString().equals(sign(key, secret, toSign))) {
				send(conn, "pusher:error", null, Map.of("message", "Invalid signature for " + channel, "code", 4009));
				return;
			}
		}
		JsonObject member = presence ? GSON.fromJson(channelData, JsonObject.class) : new JsonObject();
		Map<WebSocket, JsonObject> subscribers = channels.computeIfAbsent(channel, name -> new ConcurrentHashMap<WebSocket, JsonObject>());
		// Presence channels take any number of members in this stub, unlike Pusher, which by
		// default caps a presence channel at 100.
		boolean joined = presence && !members(subscribers).contains(member.get("user_id").getAsString());
		subscribers.put(conn, member);
		if (!presence) {
			send(conn, "pusher_internal:subscription_succeeded", channel, "{}");
			return;
		}
		Map<String, Object> hash = new LinkedHashMap<String, Object>();
		for (JsonObject subscriber : subscribers.values()) {
			hash.put(subscriber.get("user_id").getAsString(), subscriber.get("user_info"));
		}
		send(conn, "pusher_internal:subscription_succeeded", channel,
			Map.of("presence", Map.of("count", hash.size(), "ids", hash.keySet(), "hash", hash)));
		if (joined) {
			for (WebSocket subscriber : subscribers.keySet()) {
				if (subscriber != conn) {
					send(subscriber, "pusher_internal:member_added", channel, member);
				}
			}
		}
	}

	private static Set<String> members(Map<WebSocket, JsonObject> subscribers)
	{
		Set<String> ids = new HashSet<String>();
		for (JsonObject subscriber : subscribers.values()) {
			ids.add(subscriber.get("user_id").getAsString());
		}
		return ids;
	}

	private void unsubscribe(WebSocket conn, String channel)
	{
		Map<WebSocket, JsonObject> subscribers = channels.getOrDefault(channel, Map.of());
		JsonObject member = subscribers.get(conn);
		if (member == null) {
			return;
		}
		subscribers.remove(conn);
		if (channel.startsWith("presence-") && !members(subscribers).contains(member.get("user_id").getAsString())) {
			for (WebSocket subscriber : subscribers.keySet()) {
				send(subscriber, "pusher_internal:member_removed", channel, Map.of("user_id", member.get("user_id").getAsString()));
			}
		}
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote)
	{
		for (String channel : channels.keySet()) {
			unsubscribe(conn, channel);
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex)
	{
		ex.printStackTrace();
	}
}
