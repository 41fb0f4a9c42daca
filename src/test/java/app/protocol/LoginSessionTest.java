/*
 * Checks how LoginSession.parseResult turns a server JSON reply into login state: its boolean
 * result, isReady, the error code and message, and the fields it writes into the shared UsrInfo
 * singleton. Login replies are parsed with "1-1-2" as the second argument and the heartbeat case
 * with "1-1-3". Each test releases the singleton before and after it runs, so token and payment
 * values written in one test do not reach the next.
 */
package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rendara.data.UsrInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private UsrInfo usr;

    @Before
    public void setUp() {
        // The instance is released before it is fetched, so this test does not start from values
        // an earlier test left behind.
        UsrInfo.Ins().release();
        usr = UsrInfo.Ins();
    }

    @After
    public void tearDown() {
        UsrInfo.Ins().release();
    }

    @Test
    public void aRefusedLoginIsNotReadyAndKeepsTheServersMessage() {
        // A token is set first so the test can show that a refused login marks it expired.
        usr.setUsrTOKEN("old");
        LoginSession session = new LoginSession(ctx, "1001", "pw");

        // Code 1002 is non-zero, so the login is refused, yet data.need_pay still reaches UsrInfo.
        boolean loggedIn = session.parseResult(
                "{\"code\":1002,\"msg\":\"account expired\",\"data\":{\"need_pay\":true}}", "1-1-2");

        assertFalse(loggedIn);
        assertFalse(session.isReady());
        assertEquals(1002, session.getErrCode());
        assertEquals("account expired", session.getMsg());
        assertTrue(usr.isNeedPay());
        assertTrue(usr.tokenExpired());
    }

    @Test
    public void aLoginReplyGivesTheAccountTokenAndHeartbeatInterval() {
        LoginSession session = new LoginSession(ctx, "", "");
        // token_expire is in epoch seconds and set an hour ahead, so the new token has not
        // expired.
        long inAnHour = System.currentTimeMillis() / 1000L + 3600;

        // The second update_apps entry has an empty package_name and is expected to be dropped,
        // which leaves one entry.
        boolean loggedIn = session.parseResult("{\"code\":0,\"msg\":\"\",\"data\":{\"client_id\":\"2002\","
                + "\"password\":\"given\",\"token\":\"t1\",\"token_expire\":" + inAnHour + ",\"expire\":\"30\","
                + "\"heart_interval\":20,\"update_apps\":[{\"package_name\":\"com.x\",\"url\":\"/a.apk\",\"version\":3},"
                + "{\"package_name\":\"\",\"url\":\"/b.apk\"}]}}", "1-1-2");

        assertTrue(loggedIn);
        assertTrue(session.isReady());
        assertEquals("2002", usr.getUsrID());
        assertEquals("given", session.getPassword());
        assertEquals("t1", usr.getUsrTOKEN());
        assertEquals("30", usr.getExpire());
        // heart_interval 20 comes back as 20000, so the reply gives seconds and getHeartInterval
        // gives milliseconds.
        assertEquals(20_000L, session.getHeartInterval());
        assertEquals(1, session.getUpdateApps().size());
        assertEquals(3, session.getUpdateApps().get(0).getVersion());
    }

    @Test
    public void aRefusedHeartbeatAsksForANewLogin() {
        LoginSession session = new LoginSession(ctx, "1001", "pw");
        usr.setUsrTOKEN("t1");

        // Code 401 on a "1-1-3" reply asks for a new login rather than being only a failure.
        assertFalse(session.parseResult("{\"code\":401,\"msg\":\"token invalid\"}", "1-1-3"));
        assertTrue(session.needRelogin());
    }

    @Test
    public void aReplyThatIsNoJsonObjectIsNoLogin() {
        LoginSession session = new LoginSession(ctx, "1001", "pw");

        // A reply that is not a JSON object, such as an HTML error page, gives false and error
        // code -1.
        assertFalse(session.parseResult("<html>502</html>", "1-1-2"));
        assertEquals(-1, session.getErrCode());
    }
}
