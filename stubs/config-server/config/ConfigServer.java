/*
 * Stand-in for the app's config service (config.example, asn-route.example), which is not part of
 * this project: a small HTTP server on loopback that serves what com.example.MkcpPlayer.network
 * asks it for, the values taken from a settings file of its own (config.properties beside this
 * folder), sealed in the format the app opens:
 * - GET /Oget_asnurl?type=n1|n2: the route {"asn_url", "hy", "port", "level", "country", "asn"}
 *   (blank ones left out), asn_url as "v1:" + base64url(nonce 12 | ciphertext | tag 32) under
 *   route_url_secret (DecryptUrl), or plain when that is blank;
 * - GET /info/info.json: the remote config {"data": base64(nonce 16 | GCM tag 16 | ciphertext)} of
 *   {"id", "password"} under the AES key config_aes_key (RemoteConfigService).
 * A setting "TYPE.NAME" (e.g. n2.asn_url) is served to route TYPE in place of "NAME".
 *
 * Run: java stubs/config-server/config/ConfigServer.java PORT [SETTINGS]   (0 picks a free port;
 * the port is printed; SETTINGS defaults to stubs/config-server/config.properties)
 * Then point the app at it with the setting skytv.config.host=http://127.0.0.1:PORT
 */
package config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ConfigServer {
    private static final String[] ROUTE_FIELDS = {"asn_url", "hy", "port", "level", "country", "asn"};

    public final HttpServer server;
    private final Properties settings = new Properties();
    private final SecureRandom random = new SecureRandom();

    public ConfigServer(int port, Path settingsFile) throws IOException {
        try (Reader in = Files.newBufferedReader(settingsFile, StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/Oget_asnurl", exchange -> answer(exchange, true));
        server.createContext("/info/info.json", exchange -> answer(exchange, false));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The setting NAME, or TYPE.NAME where route type TYPE has one of its own. */
    private String setting(String type, String name) {
        return settings.getProperty(type + "." + name, settings.getProperty(name, "")).trim();
    }

    private String setting(String name) {
        return settings.getProperty(name, "").trim();
    }

    /** The route for one route type. */
    private String route(String type) throws GeneralSecurityException {
        StringBuilder json = new StringBuilder("{");
        for (String name : ROUTE_FIELDS) {
            String value = setting(type, name);
            if (value.isEmpty()) {
                continue;
            }
            if (name.equals("asn_url") && !setting("route_url_secret").isEmpty()) {
                value = sealUrl(value, setting("route_url_secret"));
            }
            json.append(json.length() > 1 ? "," : "").append(quote(name)).append(':').append(quote(value));
        }
        return json.append('}').toString();
    }

    /** The remote config, sealed under config_aes_key. */
    private String config() throws GeneralSecurityException {
        String plain = "{\"id\":" + quote(setting("id")) + ",\"password\":" + quote(setting("password")) + "}";
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(setting("config_aes_key").getBytes(StandardCharsets.UTF_8), "AES"),
                new GCMParameterSpec(128, nonce));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)); // ciphertext | tag
        int textLength = sealed.length - 16;
        return "{\"data\":" + quote(Base64.getEncoder().encodeToString(ByteBuffer.allocate(16 + sealed.length)
                .put(nonce).put(sealed, textLength, 16).put(sealed, 0, textLength).array())) + "}";
    }

    /** key = SHA-256(secret), keystream blocks SHA-256(key | nonce | block number as 8 bytes big-endian), tag = SHA-256("asn-route-url-v1" | key | nonce | ciphertext). */
    private String sealUrl(String url, String secret) throws GeneralSecurityException {
        byte[] key = sha256(secret.getBytes(StandardCharsets.UTF_8));
        byte[] nonce = new byte[12];
        random.nextBytes(nonce);
        byte[] cipher = url.getBytes(StandardCharsets.UTF_8);
        for (int block = 0; block * 32 < cipher.length; block++) {
            byte[] stream = sha256(key, nonce, ByteBuffer.allocate(8).putLong(block).array());
            for (int i = 0; i < 32 && block * 32 + i < cipher.length; i++) {
                cipher[block * 32 + i] ^= stream[i];
            }
        }
        byte[] tag = sha256("asn-route-url-v1".getBytes(StandardCharsets.UTF_8), key, nonce, cipher);
        return "v1:" + Base64.getUrlEncoder().withoutPadding().encodeToString(
                ByteBuffer.allocate(12 + cipher.length + 32).put(nonce).put(cipher).put(tag).array());
    }

    private static byte[] sha256(byte[]... parts) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (byte[] part : parts) {
            digest.update(part);
        }
        return digest.digest();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private void answer(HttpExchange exchange, boolean isRoute) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String type = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("type=")) {
                type = pair.substring(5);
            }
        }
        byte[] out;
        int status = 200;
        try {
            out = (isRoute ? route(type) : config()).getBytes(StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            status = 500;
            out = ("{\"error\":" + quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws Exception {
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/config-server/config.properties");
        ConfigServer s = new ConfigServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, file);
        System.out.println("config service stand-in on http://127.0.0.1:" + s.port() + " (settings " + file + ")");
    }
}
