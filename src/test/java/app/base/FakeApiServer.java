package app.base;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * An api host on loopback for the tests: every POST body is kept, every request gets the
 * reply set last.
 */
final class FakeApiServer implements AutoCloseable {
    final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    volatile String reply = "{}";
    private final HttpServer server;

    FakeApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                bodies.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    /** The api address of this server, e.g. http://127.0.0.1:40123/api/app */
    String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/app";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
