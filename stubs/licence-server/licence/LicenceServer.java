package licence;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's licence server, which is not part of this project: a small HTTP server on
 * loopback that answers the login protocol (JSON POST of REGCls: method, system, params) and
 * always refuses, with a message. Login (1-1-2), other login (1-1-9) and heartbeat (1-1-3) get
 * code 1 and ask for payment; card payment (1-1-6) gets status "失败" (failed).
 *
 * Run: java stubs/licence-server/licence/LicenceServer.java PORT   (0 picks a free port; the port is printed)
 * Then point the app at it with the setting skytv.api.host=http://127.0.0.1:PORT/api/app
 */
public final class LicenceServer {
    public static final String REFUSAL = "This device is not activated: please pay with a card.";
    public static final String CARD_REFUSAL = "The card is not valid.";
    private static final Pattern METHOD = Pattern.compile("\"method\"\\s*:\\s*\"([^\"]*)\"");

    /** The methods asked and the request bodies, in order (tests read them). */
    public final List<String> methods = Collections.synchronizedList(new ArrayList<>());
    public final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
    public final HttpServer server;

    public LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The reply to a request body: every method is refused. */
    public static String reply(String method) {
        if ("1-1-6".equals(method)) {
            return "{\"status\":\"失败\",\"msg\":\"" + CARD_REFUSAL + "\"}";
        }
        return "{\"code\":1,\"msg\":\"" + REFUSAL + "\",\"data\":{\"need_pay\":true}}";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = METHOD.matcher(body);
        String method = m.find() ? m.group(1) : "";
        methods.add(method);
        bodies.add(body);
        byte[] out = reply(method).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws Exception {
        LicenceServer s = new LicenceServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("licence server stand-in on http://127.0.0.1:" + s.port() + "/api/app");
    }
}
