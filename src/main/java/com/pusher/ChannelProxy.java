/*
 * Wraps one subscribed channel for JavaScript. bindNative registers a PusherModule.Binding on the
 * channel and keeps it under an id from the module-wide counter, so unbindNative can find it
 * again. unsubscribe goes through the module so the module's name map stays in step. getMembers
 * and getUser read a presence channel's users as MembersProxy info maps.
 */
package com.pusher;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;

import com.google.gson.Gson;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PresenceChannel;
import com.pusher.client.channel.PrivateChannel;
import com.pusher.client.channel.User;

/** A subscribed channel, with the JavaScript functions bound to it. */
public class ChannelProxy extends KrollProxy
{
	private static final Gson GSON = new Gson();

	/**
	 * Maps each id to the listener bound for it. An entry leaves on unbind, so a second unbind
	 * with the same id finds nothing and does nothing.
	 */
	private final HashMap<Long, PusherModule.Binding> bindings = new HashMap<Long, PusherModule.Binding>();
	private PusherModule module;
	private Channel channel;

	/**
	 * A proxy made through this constructor has no module or channel; only the proxies that
	 * subscribeChannelNative builds have them.
	 */
	public ChannelProxy()
	{
	}

	ChannelProxy(PusherModule module, Channel channel)
	{
		this.module = module;
		this.channel = channel;
	}

	public String getName()
	{
		return channel.getName();
	}

	public long bindNative(String event, KrollFunction function)
	{
		PusherModule.Binding binding = new PusherModule.Binding(event, function);
		// The listener is bound globally because the Binding filters on the event name itself; a
		// null name lets every event through.
		channel.bindGlobal(binding);
		long id = PusherModule.nextBindingId();
		bindings.put(id, binding);
		return id;
	}

	public long bindAllNative(KrollFunction function)
	{
		return bindNative(null, function);
	}

	public void unbindNative(long id)
	{
		PusherModule.Binding binding = bindings.remove(id);
		if (binding != null) {
			channel.unbindGlobal(binding);
		}
	}

	public void unbindAllNative()
	{
		for (PusherModule.Binding binding : bindings.values()) {
			channel.unbindGlobal(binding);
		}
		bindings.clear();
	}

	/**
	 * Sends a client event to the channel's other members, the data as JSON unless it is a
	 * string; false on a channel that takes no client events or is not subscribed yet.
	 */
	public boolean sendEvent(String event, Object data)
	{
		// PresenceChannel extends PrivateChannel, so presence channels pass this check too, as the
		// presence test shows.
		if (!(channel instanceof PrivateChannel) || !channel.isSubscribed()) {
			return false;
		}
		((PrivateChannel) channel).trigger(event, data instanceof String ? (String) data : GSON.toJson(data));
		return true;
	}

	public void unsubscribe()
	{
		module.unsubscribeChannel(getName());
	}

	/**
	 * Works only on a presence channel, because any other channel fails the cast. Each call makes
	 * a fresh snapshot of the members.
	 */
	public MembersProxy getMembers()
	{
		return new MembersProxy(((PresenceChannel) channel).getUsers());
	}

	public Map<String, String> getUser(String id)
	{
		for (User user : ((PresenceChannel) channel).getUsers()) {
			if (user.getId().equals(id)) {
				return MembersProxy.info(user);
			}
		}
		return null;
	}
}
