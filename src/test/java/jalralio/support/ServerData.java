package jalralio.support;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Data of the stand-in server for a test: its default files, and overlay folders that replace some
 * of them (the server's --data option).
 */
public final class ServerData {

	private ServerData() {
	}

	/** The text of a default data file. */
	public static String read(String name) throws IOException {
		return new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8);
	}

	/**
	 * Writes the (name, text) pairs into a new overlay folder and returns the server arguments
	 * that use it.
	 */
	public static String[] overlay(String... nameAndText) throws IOException {
		Path dir = Files.createTempDirectory(Paths.get("target"), "data");
		for (int i = 0; i < nameAndText.length; i += 2) {
			Files.write(dir.resolve(nameAndText[i]), nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		return new String[]{"--data", dir.toAbsolutePath().toString()};
	}
}
