package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part, not the app's: runs the stand-in server (stubs/server/server.py) as its own
 * process on the loopback address the JVM's hosts file points every service host at
 * (system properties stub.ip and stub.dir, set by the build).
 */
public final class StubServer {

	/** Kept in the system properties, which every sandbox class loader of the test run shares. */
	private static final String PROCESS = "stub.process";
	private static final String ARGS = "stub.args";

	private StubServer() {
	}

	/**
	 * Starts the server with the given extra arguments (e.g. "--data", dir), or keeps the running
	 * one when it was started with the same arguments.
	 */
	public static synchronized void start(String... extra) throws IOException {
		String args = String.join(" ", extra);
		Process process = (Process) System.getProperties().get(PROCESS);
		if (process != null && process.isAlive() && args.equals(System.getProperty(ARGS))) {
			return;
		}
		stop();
		String dir = System.getProperty("stub.dir", "target/stub");
		List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/server/server.py",
				"--ip", System.getProperty("stub.ip", "127.0.0.1"), "--cert", dir + "/stub.pem", "--files", dir + "/files"));
		command.addAll(Arrays.asList(extra));
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null && !line.contains("READY")) {
			System.out.println("[server] " + line);
		}
		if (line == null) {
			throw new IOException("the stand-in server did not start");
		}
		Thread drain = new Thread(() -> {
			try {
				String l;
				while ((l = reader.readLine()) != null) {
					System.out.println("[server] " + l);
				}
			} catch (IOException ignored) {
			}
		});
		drain.setDaemon(true);
		drain.start();
		System.getProperties().put(PROCESS, process);
		System.setProperty(ARGS, args);
	}

	public static synchronized void stop() {
		Process process = (Process) System.getProperties().remove(PROCESS);
		if (process != null) {
			process.destroy();
			try {
				process.waitFor();
			} catch (InterruptedException ignored) {
			}
		}
	}

	/**
	 * What the server holds now, as the JSON text of its state page.
	 */
	public static String state() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://secure.printshop.example/__state").openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
	}

	static {
		if (System.getProperties().put("stub.hook", Boolean.TRUE) == null) {
			Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
		}
	}
}
