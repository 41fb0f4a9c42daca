/*
 * Tests LinkManager's requests against a local VodApiServer whose url is put in the system
 * property that HostUtil reads for the api host. setUp fills the shared Dev, UsrInfo and network
 * singletons before building the manager. tearDown shuts the manager's two executors, clears the
 * property and releases the user, so no state reaches the next test. Each posted body lands in
 * server.bodies, where nextRequest waits for it and parses it as JSON; server.reply sets what the
 * server answers.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.models.vod.newvod.VodApiServer;
import com.rendara.data.Dev;
import com.rendara.data.Params;
import com.rendara.data.REGCls;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.HostUtil;
import com.rendara.utils.OKHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The requests LinkManager builds and posts to the api host named by the setting.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkManagerTest {
    private VodApiServer server;
    private Context ctx;
    private UsrInfo usr;
    private LinkManager mgr;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = new VodApiServer();
        // Requests are expected at this address even though HostUtil.init below is given another
        // host; nextRequest fails if none arrives here.
        System.setProperty(HostUtil.API_HOST_KEY, server.apiUrl());
        Dev.Ins().setAppID("app1");
        Dev.Ins().setAppKey("key1");
        Dev.Ins().setDevType(0);
        Dev.Ins().checkHardware(ctx);
        HostUtil.Ins().init(ctx, "https://inner-host.example/api/app");
        // Calling release() before Ins() gives a fresh user, so account fields set by an earlier
        // test are not carried over.
        UsrInfo.Ins().release();
        usr = UsrInfo.Ins();
        usr.readUserInfo(ctx);
        OKHttpUtils.getIns().initNetTools(ctx);
        mgr = new LinkManager();
    }

    @After
    public void tearDown() {
        mgr.taskExecutor.shutdownNow();
        mgr.downloadExecutor.shutdownNow();
        System.clearProperty(HostUtil.API_HOST_KEY);
        UsrInfo.Ins().release();
        server.close();
    }

    /**
     * Returns lower-case hex MD5 padded to 32 digits, because BigInteger drops leading zeros; a
     * digest starting with byte 0x0a would otherwise give only 31 digits.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private JsonObject nextRequest() throws InterruptedException {
        // Waits up to ten seconds for the server to record a body; a null result means none
        // arrived in time.
        String body = server.bodies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no request reached the api host", body);
        return JsonParser.parseString(body).getAsJsonObject();
    }

    @Test
    public void heartbeatIsSignedAndCarriesTheAccountToTheSetHost() throws Exception {
        usr.setUsrID("1001");
        usr.setUsrPS("pw");
        usr.setUsrTOKEN("tok");
        server.reply = "{\"code\":0}";

        // getMethodVal hands back the server's reply text unchanged.
        assertEquals("{\"code\":0}", mgr.getMethodVal("1-1-3"));

        JsonObject req = nextRequest();
        assertEquals("1-1-3", req.get("method").getAsString());
        JsonObject system = req.getAsJsonObject("system");
        assertEquals("app1", system.get("from").getAsString());
        String time = system.get("time").getAsString();
        // The sign is MD5 of the method, the sent time and the app key joined with no separator;
        // for time 123 it hashes 1-1-3123key1.
        assertEquals(md5("1-1-3" + time + "key1"), system.get("sign").getAsString());
        // Only the nonce's length is fixed; its value is not checked.
        assertEquals(32, system.get("nonce").getAsString().length());
        JsonObject params = req.getAsJsonObject("params");
        assertEquals("1001", params.get("client_id").getAsString());
        assertEquals("pw", params.get("password").getAsString());
        assertEquals("tok", params.get("token").getAsString());
        assertEquals(usr.getUsrMAC(), params.get("device_id").getAsString());
        // A heartbeat sends no card fields.
        assertFalse(params.has("card_sn"));
    }

    @Test
    public void loginWithoutAnAccountSendsOnlyTheDevice() {
        Params params = new Params();
        params.setDevice_id("mac1");
        params.setSn("sn1");
        params.setClient_id("");
        params.setPassword("");
        params.setToken("");
        REGCls regCls = new REGCls();
        regCls.setMethod("1-1-2");
        regCls.setParams(params);

        // buildRegJson is called directly, so nothing is posted; only the JSON it would send is
        // parsed.
        JsonObject sent = JsonParser.parseString(mgr.buildRegJson("1-1-2", regCls))
                .getAsJsonObject().getAsJsonObject("params");

        assertEquals("mac1", sent.get("device_id").getAsString());
        assertEquals("sn1", sent.get("sn").getAsString());
        // Empty account fields are left out of params, while device_id and sn are kept.
        assertFalse(sent.has("client_id"));
        assertFalse(sent.has("password"));
        assertFalse(sent.has("token"));
    }

    @Test
    public void cardPaymentIsRefusedUnlessTheServerSaysSuccess() throws Exception {
        usr.setUsrID("1001");
        usr.setUsrPS("pw");
        usr.setUsrTOKEN("tok");
        // A reply whose status is not success must come back as a failed payment, with the
        // server's msg in the text.
        server.reply = "{\"status\":\"失败\",\"msg\":\"card used\"}";
        CountDownLatch done = new CountDownLatch(1);
        // One-element arrays let the anonymous listener hand results back to the test thread; ok
        // starts as true, so the final check proves the callback set it to false.
        boolean[] ok = {true};
        String[] msg = {null};
        mgr.addActListener(new OnSimpleActListener() {
            @Override
            public void onPay(boolean success, String text) {
                ok[0] = success;
                msg[0] = text;
                done.countDown();
            }
        });

        mgr.startPay(ctx, "C1", "P1");

        // onPay arrives asynchronously, so the latch waits for it before the request and the
        // result are checked.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        JsonObject req = nextRequest();
        assertEquals("1-1-6", req.get("method").getAsString());
        assertEquals("C1", req.getAsJsonObject("params").get("card_sn").getAsString());
        assertEquals("P1", req.getAsJsonObject("params").get("card_pwd").getAsString());
        assertFalse(ok[0]);
        assertTrue(msg[0].contains("card used"));
    }
}
