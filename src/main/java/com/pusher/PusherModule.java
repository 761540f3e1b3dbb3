/*
 * Owns the Pusher client: dosetup builds it from script options, and doconnect and disconnect
 * drive it. subscribeChannelNative opens channels and keeps their proxies in a name map that
 * sendEvent and unsubscribeChannel use. The module listens on every subscribed channel and hands
 * each event to all module-wide bindings, which filter by name; channel and connection proxies
 * hold bindings of their own. All three share one id counter. dosetup must run before any call
 * that uses the client.
 */
package com.pusher;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModule;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.channel.SubscriptionEventListener;
import com.pusher.client.channel.User;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.pusher.client.util.HttpChannelAuthorizer;
import com.zenridex.android_pusher.PusherLogger;

/**
 * The Pusher client behind JavaScript's require('com.pusher'). It listens to every subscribed
 * channel for the module-wide bindings, and logs its connection, subscriptions and errors.
 */
public class PusherModule extends KrollModule implements PresenceChannelEventListener, ConnectionEventListener
{
	/**
	 * Shared by module, channel and connection bindings, so ids are unique across all three; only
	 * the synchronized nextBindingId changes it.
	 */
	private static long lastBindingId = 0;

	/**
	 * Concurrent because onEvent iterates it as events arrive while script calls may add or remove
	 * entries; its iterators do not throw ConcurrentModificationException.
	 */
	private final Map<Long, Binding> bindings = new ConcurrentHashMap<Long, Binding>();
	private final Map<String, ChannelProxy> channels = new HashMap<String, ChannelProxy>();
	private Pusher pusher;
	private ConnectionProxy connection;
	/**
	 * Read only by dosetup, so a change takes effect at the next dosetup, as the reconnect test
	 * relies on.
	 */
	private boolean autoReconnect = true;
	private String channel_auth_endpoint;

	// Goes to the JavaScript log function where one is set, else to the Android log.
	private final PusherLogger logger = new PusherLogger() {
		@Override
		public void log(String message) {
			KrollFunction log = (KrollFunction) properties.get("log");
			if (log == null) {
				super.log(message);
			} else {
				log.call(message);
			}
		}
	};

	/** A JavaScript function bound to one event, or to every event where the name is null. */
	static class Binding implements SubscriptionEventListener
	{
		private final String event;
		private final KrollFunction function;

		Binding(String event, KrollFunction function)
		{
			this.event = event;
			this.function = function;
		}

