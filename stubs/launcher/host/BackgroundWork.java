package host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.Map;

/**
 * The host's part, not the app's: a process ends with its work. Robolectric keeps the threads of
 * the last test (AsyncTask, Volley and image loader pools) while it sets up the next one, so the
 * tasks the last test's app left running (thumbnails of a gallery, image requests) would go on
 * against the environment being rebuilt. Before each test's application is set up, this waits
 * (a minute at most) until no thread runs the app's or its libraries' work
 * (META-INF/services names this plug-in).
 */
public class BackgroundWork implements TestEnvironmentLifecyclePlugin {

	private static final String[] WORK = {"jalralio.", "com.ixbelio.", "android.os.AsyncTask$", "com.android.volley.toolbox.",
			"com.nostra13.universalimageloader.core.LoadAndDisplayImageTask"};

	@Override
	public void onSetupApplicationState() {
		long end = System.currentTimeMillis() + 60000;
		while (busy() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				for (String work : WORK) {
					if (frame.getClassName().startsWith(work)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
