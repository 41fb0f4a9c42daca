package com.models.skygo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A VOD api host on loopback for the tests: every POST body is kept; a request gets the reply
 * registered for the first text its body contains, "{}" when none matches.
 */
final class VodApiServer implements AutoCloseable {
    final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    final Map<String, String> replies = new ConcurrentHashMap<>();
    private final java.util.List<String> order = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final HttpServer server;

    VodApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            bodies.add(body);
            String reply = "{}";
            for (String key : order) {
                if (body.contains(key)) {
                    reply = replies.get(key);
                    break;
                }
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

    /** Replies reply to every request whose body contains key; earlier keys are tried first. */
    void on(String key, String reply) {
        replies.put(key, reply);
        order.add(key);
    }

    String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/app";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
