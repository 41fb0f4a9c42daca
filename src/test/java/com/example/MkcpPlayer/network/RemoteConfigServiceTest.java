/*
 * Seals a payload here with AES-GCM under REMOTE_CONFIG_AES_KEY and checks that
 * RemoteConfigService's private decryptPayload opens it. A second test checks that a payload
 * holding only a nonce and a tag is refused. The cipher emits the ciphertext followed by the tag,
 * so the test moves the tag in front of the ciphertext to match the layout the service reads.
 */
package com.example.MkcpPlayer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The remote config data is base64(nonce 16 | GCM tag 16 | ciphertext) under the AES key. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigServiceTest {

    /**
     * Calls the private method by reflection and rethrows the cause of any
     * InvocationTargetException, so each test sees the method's own exception type.
     */
    private static String decrypt(String base64) throws Throwable {
        Method method = RemoteConfigService.class.getDeclaredMethod("decryptPayload", String.class);
        method.setAccessible(true);
        try {
            return (String) method.invoke(RemoteConfigService.INSTANCE, base64);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Test
    public void tagBeforeCiphertextLayoutDecrypts() throws Throwable {
        byte[] nonce = new byte[16];
        for (int i = 0; i < 16; i++) nonce[i] = (byte) (0x30 + i);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(ProxyConfig.REMOTE_CONFIG_AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new GCMParameterSpec(128, nonce));
        String plain = "{\"id\":\"u-1\",\"password\":\"p\"}";
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)); // ciphertext | tag
        // For this 27-byte plain text, doFinal returns 43 bytes, so textLength is 27 and packed is
        // 16 + 43 = 59 bytes.
        int textLength = sealed.length - 16;
        byte[] packed = new byte[16 + sealed.length];
        System.arraycopy(nonce, 0, packed, 0, 16);
        System.arraycopy(sealed, textLength, packed, 16, 16);
        System.arraycopy(sealed, 0, packed, 32, textLength);

        assertEquals(plain, decrypt(Base64.getEncoder().encodeToString(packed)));
    }

    @Test
    public void payloadWithoutCiphertextIsRefused() throws Throwable {
        try {
            // Thirty-two zero bytes fill only the nonce and tag slots, which leaves a ciphertext
            // of length zero.
            decrypt(Base64.getEncoder().encodeToString(new byte[32]));
            fail("an empty ciphertext was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
