/*
 * Runs the launcher against a local FTP server and checks the log upload it reports. The helper
 * starts the server with fixed credentials, points the feedback setting at it with a chosen
 * password, and waits up to 30 seconds for the first upload status. With the right password,
 * exactly one file must be stored, named from app id, user id, MAC and a timestamp, and holding
 * the start of the local log. With a wrong password, the status reports failure and the folder
 * stays empty.
 */
package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.base.LinkManager;

import com.rendara.data.Dev;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.Utils;

import ftp.FeedbackFtpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** The refused login sends the feedback log, dream_log.txt, to the FTP server the setting names. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackLogTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private FeedbackFtpServer ftp;
    private LauncherHarness launcher;

    /**
     * The server on port 0 always accepts secret; only the password inside its URL is swapped, by
     * replacing ':secret@', before it becomes the setting.
     */
    private String startWithFeedbackTo(String password) throws Exception {
        ftp = new FeedbackFtpServer(0, "feedback", "secret", temp.newFolder("uploads"));
        String setting = ftp.url().replace(":secret@", ":" + password + "@");
        System.setProperty(LinkManager.FEEDBACK_FTP_KEY, setting);
        AtomicReference<String> status = new AtomicReference<>();
        // The listener keeps only messages starting with 'Log upload:', so status stays null until
        // such a message arrives, and await returns whatever status::get gives then.
        launcher = LauncherHarness.start(acter -> acter.addActListener(new OnSimpleActListener() {
            @Override
            public void onFeedBackLogNotify(String msg) {
                if (msg.startsWith("Log upload:")) status.set(msg);
            }
        }));
        return launcher.await(status::get, 30000);
    }

    @After
    public void stop() {
        // Clears the setting first; the launcher and the server are stopped only if the test got
        // far enough to create them.
        System.clearProperty(LinkManager.FEEDBACK_FTP_KEY);
        if (launcher != null) launcher.stop();
        if (ftp != null) ftp.stop();
    }

    @Test
    public void theRefusedLoginStoresTheLogUnderItsAppUserMacAndTimeName() throws Exception {
        String status = startWithFeedbackTo("secret");
        assertNotNull(status);
        assertTrue(status, status.startsWith("Log upload: done"));
        File[] stored = ftp.folder.listFiles();
        assertEquals(1, stored.length);
        String prefix = Dev.Ins().getAppID() + "-" + UsrInfo.Ins().getUsrID() + "-" + UsrInfo.Ins().getUsrMAC() + "-";
        String name = stored[0].getName();
        assertTrue(name, name.startsWith(prefix) && name.endsWith("-dream_log.txt"));
        // After the prefix, the name must be a yyyy-MM-dd HH:mm:ss timestamp followed by
        // -dream_log.txt.
        assertTrue(name, name.substring(prefix.length()).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}-dream_log.txt"));
        String uploaded = new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8);
        String log = new String(Files.readAllBytes(new File(Utils.getRootPath(launcher.activity), "dream_log.txt").toPath()),
                StandardCharsets.UTF_8);
        // The upload only has to be a non-empty prefix of the local log read afterwards, not an
        // exact copy of it.
        assertTrue(uploaded, !uploaded.isEmpty() && log.startsWith(uploaded));
    }

    @Test
    public void aWrongPasswordEndsInTheBadResultAndStoresNothing() throws Exception {
        String status = startWithFeedbackTo("wrong");
        assertNotNull(status);
        assertTrue(status, status.startsWith("Log upload: failed"));
        // A refused FTP login leaves the uploads folder with no files.
        assertEquals(0, ftp.folder.listFiles().length);
    }
}
