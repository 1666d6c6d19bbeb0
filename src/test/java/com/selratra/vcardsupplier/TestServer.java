/*
 * Test helpers that run a ShopServer for one test and wire the app to it. start clears the app's
 * static URL manager and saved login, then inits the manager with the server's base URL. signIn
 * posts to /login directly and stores the cookie and login data, so a test can open screens
 * already signed in. answer swaps the server's root handler for one that intercepts matching paths
 * a set number of times and passes every other request to server.handle. waitFor polls a condition
 * while running the main looper, so replies delivered as main-thread callbacks actually get
 * handled.
 */
package com.selratra.vcardsupplier;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.vcardsupplier.http.UrlManager;
import com.selratra.vcardsupplier.http.data.CommonResponse;
import com.selratra.vcardsupplier.http.data.login.LoginEntity;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Starts a fresh stand-in server for one test and points the app at it, the way the run command
 * does (UrlManager.init before first use). The app's statics outlive a Robolectric test, so the
 * UrlManager and the saved login of an earlier test are cleared first.
 */
public final class TestServer {

	private TestServer() {
	}

	public static ShopServer start() throws Exception {
		ShopServer server = ShopServer.start(0);
		// mManager is nulled by reflection so that init sets up a manager for this test's server
		// instead of meeting the one an earlier test left in the static field.
		Field manager = UrlManager.class.getDeclaredField("mManager");
		manager.setAccessible(true);
		manager.set(null, null);
		UrlManager.init(RuntimeEnvironment.getApplication(), new String[] { server.baseUrl() },
				UrlManager.PROTOCOL_VERSION);
		// Both are cleared so every test starts signed out; signIn sets them again.
		VCardAppcation.setLoginEntity(null);
		VCardAppcation.setCookie(null);
		return server;
	}

	/** Lets Volley's threads answer and idles the main looper until done holds (at most 5 s). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds, each sleeping 50 ms and idling 50 ms of looper time. The condition
		// is checked before each round, so one that already holds costs nothing. On timeout the
		// loop just ends without failing, and the caller's own assertion reports the failure.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			// The sleep gives the network threads time to reply; idling the main looper then runs
			// the callbacks they posted.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Signs in on the server as the app's /login does and keeps the session as the app would. */
	public static void signIn(ShopServer server, String user, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/login").openConnection();
		// With doOutput set and a body written, HttpURLConnection sends a POST rather than a GET.
		c.setDoOutput(true);
		c.getOutputStream().write(("{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}")
				.getBytes(StandardCharsets.UTF_8));
		// Reading the body completes the exchange before the session header is taken from the
		// reply.
		String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		VCardAppcation.setCookie(c.getHeaderField("PORTAL_SCARD_SESSION"));
		CommonResponse<LoginEntity> response = new Gson().fromJson(body,
				new TypeToken<CommonResponse<LoginEntity>>() {}.getType());
		VCardAppcation.applicationLogin(response.getData());
	}

	/** From now on the server answers every request whose path ends with path with this JSON. */
	public static List<String> answer(ShopServer server, String path, String json) throws Exception {
		// Integer.MAX_VALUE times means the JSON is served for every matching request for the rest
		// of the test.
		return answer(server, path, Integer.MAX_VALUE, 200, json.getBytes(StandardCharsets.UTF_8),
				"Content-Type", "application/json; charset=utf-8");
	}

	/**
	 * The next times requests whose path ends with path get this status, body and header name and
	 * value pairs instead of the server's answer; other requests reach the server. Returns the
	 * bodies of the requests so answered.
	 */
	public static List<String> answer(ShopServer server, String path, int times, int status, byte[] body,
			String... headers) throws Exception {
		Field f = ShopServer.class.getDeclaredField("mServer");
		f.setAccessible(true);
		HttpServer http = (HttpServer) f.get(server);
		// Synchronized because the server's handler thread adds bodies while the test thread reads
		// the list.
		List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		// getAndDecrement returns the value before the decrement: with times 2, the first two
		// matches see 2 and 1 and are intercepted, and the third sees 0 and goes on to the server.
		AtomicInteger left = new AtomicInteger(times);
		// HttpServer refuses a second context on a path that is already bound, so the old root
		// context must be removed first. A later call to answer therefore replaces this
		// interceptor instead of stacking on top of it.
		http.removeContext("/");
		http.createContext("/", exchange -> {
			// The path is tested first, so requests to other paths never use up the count.
			if (!exchange.getRequestURI().getPath().endsWith(path) || left.getAndDecrement() <= 0) {
				server.handle(exchange);
				return;
			}
			asked.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			for (int i = 0; i < headers.length; i += 2) {
				exchange.getResponseHeaders().set(headers[i], headers[i + 1]);
			}
			// HttpExchange treats a length of -1 as "no body" and a length of 0 as a chunked body,
			// so an empty body must be sent as -1.
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		return asked;
	}
}
