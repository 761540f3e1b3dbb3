/*
 * Builds the members object from a set of presence users. Each user's info JSON is parsed by Gson
 * into a string-to-string map and stored as a property under the user's id. The static info method
 * is also what ChannelProxy.getUser returns.
 */
package com.pusher;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

import org.appcelerator.kroll.KrollProxy;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pusher.client.channel.User;

/** A presence channel's members: JavaScript reads each member's info under its id. */
public class MembersProxy extends KrollProxy
{
	private static final Gson GSON = new Gson();
	private static final Type INFO = new TypeToken<Map<String, String>>() {}.getType();

	MembersProxy(Set<User> users)
	{
		for (User user : users) {
			properties.put(user.getId(), info(user));
		}
	}

	static Map<String, String> info(User user)
	{
		return GSON.fromJson(user.getInfo(), INFO);
	}
}