		@Override
		public void onEvent(PusherEvent pusherEvent)
		{
			// A null event name matches every event. The data field holds the raw payload string,
			// which scripts JSON.parse themselves.
			if (event == null || event.equals(pusherEvent.getEventName())) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("name", pusherEvent.getEventName());
				data.put("channel", pusherEvent.getChannelName());
				data.put("data", pusherEvent.getData());
				function.call(data);
			}
		}
	}

	static synchronized long nextBindingId()
	{
		return ++lastBindingId;
	}

	public void dosetup(HashMap options)
	{
		PusherOptions pusherOptions = new PusherOptions();
		if (options.get("host") != null) {
			pusherOptions.setHost((String) options.get("host"));
		}
		if (options.get("port") != null) {
			// One port serves both plain and TLS sockets, so port 8080 is used whichever scheme
			// the encrypted option picks.
			int port = ((Number) options.get("port")).intValue();
			pusherOptions.setWsPort(port).setWssPort(port);
		}
		// TLS stays on unless encrypted is exactly false; a missing value or any other value keeps
		// it on.
		pusherOptions.setUseTLS(!Boolean.FALSE.equals(options.get("encrypted")));
		// The lambda reads channel_auth_endpoint at each authorization, so the endpoint may be set
		// after dosetup, as long as it is set before a private or presence subscribe.
		pusherOptions.setChannelAuthorizer((channelName, socketId) ->
			new HttpChannelAuthorizer(channel_auth_endpoint).authorize(channelName, socketId));
		if (!autoReconnect) {
			// No reconnection attempts are made while autoReconnect is off, so a dropped
			// connection stays disconnected.
			pusherOptions.setMaxReconnectionAttempts(0);
		}
		pusher = new Pusher((String) options.get("key"), pusherOptions);
		// The module logs every state change, while the ConnectionProxy wraps the same connection
		// for script bindings.
		pusher.getConnection().bind(ConnectionState.ALL, this);
		connection = new ConnectionProxy(pusher.getConnection());
	}

	public void doconnect()
	{
		pusher.connect();
	}

	public void disconnect()
	{
		pusher.disconnect();
	}

	public ConnectionProxy getConnection()
	{
		return connection;
	}

	public boolean getAutoReconnect()
	{
		return autoReconnect;
	}

	public void setAutoReconnect(Boolean autoReconnect)
	{
		this.autoReconnect = autoReconnect;
	}

	public String getChannel_auth_endpoint()
	{
		return channel_auth_endpoint;
	}

	public void setChannel_auth_endpoint(String channel_auth_endpoint)
	{
		this.channel_auth_endpoint = channel_auth_endpoint;
	}

	public void setLog(KrollFunction log)
	{
		properties.put("log", log);
	}

	public ChannelProxy subscribeChannelNative(String name)
	{
		Channel channel;
		// The prefix picks the channel kind: 'presence-room' gives a presence channel, 'private-x'
		// a private one, and 'news' a public one. The module is the listener for the subscription,
		// authorization and member callbacks.
		if (name.startsWith("presence-")) {
			channel = pusher.subscribePresence(name, this);
		} else if (name.startsWith("private-")) {
			channel = pusher.subscribePrivate(name, this);
		} else {
			channel = pusher.subscribe(name, this);
		}
		// Makes every event on this channel reach the module-wide bindings through onEvent.
		channel.bindGlobal(this);
		ChannelProxy channelProxy = new ChannelProxy(this, channel);
		// A later subscribe under the same name replaces the proxy kept here.
		channels.put(name, channelProxy);
		return channelProxy;
	}

	public void unsubscribeChannel(String name)
	{
		pusher.unsubscribe(name);
		// Once the name is removed, sendEvent under it returns false.
		channels.remove(name);
	}

	public long bindNative(String event, KrollFunction function)
	{
		long id = nextBindingId();
		bindings.put(id, new Binding(event, function));
		return id;
	}

	public long bindAllNative(KrollFunction function)
	{
		return bindNative(null, function);
	}

	public void unbindNative(long id)
	{
		// An unknown id is ignored.
		bindings.remove(id);
	}

	public void unbindAllNative()
	{
		bindings.clear();
	}

	/** Sends a client event on a subscribed channel; false where there is none to send it on. */
	public boolean sendEvent(String event, String channel, Object data)
	{
		ChannelProxy channelProxy = channels.get(channel);
		return channelProxy != null && channelProxy.sendEvent(event, data);
	}

	@Override
	public void onEvent(PusherEvent event)
	{
		for (Binding binding : bindings.values()) {
			binding.onEvent(event);
		}
	}

	@Override
	public void onSubscriptionSucceeded(String channelName)
	{
		logger.log("Subscribed to " + channelName);
	}

	@Override
	public void onAuthenticationFailure(String message, Exception e)
	{
		logger.log("Authentication failure: " + message);
	}

	@Override
	public void onUsersInformationReceived(String channelName, Set<User> users)
	{
		logger.log(users.size() + " members in " + channelName);
	}

	@Override
	public void userSubscribed(String channelName, User user)
	{
		logger.log("Member " + user.getId() + " joined " + channelName);
	}

	@Override
	public void userUnsubscribed(String channelName, User user)
	{
		logger.log("Member " + user.getId() + " left " + channelName);
	}

	@Override
	public void onConnectionStateChange(ConnectionStateChange change)
	{
		logger.log("State changed from " + change.getPreviousState() + " to " + change.getCurrentState());
	}

	@Override
	public void onError(String message, String code, Exception e)
	{
		// For example, message 'Bad' with code 4001 logs 'Error: Bad (4001)'; a null code drops
		// the parentheses.
		logger.log("Error: " + message + (code == null ? "" : " (" + code + ")"));
	}
}
