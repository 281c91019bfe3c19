/*
 * ensureStarted runs the stub server's source file as a child Java process and blocks until its
 * output says it is ready. A daemon thread then keeps reading the output, and a shutdown hook
 * calls stop when the JVM exits. The static process is shared, and both public methods are
 * synchronized, so concurrent callers start at most one server.
 */
package com.selvevio.artfund.testsupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

/** Starts stubs/server/StubServer.java once per test JVM (unless one already listens on port 80) on its sample data. */
public final class StubServerProcess {
    private static Process process;

    private StubServerProcess() {
    }

    public static synchronized void ensureStarted() throws Exception {
        // Nothing is launched if this JVM has already started a server or if anything already
        // answers on port 80.
        if (process != null || listening()) {
            return;
        }
        // Uses the java binary of the running JVM, which can run a single source file directly.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/server/StubServer.java", "--out", "target/stub-server")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // Server output is echoed with a prefix until the ready line appears; if the stream ends
        // first, line is null and start-up fails.
        while ((line = out.readLine()) != null && !line.contains("stub server ready")) {
            System.out.println("[stub server] " + line);
        }
        if (line == null) {
            throw new IllegalStateException("stub server did not start");
        }
        // Keeps reading after start-up so a full output pipe cannot block the child.
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // keep the pipe empty
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        Runtime.getRuntime().addShutdownHook(new Thread(StubServerProcess::stop));
    }

    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try {
                // Waits at most 5 seconds; the process reference is cleared even if it has not
                // exited or the wait is interrupted.
                process.waitFor(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            process = null;
        }
    }

    private static boolean listening() {
        // Any accepted loopback connection counts as listening; every failure, refused or
        // otherwise, gives false.
        try (Socket ignored = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
