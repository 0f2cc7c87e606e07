package id.web.jadwalevent.jadwaljobfair;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.ThreadPoolExecutor;

/** Starts stubs/api/ApiServer once for the test run and points ApiResource at it. */
final class ApiStub {
	static synchronized void start() throws Exception {
		if (System.getProperty("api.base_url") != null) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		final Process server = new ProcessBuilder(java, "stubs/api/ApiServer.java", "0", "stubs/api/posts.txt")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("api.base_url", "http://127.0.0.1:" + port + "/gunglor");
	}

	/** Runs the main looper until every AsyncTask has finished and its result is shown. */
	static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		do {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		} while (pool.getTaskCount() != pool.getCompletedTaskCount() && System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
