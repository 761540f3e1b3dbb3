/*
 * Exposes the client's connection to JavaScript: its state as a lower-case name, and functions
 * bound to one state or to all states. Each function is wrapped in a StateBinding and kept under
 * an id from PusherModule's shared counter. The binding remembers its state because unbinding has
 * to name that same state. Names are cased with Locale.ROOT, so 'reconnecting' still maps to
 * RECONNECTING where the default locale changes the case of i, as Turkish does.
 */
package com.pusher;

import java.util.HashMap;
import java.util.Locale;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;

import com.pusher.client.connection.Connection;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;

/** The client's connection, with the JavaScript functions bound to its changes of state. */
public class ConnectionProxy extends KrollProxy
{
	private final HashMap<Long, StateBinding> bindings = new HashMap<Long, StateBinding>();
	private Connection connection;

	/** A JavaScript function that gets the previous and the current state, in lower case. */
	private static class StateBinding implements ConnectionEventListener
	{
		private final ConnectionState state;
		private final KrollFunction function;

		StateBinding(ConnectionState state, KrollFunction function)
		{
			this.state = state;
			this.function = function;
		}

		@Override
		public void onConnectionStateChange(ConnectionStateChange change)
		{
			HashMap<String, Object> data = new HashMap<String, Object>();
			// For example, a change from CONNECTING to CONNECTED calls the function with
			// {previous: 'connecting', current: 'connected'}.
			data.put("previous", change.getPreviousState().name().toLowerCase(Locale.ROOT));
			data.put("current", change.getCurrentState().name().toLowerCase(Locale.ROOT));
			function.call(data);
		}

		/**
		 * Errors are not passed to these functions; the module logs them through its own listener.
		 */
		@Override
		public void onError(String message, String code, Exception e)
		{
		}
	}

	public ConnectionProxy()
	{
	}

	ConnectionProxy(Connection connection)
	{
		this.connection = connection;
	}

	public String getState()
	{
		return connection.getState().name().toLowerCase(Locale.ROOT);
	}

	public long bindNative(String state, KrollFunction function)
	{
		// An unknown state name makes valueOf throw IllegalArgumentException, which reaches the
		// script.
		return bind(ConnectionState.valueOf(state.toUpperCase(Locale.ROOT)), function);
	}

	public long bindAllNative(KrollFunction function)
	{
		return bind(ConnectionState.ALL, function);
	}

	private long bind(ConnectionState state, KrollFunction function)
	{
		StateBinding binding = new StateBinding(state, function);
		connection.bind(state, binding);
		long id = PusherModule.nextBindingId();
		bindings.put(id, binding);
		return id;
	}

	/**
	 * An id that is not in this map, such as one returned by a channel's bindNative, does nothing.
	 */
	public void unbindNative(long id)
	{
		StateBinding binding = bindings.remove(id);
		if (binding != null) {
			connection.unbind(binding.state, binding);
		}
	}

	public void unbindAllNative()
	{
		for (StateBinding binding : bindings.values()) {
			connection.unbind(binding.state, binding);
		}
		bindings.clear();
	}
}
