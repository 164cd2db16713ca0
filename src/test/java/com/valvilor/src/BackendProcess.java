package com.valvilor.src;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the backend stand-in (stubs/backend) once per JVM, as a separate process on port 443 of
 * this machine, and stops it when the JVM ends. The JVM reaches it through jdk.net.hosts.file and
 * trusts its certificate through javax.net.ssl.trustStore (both set in pom.xml's argLine).
 */
public final class BackendProcess {
	private static Process process;
	/** The backend's output lines since it started listening. */
	private static final List<String> OUTPUT = new ArrayList<>();

	private BackendProcess() {
	}

	public static synchronized void ensureStarted() {
		if (process != null) {
			return;
		}
		String base = System.getProperty("user.dir");
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		try {
			process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "backend.BackendServer",
					base + "/stubs/backend/data", System.getProperty("backend.port", "443"),
					System.getProperty("javax.net.ssl.trustStore", base + "/target/backend/truststore.p12"), "--end-with-input")
					.redirectErrorStream(true).start();
			BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = out.readLine()) != null && !line.startsWith("backend stand-in listening")) {
				System.out.println("[backend] " + line);
			}
			if (line == null) {
				throw new IllegalStateException("the backend stand-in did not start");
			}
			Thread drain = new Thread(() -> {
				try {
					String l;
					while ((l = out.readLine()) != null) {
						System.out.println("[backend] " + l);
						synchronized (OUTPUT) {
							OUTPUT.add(l);
						}
					}
				} catch (IOException ignored) {
					// the process ended
				}
			}, "backend-output");
			drain.setDaemon(true);
			drain.start();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				process.destroyForcibly();
				try {
					process.waitFor();
				} catch (InterruptedException ignored) {
					Thread.currentThread().interrupt();
				}
			}));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The last line the backend printed that starts with the prefix, or null. */
	public static String lastLine(String prefix) {
		synchronized (OUTPUT) {
			for (int i = OUTPUT.size() - 1; i >= 0; i--) {
				if (OUTPUT.get(i).startsWith(prefix)) {
					return OUTPUT.get(i);
				}
			}
		}
		return null;
	}

	/** How many lines the backend printed that start with the prefix. */
	public static int count(String prefix) {
		synchronized (OUTPUT) {
			return (int) OUTPUT.stream().filter(l -> l.startsWith(prefix)).count();
		}
	}
}
