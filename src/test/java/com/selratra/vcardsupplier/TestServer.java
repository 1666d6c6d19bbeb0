package com.selratra.vcardsupplier;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.vcardsupplier.http.UrlManager;
import com.selratra.vcardsupplier.http.data.CommonResponse;
import com.selratra.vcardsupplier.http.data.login.LoginEntity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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
		Field manager = UrlManager.class.getDeclaredField("mManager");
		manager.setAccessible(true);
		manager.set(null, null);
		UrlManager.init(RuntimeEnvironment.getApplication(), new String[] { server.baseUrl() },
				UrlManager.PROTOCOL_VERSION);
		VCardAppcation.setLoginEntity(null);
		VCardAppcation.setCookie(null);
		return server;
	}

	/** Lets Volley's threads answer and idles the main looper until done holds (at most 5 s). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Signs in on the server as the app's /login does and keeps the session as the app would. */
	public static void signIn(ShopServer server, String user, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/login").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}")
				.getBytes(StandardCharsets.UTF_8));
		String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		VCardAppcation.setCookie(c.getHeaderField("PORTAL_SCARD_SESSION"));
		CommonResponse<LoginEntity> response = new Gson().fromJson(body,
				new TypeToken<CommonResponse<LoginEntity>>() {}.getType());
		VCardAppcation.applicationLogin(response.getData());
	}
}
