// Stand-in for the gomobile-bound Xray core (package mobile of a locally built AAR; no registry
// serves it). A plain stand-in for a whole tunnel engine: run reads the config file and then
// blocks like the real core until stop is called; it carries no traffic. Only run and stop, the
// members our code calls.
package mobile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Mobile {
    private static final Object lock = new Object();
    private static boolean stopRequested;

    private Mobile() {
    }

    /** Starts the core with the JSON config at configPath and returns only after stop(). */
    public static void run(String configPath) throws IOException, InterruptedException {
        if (Files.readAllBytes(Paths.get(configPath)).length == 0) {
            throw new IOException("empty config: " + configPath);
        }
        synchronized (lock) {
            while (!stopRequested) {
                lock.wait();
            }
            stopRequested = false;
        }
    }

    /** Asks the running core to end; a stop that comes before run has begun ends that run at once. */
    public static void stop() {
        synchronized (lock) {
            stopRequested = true;
            lock.notifyAll();
        }
    }
}
