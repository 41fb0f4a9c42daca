package com.models.vod.newvod;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * An api and VOD host on loopback for the tests. Every request is kept as "path body" (requests),
 * and its path and body apart (paths, bodies). A request gets the reply set for its path (replies),
 * else the one set for the first text its body contains (on), else reply ("{}" unless set).
 */
public final class VodApiServer implements AutoCloseable {
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    public final BlockingQueue<String> paths = new LinkedBlockingQueue<>();
    public final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    public final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, String> bodyReplies = Collections.synchronizedMap(new LinkedHashMap<>());
    public volatile String reply = "{}";
    private final HttpServer server;

    public VodApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            requests.add(path + " " + body);
            paths.add(path);
            bodies.add(body);
            byte[] out = replyTo(path, body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    private String replyTo(String path, String body) {
        String byPath = replies.get(path);
        if (byPath != null) {
            return byPath;
        }
        synchronized (bodyReplies) {
            for (Map.Entry<String, String> entry : bodyReplies.entrySet()) {
                if (body.contains(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return reply;
    }

    /** Replies reply to every request whose body contains key; earlier keys are tried first. */
    public void on(String key, String reply) {
        bodyReplies.put(key, reply);
    }

    /** Api address on this server; the VOD requests go to its origin. */
    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/app";
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
