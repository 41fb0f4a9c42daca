/*
 * Checks that an account UsrInfo saves is read back by a new instance given the same conf name,
 * and that a token counts as expired once its expiry time has passed. tearDown releases the
 * singleton so each test starts with a fresh instance.
 */
package com.rendara.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsrInfoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        UsrInfo.Ins().release();
    }

    @Test
    public void theSavedAccountIsReadBackUnderItsConfName() {
        UsrInfo first = UsrInfo.Ins();
        first.setConfName("skytv");
        first.setUsrID("1001");
        first.setUsrPS("pw");
        first.setUsrTOKEN("tok");
        // Expiry is one hour (3,600,000 ms) ahead, so the token is still valid when read back.
        first.setTokenExpireMs(java.lang.System.currentTimeMillis() + 3_600_000L);
        first.setExpire("30");
        first.saveUserInfo(ctx);
        // After release(), Ins() returns a new object, so the values checked below must come from
        // storage.
        first.release();

        UsrInfo second = UsrInfo.Ins();
        assertNotSame(first, second);
        second.setConfName("skytv");
        second.readUserInfo(ctx);

        assertEquals("1001", second.getUsrID());
        assertEquals("pw", second.getUsrPS());
        assertEquals("tok", second.getUsrTOKEN());
        assertEquals("30", second.getExpire());
        assertTrue(second.isInfoOK());
        // No MAC is set before saving, yet one is present after reading.
        assertFalse(second.getUsrMAC().isEmpty());
        // The cache file name starts with the conf name.
        assertTrue(second.getCacheLoginPath(ctx).endsWith("/skytv_ser_req_login.json"));
    }

    @Test
    public void aTokenPastItsExpiryCountsAsExpired() {
        UsrInfo usr = UsrInfo.Ins();
        usr.setUsrTOKEN("tok");
        // Expiry one second in the past.
        usr.setTokenExpireMs(java.lang.System.currentTimeMillis() - 1000L);

        assertTrue(usr.tokenExpired());
    }
}
