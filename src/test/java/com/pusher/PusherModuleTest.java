/*
 * Drives the Pusher module through JavaScript evaluated in the app's Rhino runtime, against a
 * local Pusher service and a channel auth endpoint that share one key and secret. Each test starts
 * the app afresh. Scripts record what the callbacks see in the arrays lines, seen and changes,
 * which Java then polls with await. The tests cover connection states, reconnection, public
 * channel bindings, presence members with client events exchanged with a second Java client, and
 * proxy creation with argument checks.
 */
package com.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.java_websocket.WebSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.belrono.rc.ChatterboxActivity;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PresenceChannel;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.util.HttpChannelAuthorizer;

import pusher.ChannelAuthEndpoint;
import pusher.PusherService;

/** The Pusher module from JavaScript, in the runtime that the app started, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class PusherModuleTest
{
	private static final String KEY = "app-key", SECRET = "app-secret";

	private PusherService service;
	private ChannelAuthEndpoint auth;
	private RhinoRuntime runtime;

	@Before
	public void startApp() throws Exception
	{
		// Port 0 takes a free port, which getPort reads back for the script options.
		service = new PusherService(0, KEY, SECRET);
		service.startAndWait();
		auth = new ChannelAuthEndpoint(0, KEY, SECRET);
		Robolectric.buildActivity(ChatterboxActivity.class).setup();
		runtime = (RhinoRuntime) KrollRuntime.getInstance();
		// The endpoint URL is made for user ann, so this client joins presence channels as ann.
		runtime.evaluate("var pusher = require('com.pusher'), lines = [], seen = [], changes = [];"
			+ "var options = {key: '" + KEY + "', host: '127.0.0.1', port: " + service.getPort() + ", encrypted: false};"
			+ "pusher.log = function (line) { lines.push(line); };"
			+ "pusher.channel_auth_endpoint = '" + auth.url("ann") + "';");
	}

	@After
	public void stop() throws Exception
	{
		// getConnection is null until dosetup runs, so tests that never set up skip the
		// disconnect.
		runtime.evaluate("if (pusher.getConnection()) pusher.disconnect()");
		service.stop(1000);
		auth.stop();
	}

	private void await(String condition) throws InterruptedException
	{
		// Polls up to 100 times at 50 ms, about five seconds. It then asserts once more with the
		// condition as the message, so a failure names the condition.
		for (int i = 0; i < 100 && !Boolean.TRUE.equals(runtime.evaluate(condition)); i++) {
			Thread.sleep(50);
		}
		assertEquals(condition, true, runtime.evaluate(condition));
	}

	private void connect() throws InterruptedException
	{
		// Records each new state in changes. The array keeps its earlier entries across a second
		// connect.
		runtime.evaluate("pusher.dosetup(options); var connection = pusher.getConnection();"
			+ "connection.bindAllNative(function (change) { changes.push(change.current); });"
			+ "pusher.doconnect();");
		await("connection.getState() == 'connected'");
	}

	@Test
	public void connectsLogsAndDisconnects() throws Exception
	{
		// The state names hold an I, which a Turkish device changes case to a dotted or dotless i.
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			runtime.evaluate("pusher.dosetup(options); var connection = pusher.getConnection();"
				+ "connection.bindNative('connected', function (change) { seen.push(change.previous + ' to ' + change.current); });"
				+ "connection.bindNative('disconnected', function (change) { seen.push(change.current); });"
				+ "pusher.doconnect();");
			await("seen.length == 1 && connection.getState() == 'connected'");
			// The 'connected' binding gets the change into connected, so its previous state is
			// connecting.
			assertEquals("connecting to connected", runtime.evaluate("seen[0]"));
			// The log line prints the enum names as they are, in upper case.
			await("lines.indexOf('State changed from CONNECTING to CONNECTED') >= 0");
			assertEquals("function", runtime.evaluate("typeof pusher.log"));

			runtime.evaluate("pusher.disconnect()");
			await("seen[1] == 'disconnected' && connection.getState() == 'disconnected'");
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void reconnectsOnlyWhenAsked() throws Exception
	{
		connect();
		for (WebSocket socket : service.getConnections()) {
			// The server closes the socket with 4200, a code in Pusher's reconnect range; the next
			// wait checks that the client comes back by itself.
			socket.close(4200, "reconnect");
		}
		await("changes.indexOf('reconnecting') >= 0 && connection.getState() == 'connected'");

		// autoReconnect is read by dosetup, so it is set here before connect() builds a new client
		// that makes no reconnection attempts.
		runtime.evaluate("pusher.disconnect(); pusher.autoReconnect = false;");
		await("connection.getState() == 'disconnected'");
		connect();
		for (WebSocket socket : service.getConnections()) {
			socket.close(4200, "reconnect");
		}
		// Without reconnection attempts, the same close leaves the client disconnected.
		await("connection.getState() == 'disconnected'");
		assertEquals(false, runtime.evaluate("pusher.autoReconnect"));
	}

	@Test
	public void publicChannelEventsReachTheBoundFunctions() throws Exception
	{
		connect();
		runtime.evaluate("var news = pusher.subscribeChannelNative('news'), all = [];"
			+ "var id = news.bindNative('story', function (e) { seen.push(e.channel + ' ' + e.name + ' ' + JSON.parse(e.data).title); });"
			+ "pusher.bindAllNative(function (e) { all.push(e.name); });");
		// Waiting for the subscription log keeps the trigger from arriving before the channel is
		// joined.
		await("lines.indexOf('Subscribed to news') >= 0");
		service.trigger("news", "story", "{\"title\":\"one\"}");
		await("seen.length == 1 && all.length == 1");
		assertEquals("news story one", runtime.evaluate("seen[0]"));

		runtime.evaluate("news.unbindNative(id)");
		service.trigger("news", "story", "{\"title\":\"two\"}");
		// After the unbind, only the module-wide function sees the second story: all reaches 2
		// while seen stays at 1.
		await("all.length == 2");
		assertEquals(1, ((Number) runtime.evaluate("seen.length")).intValue());
		assertEquals("news", runtime.evaluate("news.getName()"));
		// news is a public channel, not a PrivateChannel, so no client event is sent.
		assertEquals(false, runtime.evaluate("pusher.sendEvent('client-story', 'news', 'x')"));
	}

	@Test
	public void presenceMembersAndClientEvents() throws Exception
	{
		// A second client, bob, is authorized through the same endpoint under his own user id.
		Pusher bob = new Pusher(KEY, new PusherOptions().setHost("127.0.0.1").setWsPort(service.getPort()).setUseTLS(false)
			.setChannelAuthorizer(new HttpChannelAuthorizer(auth.url("bob"))));
		BlockingQueue<PusherEvent> bobSaw = new LinkedBlockingQueue<PusherEvent>();
		bob.connect();
		PresenceChannel bobRoom = bob.subscribePresence("presence-room");
		bobRoom.bindGlobal(bobSaw::add);
		connect();
		runtime.evaluate("var room = pusher.subscribeChannelNative('presence-room');"
			+ "room.bindNative('client-wave', function (e) { seen.push(JSON.parse(e.data).from); });");
		// The member keys come from both authorizations; sort fixes their order.
		await("Object.keys(room.getMembers()).sort().join() == 'ann,bob'");
		// This yields 'bob' only if bob's info has the name bob and an unknown id gives null.
		assertEquals("bob", runtime.evaluate("room.getUser('bob').name + (room.getUser('carl') === null ? '' : '?')"));

		// An object is sent as JSON and arrives at bob as {"text":"hi"}.
		assertEquals(true, runtime.evaluate("pusher.sendEvent('client-hello', 'presence-room', {text: 'hi'})"));
		PusherEvent hello = bobSaw.poll(5, TimeUnit.SECONDS);
		// Skips the pusher_internal events that bob's global binding also receives. A null poll
		// after five seconds fails the test.
		while (hello.getEventName().startsWith("pusher_internal:")) {
			hello = bobSaw.poll(5, TimeUnit.SECONDS);
		}
		assertEquals("client-hello", hello.getEventName());
		assertEquals("{\"text\":\"hi\"}", hello.getData());

		bobRoom.trigger("client-wave", "{\"from\":\"bob\"}");
		await("seen[0] == 'bob'");
		bob.disconnect();
		// bob leaving shows in the module log and in a fresh members snapshot.
		await("lines.indexOf('Member bob left presence-room') >= 0 && Object.keys(room.getMembers()).join() == 'ann'");
		runtime.evaluate("room.unsubscribe()");
		// unsubscribe removed the name from the module's map, so sendEvent finds no channel.
		assertEquals(false, runtime.evaluate("pusher.sendEvent('client-hello', 'presence-room', 'x')"));
	}

	@Test
	public void buildsProxiesAndRejectsTooFewArguments()
	{
		// Proxies made from script have the module's Channel and Connection objects as their
		// prototypes.
		assertEquals(true, runtime.evaluate("Object.getPrototypeOf(pusher.createChannel()) === pusher.Channel"
			+ " && Object.getPrototypeOf(pusher.createConnection()) === pusher.Connection"));
		// Calling with one argument where two are declared throws in the script, with the counts
		// in the message.
		assertTrue(runtime.evaluate("try { pusher.bindNative('story'); 'bound' } catch (e) { String(e) }").toString()
			.contains("Expected 2 but got 1"));
	}
}
