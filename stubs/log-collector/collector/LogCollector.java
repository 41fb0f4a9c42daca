package collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the collector the app's error log is sent to (app.logging.LogUploader and
 * ActManager.uploadTextLog), which is not part of this project: a small HTTP server on loopback
 * that keeps every text log POSTed to /submit/text-log (with its appid and userid headers) and
 * answers with the id it gave it, {"logs":[{"id":"N"}]}, as LogUploader.hasLogs reads.
 *
 * Run: java stubs/log-collector/collector/LogCollector.java PORT   (0 picks a free port; the port is printed)
 * Then point the app at it with the setting skytv.log.host=http://127.0.0.1:PORT
 */
public final class LogCollector {
    /** One log received. */
    public static final class Log {
        public final String appid;
        public final String userid;
        public final String text;

        Log(String appid, String userid, String text) {
            this.appid = appid;
            this.userid = userid;
            this.text = text;
        }
    }

    /** The logs received, in order; a log's id is its place in the list, from 1. */
    public final List<Log> logs = Collections.synchronizedList(new ArrayList<>());
    public final HttpServer server;

    public LogCollector(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/submit/text-log", this::receive);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void receive(HttpExchange exchange) throws IOException {
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int id;
        if (!"POST".equals(exchange.getRequestMethod()) || text.isEmpty()) {
            id = 0;
        } else {
            synchronized (logs) {
                logs.add(new Log(exchange.getRequestHeaders().getFirst("appid"),
                        exchange.getRequestHeaders().getFirst("userid"), text));
                id = logs.size();
            }
        }
        byte[] out = (id == 0 ? "{\"logs\":[]}" : "{\"logs\":[{\"id\":\"" + id + "\"}]}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(id == 0 ? 400 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws Exception {
        LogCollector c = new LogCollector(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("log collector stand-in on " + c.url() + "/submit/text-log");
    }
}
