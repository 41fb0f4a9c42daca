/*
 * Runs a local licence api server and log collector and points the api host and log host system
 * properties at them. It logs a user in, rebuilds the error logger through the network client's
 * init, and makes one api call. It then polls until the collector has a log and the local logs
 * table is empty. The finally block restores the properties and stops every server and executor,
 * so later tests see the settings they had.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import app.base.LinkManager;

import collector.LogCollector;

import com.rendara.data.Dev;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.rendara.utils.OKHttpUtils;

import licence.LicenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An api request the server refuses (business code 1) is written to the log database by the
 * app's client and sent on to the collector.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorLogTest {

    @Test
    public void refusedApiRequestIsLoggedAndReachesTheCollector() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Port 0 lets each server pick a free port, which is read back through port() and url()
        // when building the hosts.
        LicenceServer api = new LicenceServer(0);
        LogCollector collector = new LogCollector(0);
        // The previous log host is kept so the finally block can put it back instead of clearing a
        // value set outside this test.
        String logHost = System.getProperty(LogUploader.LOG_HOST_KEY);
        System.setProperty(HostUtil.API_HOST_KEY, "http://127.0.0.1:" + api.port() + "/api/app");
        System.setProperty(LogUploader.LOG_HOST_KEY, collector.url());
        LinkManager mgr = null;
        try {
            Dev.Ins().setAppID("app1");
            Dev.Ins().setAppKey("key1");
            Dev.Ins().checkHardware(ctx);
            HostUtil.Ins().init(ctx, "https://inner-host.example/api/app");
            // Releasing first makes Ins() hand out a new user object, so no login from an earlier
            // test leaks in.
            UsrInfo.Ins().release();
            UsrInfo usr = UsrInfo.Ins();
            usr.readUserInfo(ctx);
            // logged in
            usr.setUsrID("1001");
            usr.setUsrPS("pw");
            usr.setUsrSN("sn1");
            usr.setUsrTOKEN("tok");
            // a new start of the app: its error log and client; the logger of an earlier test
            // would still send its own logs, to whichever collector the setting names then
            if (ErrorLogger.instance != null) {
                ErrorLogger.instance.scheduler.shutdownNow();
                ErrorLogger.instance.executor.shutdownNow();
            }
            ErrorLogger.instance = null;
            // With the instance nulled, this init call is expected to create a new ErrorLogger,
            // since the next line reads its database straight away.
            OKHttpUtils.getIns().initNetTools(ctx);
            LogDatabase db = ErrorLogger.instance.db;
            mgr = new LinkManager();

            mgr.getMethodVal("1-1-3");

            // Waits up to 200 × 50 ms, about 10 s, while the collector is still empty or rows
            // remain in the logs table.
            for (int i = 0; i < 200 && (collector.logs.isEmpty() || count(db, "SELECT COUNT(*) FROM logs") > 0); i++) {
                Thread.sleep(50);
            }
            assertEquals(1, collector.logs.size());
            LogCollector.Log log = collector.logs.get(0);
            assertEquals("app1", log.appid);
            assertEquals("1001", log.userid);
            assertTrue(log.text, log.text.contains("\nmethod=1-1-3\ncode:200\nerr:Business code=1;"));
            // one row was written, and it went once the collector took it
            assertEquals(1, count(db, "SELECT seq FROM sqlite_sequence WHERE name='logs'"));
            assertEquals(0, count(db, "SELECT COUNT(*) FROM logs"));
        } finally {
            if (mgr != null) {
                // The LinkManager's executors are stopped so their threads do not outlive the
                // test.
                mgr.taskExecutor.shutdownNow();
                mgr.downloadExecutor.shutdownNow();
            }
            System.clearProperty(HostUtil.API_HOST_KEY);
            if (logHost == null) {
                System.clearProperty(LogUploader.LOG_HOST_KEY);
            } else {
                System.setProperty(LogUploader.LOG_HOST_KEY, logHost);
            }
            UsrInfo.Ins().release();
            collector.stop();
            api.stop();
        }
    }

    /**
     * Runs a one-value query while holding the LogDatabase's monitor and returns -1 when no row
     * comes back, as when sqlite_sequence has no entry for logs yet.
     */
    private static long count(LogDatabase db, String sql) {
        synchronized (db) {
            try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
                return c.moveToFirst() ? c.getLong(0) : -1;
            }
        }
    }
}
