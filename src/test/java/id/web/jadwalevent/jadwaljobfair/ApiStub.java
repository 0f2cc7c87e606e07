package id.web.jadwalevent.jadwaljobfair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts stubs/api/ApiServer once for the test run and points ApiResource at it. Background work
 * waits for settle(), so that, as on a device, a screen is drawn with its menu before an answer
 * arrives.
 */
final class ApiStub {
	private static final List<Runnable> background = new ArrayList<Runnable>();

	static synchronized void start() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		if (System.getProperty("api.base_url") != null) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process server = new ProcessBuilder(java, "stubs/api/ApiServer.java", "0", "stubs/api/posts.txt")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("api.base_url", "http://127.0.0.1:" + port + "/gunglor");
	}

	static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** Draws the screens, then runs the waiting background work and shows its results, until none is left. */
	static void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			while (!background.isEmpty()) {
				background.remove(0).run();
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (!background.isEmpty());
	}
}
