// Stand-in for the gomobile-bound Xray core (package mobile of a locally built AAR; no registry
// serves it). Not a tunnel: run reads the config file, listens on the local address and port of
// its first inbound and passes what it receives on plainly, straight to the destination asked
// for, as the plain HTTP proxy that inbound's protocol "http" names (CONNECT, and requests with a
// full URL); the outbounds and their tunnel settings are not used. Like the real core, run blocks
// until stop is called. Only run and stop, the members our code calls.
package mobile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Mobile {
    private static final Object lock = new Object();
    private static boolean stopRequested;
    private static ServerSocket listener;

    private Mobile() {
    }

    /** Starts the core with the JSON config at configPath and returns only after stop(). */
    public static void run(String configPath) throws IOException, JSONException {
        JSONObject inbound = new JSONObject(new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8))
                .getJSONArray("inbounds").getJSONObject(0);
        if (!"http".equals(inbound.optString("protocol"))) {
            throw new IOException("inbound protocol not carried by this stand-in: " + inbound.optString("protocol"));
        }
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(inbound.optString("listen", "127.0.0.1"), inbound.getInt("port")));
        synchronized (lock) {
            listener = server;
            if (stopRequested) {
                server.close();
            }
        }
        try {
            while (true) {
                Socket client = server.accept();
                daemon(() -> serve(client));
            }
        } catch (IOException closedByStop) {
            // stop() closed the listener
        } finally {
            synchronized (lock) {
                stopRequested = false;
                listener = null;
            }
            server.close();
        }
    }

    /** Asks the running core to end; a stop that comes before run has begun ends that run at once. */
    public static void stop() {
        synchronized (lock) {
            stopRequested = true;
            if (listener != null) {
                try {
                    listener.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "xray-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** One client connection: its first request names the destination, the rest is copied. */
    private static void serve(Socket client) {
        try (Socket in = client) {
            InputStream fromClient = in.getInputStream();
            String head = readHead(fromClient);
            int lineEnd = head.indexOf("\r\n");
            String[] line = head.substring(0, lineEnd).split(" ");
            boolean connect = "CONNECT".equalsIgnoreCase(line[0]);
            URI target = URI.create(connect ? "//" + line[1] : line[1]);
            int port = target.getPort() != -1 ? target.getPort() : "https".equalsIgnoreCase(target.getScheme()) ? 443 : 80;
            try (Socket out = new Socket(target.getHost(), port)) {
                if (connect) {
                    in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    // the request in origin form, one request to this connection
                    StringBuilder request = new StringBuilder(line[0]).append(' ')
                            .append(target.getRawPath().isEmpty() ? "/" : target.getRawPath())
                            .append(target.getRawQuery() == null ? "" : "?" + target.getRawQuery())
                            .append(' ').append(line[2]).append("\r\n");
                    for (String header : head.substring(lineEnd + 2).split("\r\n")) {
                        String name = header.substring(0, Math.max(0, header.indexOf(':'))).trim();
                        if (!header.isEmpty() && !name.equalsIgnoreCase("Connection") && !name.equalsIgnoreCase("Proxy-Connection")) {
                            request.append(header).append("\r\n");
                        }
                    }
                    out.getOutputStream().write(request.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                }
                daemon(() -> copy(fromClient, out));
                copy(out.getInputStream(), in);
            }
        } catch (IOException | RuntimeException ignored) {
            // a client or destination that went away ends this connection only
        }
    }

    /** The request line and headers, up to and with the blank line, nothing of the body. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            last = (last << 8) | b;
            if (last == 0x0D0A0D0A) {
                return head.toString(StandardCharsets.ISO_8859_1.name());
            }
        }
        throw new IOException("connection closed before the request was read");
    }

    /** Copies until from ends, then ends the output of to. */
    private static void copy(InputStream from, Socket to) {
        try {
            byte[] buffer = new byte[16384];
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }
}
