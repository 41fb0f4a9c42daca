// Stand-in for com.qiniu.android.dns.local.Resolver of happy-dns (not served by any registry):
// asks one DNS server for A records over UDP port 53 (RFC 1035 message format).
package com.qiniu.android.dns.local;

import com.qiniu.android.dns.IResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Sends one A-record query over UDP to a single server and parses the IPv4 addresses out of the
 * reply. Unlike the happy-dns Resolver, which always asks the server it was given, this stub asks
 * the server named by the skytv.dns.server system property when that property is set and resolves.
 * If the name does not resolve, the given server is kept.
 */
public final class Resolver implements IResolver {
    private static final int TIMEOUT_MS = 5000;
    /** Setting (a system property) naming the DNS server to ask in place of the given one. */
    public static final String DNS_SERVER_KEY = "skytv.dns.server";
    private final InetAddress server;

    public Resolver(InetAddress server) {
        String setting = System.getProperty(DNS_SERVER_KEY);
        InetAddress chosen = server;
        if (setting != null && !setting.isEmpty()) {
            try {
                chosen = InetAddress.getByName(setting);
            } catch (IOException ignored) {
            }
        }
        this.server = chosen;
    }

    @Override
    public String[] resolve(String host) throws IOException {
        int id = ThreadLocalRandom.current().nextInt(0x10000);
        ByteArrayOutputStream query = new ByteArrayOutputStream();
        // header: id, flags (recursion desired), 1 question, no other records
        byte[] header = {(byte) (id >> 8), (byte) id, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0};
        query.write(header);
        for (String label : host.split("\\.")) {
            byte[] bytes = label.getBytes(StandardCharsets.US_ASCII);
            if (bytes.length == 0) continue;
            if (bytes.length > 63) throw new IOException("label too long: " + host);
            query.write(bytes.length);
            query.write(bytes);
        }
        query.write(new byte[]{0, 0, 1, 0, 1}); // end of name, type A, class IN
        byte[] request = query.toByteArray();
        byte[] reply = new byte[1500];
        int length;
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MS);
            socket.send(new DatagramPacket(request, request.length, server, 53));
            DatagramPacket packet = new DatagramPacket(reply, reply.length);
            socket.receive(packet);
            length = packet.getLength();
        }
        return parse(reply, length, id);
    }

    private static String[] parse(byte[] m, int length, int id) throws IOException {
        if (length < 12 || u16(m, 0, length) != id) throw new IOException("bad DNS reply");
        int rcode = m[3] & 0x0F;
        if (rcode != 0) throw new IOException("DNS error code " + rcode);
        int questions = u16(m, 4, length);
        int answers = u16(m, 6, length);
        int pos = 12;
        for (int i = 0; i < questions; i++) pos = skipName(m, pos, length) + 4;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < answers; i++) {
            pos = skipName(m, pos, length);
            int type = u16(m, pos, length);
            int klass = u16(m, pos + 2, length);
            int dataLength = u16(m, pos + 8, length);
            pos += 10;
            if (pos + dataLength > length) throw new IOException("truncated DNS reply");
            if (type == 1 && klass == 1 && dataLength == 4) {
                out.add((m[pos] & 0xFF) + "." + (m[pos + 1] & 0xFF) + "." + (m[pos + 2] & 0xFF) + "." + (m[pos + 3] & 0xFF));
            }
            pos += dataLength;
        }
        return out.toArray(new String[0]);
    }

    private static int skipName(byte[] m, int pos, int length) throws IOException {
        while (pos < length) {
            int n = m[pos] & 0xFF;
            if (n == 0) return pos + 1;
            if ((n & 0xC0) == 0xC0) return pos + 2; // compression pointer ends the name
            pos += n + 1;
        }
        throw new IOException("truncated DNS reply");
    }

    private static int u16(byte[] m, int pos, int length) throws IOException {
        if (pos + 1 >= length) throw new IOException("truncated DNS reply");
        return ((m[pos] & 0xFF) << 8) | (m[pos + 1] & 0xFF);
    }
}
