/*
 * Checks DecryptUrl's private decryptIfNeeded through reflection, using values sealed here in the
 * format described below. A sealed value that needs two keystream blocks opens to the original. A
 * plain URL comes back unchanged. A tag with one flipped bit is refused with an
 * IllegalArgumentException whose message names the tag.
 */
package com.example.MkcpPlayer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.example.MkcpPlayer.xray.XrayTunnelSwitch;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The asn_url field is either a plain URL or "v1:" + base64url(nonce 12 | ciphertext | tag 32),
 * with key = SHA-256(secret), keystream blocks SHA-256(key | nonce | counter as 8 big-endian bytes)
 * and tag = SHA-256("asn-route-url-v1" | key | nonce | ciphertext).
 */
@RunWith(RobolectricTestRunner.class)
public class DecryptUrlTest {

    /**
     * The parts are hashed in order as one joined input; key, keystream blocks and tag are all
     * built this way.
     */
    private static byte[] sha256(byte[]... parts) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (byte[] part : parts) digest.update(part);
        return digest.digest();
    }

    /**
     * spoilTag flips one bit of the finished tag and leaves nonce and ciphertext intact, so only
     * the tag check can fail.
     */
    private static String seal(String plain, boolean spoilTag) throws Exception {
        // The key comes from the same secret the app holds, so a value sealed here should open in
        // DecryptUrl.
        byte[] key = sha256(XrayTunnelSwitch.INSTANCE.getAsnRouteUrlSecret().getBytes(StandardCharsets.UTF_8));
        byte[] nonce = new byte[12];
        // A fixed nonce makes the sealed value the same on every run.
        for (int i = 0; i < nonce.length; i++) nonce[i] = (byte) (i * 7 + 1);
        byte[] text = plain.getBytes(StandardCharsets.UTF_8);
        byte[] cipher = new byte[text.length];
        // Block n covers text bytes 32n to 32n+31. The 59-byte URL in the first test uses all of
        // block 0 and 27 bytes of block 1.
        for (int block = 0; block * 32 < text.length; block++) {
            byte[] counter = new byte[8];
            // Only the last counter byte is set, so this helper covers at most 256 blocks, 8192
            // bytes, far more than the test URLs need.
            counter[7] = (byte) block;
            byte[] stream = sha256(key, nonce, counter);
            // The bound stops the last block at the end of the text, so the cipher has the text's
            // length and no padding.
            for (int i = 0; i < 32 && block * 32 + i < text.length; i++) {
                cipher[block * 32 + i] = (byte) (text[block * 32 + i] ^ stream[i]);
            }
        }
        byte[] tag = sha256("asn-route-url-v1".getBytes(StandardCharsets.UTF_8), key, nonce, cipher);
        if (spoilTag) tag[0] ^= 1;
        // The layout is 12 + n + 32 bytes, which comes to 103 bytes for the 59-byte URL.
        byte[] packed = new byte[12 + cipher.length + 32];
        System.arraycopy(nonce, 0, packed, 0, 12);
        System.arraycopy(cipher, 0, packed, 12, cipher.length);
        System.arraycopy(tag, 0, packed, 12 + cipher.length, 32);
        // getUrlEncoder uses the URL-safe alphabet and pads by default.
        return "v1:" + Base64.getUrlEncoder().encodeToString(packed);
    }

    private static String decrypt(String value) throws Throwable {
        // decryptIfNeeded is not public, so it is looked up and made accessible, then called on
        // DecryptUrl.INSTANCE.
        Method method = DecryptUrl.class.getDeclaredMethod("decryptIfNeeded", String.class);
        method.setAccessible(true);
        try {
            return (String) method.invoke(DecryptUrl.INSTANCE, value);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so tests catch the exception decryptIfNeeded itself
            // threw.
            throw e.getCause();
        }
    }

    @Test
    public void sealedUrlLongerThanOneKeystreamBlockOpens() throws Throwable {
        String url = "https://edge-01.hls.example:15555/live/index.m3u8?token=abc";
        assertEquals(url, decrypt(seal(url, false)));
    }

    @Test
    public void plainUrlPassesUnchanged() throws Throwable {
        assertEquals("https://hls.example/a", decrypt("https://hls.example/a"));
    }

    @Test
    public void wrongTagIsRefused() throws Throwable {
        try {
            decrypt(seal("https://hls.example/a", true));
            fail("a spoilt tag was accepted");
        } catch (IllegalArgumentException expected) {
            // The message check tells the tag failure apart from other argument errors.
            assertTrue(expected.getMessage().contains("tag"));
        }
    }
}
