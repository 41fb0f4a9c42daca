/*
 * Each test starts the launcher through LauncherHarness in start() and waits in refused() for the
 * pay dialog that follows the refused login. It then works a screen, a dialog or a key and checks
 * the visible texts, toasts, started intents and what the loopback licence server recorded in
 * methods and bodies. stop() tears the harness down after every test, so the next one finds fresh
 * singletons and no api host property. serve adds extra paths on the server's host and must run
 * before refused(), so the handler exists by the time the launcher asks.
 */
package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import acter.ExActer;

import app.dialog.CardDialog;
import app.dialog.ChangePsDialog;
import app.dialog.PayDialog;
import app.dialog.SelectDialog;
import app.protocol.LoginSession;
import app.dialog.UpdateDialog;
import app.dalretix.VodMainFragment;
import app.ui.focus.VodPageStack;

import com.android.skytv.R;
import com.garnonix.db.GarnoNix;
import com.models.skygo.HomeActivity;
import com.models.vod.datas.Movie_list;
import com.models.vod.newvod.VodTestEnv;
import com.renbevia.live.LiveAct;
import com.renbevia.playback.PlaybackAct;
import com.rendara.interfaces.OnActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.Utils;

import java.util.concurrent.TimeUnit;

import licence.LicenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The launcher's jobs, started as a device starts it, against the licence server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Upper bound for each await; past it await returns null, which the following assertNotNull
     * turns into a failure rather than a hang.
     */
    private static final long WAIT_MS = 20000;
    private LauncherHarness launcher;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // The harness resets the app's singletons, grants the permissions, builds the activity
        // through setup and ends the boot video, so each test begins on the home screen.
        launcher = LauncherHarness.start();
        activity = launcher.activity;
    }

    @After
    public void stop() {
        // Releases the translator, stops the server and clears the api host property; without it
        // the next test would start against a stopped server and old singletons.
        launcher.stop();
    }

    /**
     * Each test in this class passes through here before it acts, so its checks run on a home
     * screen whose start-up has settled.
     */
    private PayDialog refused() {
        PayDialog pay = launcher.await(() -> launcher.showing(PayDialog.class), WAIT_MS);
        assertNotNull("the refused login ends in the pay dialog", pay);
        return pay;
    }

    /** path on the licence server's host answers body (the VOD api and the updates lie on that host). */
    private void serve(String path, byte[] body) {
        launcher.server.server.createContext(path, exchange -> {
            // Drains the request body before the status line is written, so the client's upload is
            // consumed.
            exchange.getRequestBody().readAllBytes();
            // The declared length is exactly body.length, so the client reads the whole array and
            // nothing more.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /**
     * The view is looked up in the dialog's own tree, not the activity's; the cast fails if
     * inputId names something other than an EditText.
     */
    private void type(Dialog dialog, int inputId, String text) {
        ((EditText) dialog.findViewById(inputId)).setText(text);
    }

    @Test
    public void startShowsTheHomeScreenAndTheRefusalEndsInThePayDialog() {
        refused();
        // The first request the server recorded is the login, method 1-1-2, ahead of anything else
        // the launcher sends.
        assertEquals("1-1-2", launcher.server.methods.get(0));
        String home = LauncherHarness.texts(activity.getWindow().getDecorView());
        // The pay_kind string must be among the visible texts of the whole window, gathered top to
        // bottom by LauncherHarness.texts.
        assertTrue(home, home.contains(activity.getString(R.string.pay_kind)));
        // The clock must show two-digit hours and minutes, as in 09:05; a form such as 9:05 fails
        // the regex.
        assertTrue(home, ((TextView) activity.findViewById(R.id.home_time_v)).getText().toString().matches("\\d\\d:\\d\\d"));
        for (int slot : new int[]{R.id.app_set1, R.id.app_set2, R.id.app_set3, R.id.app_set4}) {
            // isShown also checks every ancestor's visibility, so a hidden parent fails this too.
            assertTrue(activity.findViewById(slot).isShown());
        }
    }

    @Test
    public void theStartInitialisesTheTranslatorAndMessage53FollowsOnce() {
        refused();
        assertTrue(GarnoNix.Ins().isInited());

        // the start's init task once more, to a handler that counts what it is sent
        GarnoNix.Ins().release();
        List<Integer> sent = new ArrayList<>();
        // Runs the init task directly on this thread with a handler whose callback records each
        // message's what, instead of through ExActer's own start.
        new ExActer.InitTask(activity, new Handler(Looper.getMainLooper(), m -> sent.add(m.what))).run();
        // Waits until the translator is inited again and at least one message has arrived, in
        // either order.
        launcher.await(() -> GarnoNix.Ins().isInited() && !sent.isEmpty() ? sent : null, WAIT_MS);
        // A probe that never answers keeps the looper running for 500 ms more, so a second message
        // 53 would have time to arrive and break the single-element check.
        launcher.await(() -> null, 500);
        assertEquals(Collections.singletonList(53), sent);
    }

    @Test
    public void payOpensTheCardDialogAndTheCardIsRefusedWithTheServersMessage() {
        // The pay button in the refusal's dialog leads to the card dialog.
        refused().findViewById(R.id.act_pay).performClick();
        CardDialog card = launcher.await(() -> launcher.showing(CardDialog.class), WAIT_MS);
        assertNotNull(card);
        type(card, R.id.card_id_input, "1234567");
        type(card, R.id.card_ps_input, "9999");
        // Both fields are filled, so the submission goes past the app's empty-field check and
        // reaches the server.
        card.findViewById(R.id.card_input_submit).performClick();

        AlertDialog alert = launcher.await(() -> launcher.showing(AlertDialog.class), WAIT_MS);
        assertNotNull("the refused card is reported", alert);
        // Method 1-1-6 in the server's record shows the refusal came back from the server, unlike
        // the empty-field case below.
        assertTrue(launcher.server.methods.contains("1-1-6"));
        String shown = shadowOf(alert).getMessage().toString();
        // The alert's message must begin with card_pay_err and carry the server's CARD_REFUSAL
        // text after it.
        assertTrue(shown, shown.startsWith(activity.getString(R.string.card_pay_err)));
        assertTrue(shown, shown.contains(LicenceServer.CARD_REFUSAL));
    }

    @Test
    public void anEmptyCardFieldIsCaughtBeforeAnythingIsSent() {
        refused().findViewById(R.id.act_pay).performClick();
        CardDialog card = launcher.await(() -> launcher.showing(CardDialog.class), WAIT_MS);
        type(card, R.id.card_id_input, "1234567");
        // Only the id is typed; the empty password stops the submission inside the app.
        card.findViewById(R.id.card_input_submit).performClick();

        // The app shows a new card dialog after the check, so the probe waits for a showing
        // CardDialog that is not the one typed into.
        CardDialog again = launcher.await(() -> {
            CardDialog d = launcher.showing(CardDialog.class);
            return d != card ? d : null;
        }, WAIT_MS);
        assertNotNull("the card dialog opens again", again);
        assertEquals(activity.getString(R.string.tips_input_cardinfo), ShadowToast.getTextOfLatestToast());
        // No request under 1-1-6 reached the server.
        assertFalse(launcher.server.methods.contains("1-1-6"));
    }

    @Test
    public void theChangeAccountDialogLogsInWithItsIdAndPasswordAndIsRefused() {
        refused();
        // The count of methods is then used as a start index into bodies, which assumes the two
        // lists grow by one entry per request together.
        int asked = launcher.server.methods.size();
        // Message 26 on the launcher's parent handler is expected to bring up the account change
        // dialog, as the next await checks.
        Utils.sendMsg(activity.getParentHandler(), 26);
        ChangePsDialog change = launcher.await(() -> launcher.showing(ChangePsDialog.class), WAIT_MS);
        assertNotNull(change);
        type(change, R.id.change_id_input, "7654321");
        type(change, R.id.change_ps_input, "secret");
        change.findViewById(R.id.change_ps_submit).performClick();

        String login = launcher.await(() -> {
            // Scans only the bodies recorded after the change dialog opened; the first one
            // carrying the typed id is the login it sent.
            for (int i = asked; i < launcher.server.bodies.size(); i++) {
                if (launcher.server.bodies.get(i).contains("7654321")) {
                    return launcher.server.bodies.get(i);
                }
            }
            return null;
        }, WAIT_MS);
        assertNotNull("the login carries the new account", login);
        // The match must be a 1-1-2 request that also carries the typed password.
        assertTrue(login, login.contains("\"method\":\"1-1-2\"") && login.contains("secret"));
        assertNotNull("and is refused again", launcher.await(() -> launcher.showing(PayDialog.class), WAIT_MS));
    }

    /** Picks a row of the language window on the shown launcher; gives the home screen's texts after the recreate. */
    private String chooseLanguage(int row) {
        // Kept from before the click, so the recreated activity can be told apart from it
        // afterwards.
        MainActivity shown = launcher.controller.get();
        shown.findViewById(R.id.home_lang_btn_vv).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        RecyclerView rows = window.getContentView().findViewById(R.id.resolution_rv);
        // The list is measured and laid out by hand at 600 by 1200; without a layout pass the
        // RecyclerView binds no holders and findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 1200);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Runs the posted work, including the recreate the choice brings about.
        ShadowLooper.idleMainLooper();
        MainActivity recreated = launcher.controller.get();
        assertTrue("the launcher is recreated", recreated != shown);
        // The recreated launcher plays its boot video again, which must end before its home screen
        // is read.
        launcher.playBootVideo();
        // Reads android.R.id.content of the new activity, not of the one clicked.
        return LauncherHarness.texts(recreated.findViewById(android.R.id.content));
    }

    @Test
    public void theLanguageWindowShowsTheHomeScreenInTheChosenLanguage() {
        refused();
        // rows: system, en, ms, zh-CN, zh-TW, pay, update
        String chinese = chooseLanguage(3);
        // Row 3 stores zh-CN under the key named by the app_language string.
        assertEquals("zh-CN", AppAdapter.getInstance().getStr(activity.getString(R.string.app_language)));
        for (String text : new String[]{"直播", "回看", "历史记录", "收藏", "语言", "支付", "为你推荐", "未设置"}) {
            assertTrue(chinese, chinese.contains(text));
        }
        // The English label must be gone, so the switch replaced the texts rather than adding to
        // them.
        assertFalse(chinese, chinese.contains("Playback"));

        // Switches straight from Chinese to Malay on a launcher that has already been recreated
        // once.
        String malay = chooseLanguage(2);
        assertEquals("ms", AppAdapter.getInstance().getStr(activity.getString(R.string.app_language)));
        for (String text : new String[]{"TV Langsung", "Tonton Semula", "Sejarah", "Kegemaran", "Bahasa", "Bayar", "Disyorkan untuk anda"}) {
            assertTrue(malay, malay.contains(text));
        }
        // No Chinese label may remain after the second recreate.
        assertFalse(malay, malay.contains("直播"));
    }

    @Test
    public void theServersNoticeScrollsForTheMillisecondsItGives() {
        refused();
        LoginSession session = new LoginSession(activity, "1001", "pw");
        // parseResult turns a heartbeat reply with a notice and a notice_duration of 30000 ms into
        // the session's info text and extra, which are then handed to each listener.
        session.parseResult("{\"code\":0,\"msg\":\"\",\"data\":{\"notice\":\"Maintenance tonight\","
                + "\"notice_duration\":30000}}", LoginSession.METHOD_HEART);
        // handed to the launcher as the heartbeat hands a notice on
        for (Object l : ExActer.getIns().actListeners) {
            ((OnActListener) l).onInfo(session.getInfoText(), session.getInfoExtra());
        }
        // The scrolling notice's root view, whose visibility the timing checks read.
        View notice = activity.findViewById(R.id.main_scroll_root_v);

        // At 29 s of the 30000 ms the notice is still shown; 2 s more, 31 s in all, passes its end
        // and hides it. The one-second margin on each side keeps the check off the exact tick.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, notice.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void backOpensTheExitDialog() {
        refused();
        // Only the down event is sent, through dispatchKeyEvent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The exit dialog is matched by content, not by class: any showing dialog that holds a
        // btn_exit view counts.
        Dialog exit = launcher.await(() -> {
            Dialog d = launcher.showing(Dialog.class);
            return d != null && d.findViewById(R.id.btn_exit) != null ? d : null;
        }, WAIT_MS);
        assertNotNull(exit);
        String text = ((TextView) exit.findViewById(R.id.message)).getText().toString();
        // startsWith, because the message may continue after exit_msg.
        assertTrue(text, text.startsWith(activity.getString(R.string.exit_msg)));
    }

    @Test
    public void typing1818OpensTheHiddenMenu() {
        refused();
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_8}) {
            // The keys go straight to onKeyDown in the order 1, 8, 1, 8, without passing through
            // dispatchKeyEvent.
            activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        SelectDialog menu = launcher.await(() -> launcher.showing(SelectDialog.class), WAIT_MS);
        assertNotNull(menu);
        menu.findViewById(R.id.cr_live).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The cr_live entry starts the locked live screen, checked by class name on the next
        // started intent.
        assertEquals("com.renbevia.crlive.CRLiveAct", next.getComponent().getClassName());
    }

    @Test
    public void theMenuButtonsStartTheirScreens() {
        refused();
        // screens[i] is the activity expected from buttons[i], so the two arrays must keep the
        // same order and length.
        Class<?>[] screens = {LiveAct.class, PlaybackAct.class, HomeActivity.class, com.models.vod.newvod.MainActivity.class};
        int[] buttons = {R.id.home_live_v, R.id.home_playback_v, R.id.home_his_v, R.id.home_vod_v};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start its own click caused.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void onAFreshInstallTheVodButtonShowsTheKindsAndTheMoviesOfTheFirstKind() {
        // Served before the launcher starts, so the kinds request finds its path; the one primary
        // label carries a single class given in three languages.
        serve("/d9camca7/mac/api/getTypeTags", ("{\"code\":1,\"data\":{\"primary_label\":[{\"type_id\":1,\"type_sort\":1,"
                + "\"type_status\":1,\"typeName\":\"电影\",\"type_extend\":{\"class_all\":[{\"zh\":\"动作\","
                + "\"en\":\"Action\",\"ms\":\"Aksi\"}],\"area_all\":[]}}]}}").getBytes(StandardCharsets.UTF_8));
        // The movie list for the VOD page; the name of its first movie is checked at the end.
        serve("/d9camca7/mac/api/getVideoList", VodTestEnv.movieList(1, 3, 3).getBytes(StandardCharsets.UTF_8));
        refused();
        // behind the licence check: the state a successful login leaves, and its result (message 3)
        VodTestEnv.loggedIn();
        Utils.sendMsg(activity.getParentHandler(), "", 3);

        activity.findViewById(R.id.home_vod_v).performClick();
        // The started intent is built into an activity by hand, because Robolectric records the
        // start without creating the next activity.
        com.models.vod.newvod.MainActivity vod = Robolectric.buildActivity(com.models.vod.newvod.MainActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // the movie tile opens its kind once the kinds are stored
        VodMainFragment page = launcher.await(() -> {
            // Clicks the movie tile on each poll until the VOD page stack's top is a
            // VodMainFragment, since clicks made before the kinds are stored do not open it.
            if (!(VodPageStack.getInstance().getTop() instanceof VodMainFragment)) {
                vod.findViewById(R.id.movie_img_v).performClick();
                return null;
            }
            VodMainFragment top = (VodMainFragment) VodPageStack.getInstance().getTop();
            // The page counts only once its movie adapter holds at least one movie.
            return top.movieObjectAdapter != null && top.movieObjectAdapter.size() > 0 ? top : null;
        }, WAIT_MS);
        assertNotNull("the movie tile opens its kinds and movies", page);
        // The served class is expected at position 2 of the kind adapter.
        assertEquals("动作", page.kindAdapter.getItem(2).getZh());
        assertEquals("片1", ((Movie_list) page.movieObjectAdapter.get(0)).getName());
    }

    @Test
    public void anUpdateCheckAgainstANewerVersionEndsInTheUpdateDialogWhoseInstallOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the installed app is older than the APK the server offers: the app's own (version 1)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        // The update list offers version 1 of this very package, which is newer than the
        // versionCode 0 set above.
        serve("/static/ug2ydw78/20253/update_app.json", ("[{\"url\":\"/static/skytv.apk\",\"version\":\"1\","
                + "\"package_name\":\"" + app.getPackageName() + "\"}]").getBytes(StandardCharsets.UTF_8));
        // The built resources file serves as the APK body; its byte count is compared with the
        // downloaded file below.
        byte[] apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
        serve("/static/skytv.apk", apk);
        refused();
        activity.findViewById(R.id.home_lang_btn_vv).performClick();
        RecyclerView rows = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.resolution_rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 1200);
        // Row 6 of the language window is the update entry.
        rows.findViewHolderForAdapterPosition(6).itemView.performClick();

        UpdateDialog update = launcher.await(() -> launcher.showing(UpdateDialog.class), WAIT_MS);
        assertNotNull("the finished download opens the update dialog", update);
        // The downloaded file must have exactly the served length, so a cut-off download fails
        // here.
        assertEquals(apk.length, update.apkFile.length());
        update.findViewById(R.id.download_update_install).performClick();
        // Install hands the package installer a content URI from the app's file provider, with the
        // APK MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("content://com.android.skytv.fileprovider/app_external/skytv.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
