package com.solnenor.stats;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;

/**
 * Starts the stand-in server with the plug-in on a fresh plugins/ folder (under target/) and
 * returns what the console printed.
 */
abstract class ServerTest {

	static final File FOLDER = new File("plugins/Stats");

	Server server;

	interface Step {
		void run() throws Exception;
	}

	static String capture(Step step) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			step.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	/** Writes Config.yml first unless config is null, runs the lines, then enables the plug-in. */
	String start(String config, String... before) throws Exception {
		if (FOLDER.exists()) {
			try (Stream<Path> files = Files.walk(FOLDER.toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		if (config != null) {
			FOLDER.mkdirs();
			Files.writeString(new File(FOLDER, "Config.yml").toPath(), config);
		}
		return capture(() -> {
			server = new Server();
			for (String line : before) {
				server.run(line);
			}
			server.enable();
		});
	}

	/** Console lines, as a user types them. */
	String run(String... lines) throws Exception {
		return capture(() -> {
			for (String line : lines) {
				server.run(line);
			}
		});
	}
}
