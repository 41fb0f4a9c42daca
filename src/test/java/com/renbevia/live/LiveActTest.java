/*
 * Drives the live screen with LiveTestServer answering on loopback, started with logged-in state
 * unless a test restarts it without. Every MediaPlayer the shadow creates is kept in players, and
 * playing compares the newest one's data source with a URL, so a channel counts as playing only
 * when it was the last one opened. started builds the activity and waits until the first channel
 * plays; press sends a key's down and up, then runs the looper. The tests reach the list, guide
 * and recommendation views through LiveAct's static binding getters and check the server's
 * recorded posts and gets.
 */
package com.renbevia.live;

import static com.renbevia.live.LiveTestServer.URL_ONE;
import static com.renbevia.live.LiveTestServer.URL_THREE;
import static com.renbevia.live.LiveTestServer.URL_TWO;
import static com.renbevia.live.LiveTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.rendara.utils.AppAdapter;
import com.vallarex.live.Chal;
import com.vallarex.live.ForeshowAdapter;
import com.vallarex.live.Kind;
import com.vallarex.live.RecomAdapter;
import com.vallarex.live.ViewHolder;

import helper.LiveHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The live screen, started behind the login check with the state a successful login leaves; the
 * channel list comes from the api host on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class LiveActTest {
    private LiveTestServer server;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // true starts with the state a successful login leaves.
        server = LiveTestServer.start(RuntimeEnvironment.getApplication(), true);
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        ShadowMediaPlayer.setCreateListener(null);
        // Closed after each test, so the next setUp starts a server of its own.
        server.close();
    }

    private boolean playing(String url) {
        if (players.isEmpty()) {
            return false;
        }
        // Only the last player is compared; an earlier one that opened the same URL does not
        // count.
        DataSource source = players.get(players.size() - 1).getDataSource();
        return DataSource.toDataSource(url).equals(source);
    }

    private LiveAct started() {
        LiveAct act = Robolectric.buildActivity(LiveAct.class).setup().get();
        // The list loads off the main thread, so setup alone is not enough; waitFor polls until
        // URL_ONE, the first channel, plays.
        waitFor(() -> playing(URL_ONE));
        return act;
    }

    private static void press(Activity act, int keyCode) {
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Both halves of the key press are sent, and idle then runs whatever the key posted.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // The kind and channel lists share this reader; any row that is not a Kind is cast to
            // Chal.
            texts.add(item instanceof Kind ? ((Kind) item).getName() : ((Chal) item).getName());
        }
        return texts;
    }

    @Test
    public void withoutLoginTheScreenClosesAndAsksForNoList() throws Exception {
        // The logged-in server from setUp is replaced by one without login before the activity is
        // built.
        server.close();
        server = LiveTestServer.start(RuntimeEnvironment.getApplication(), false);

        LiveAct act = Robolectric.buildActivity(LiveAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(act.isFinishing());
        // The screen closes with RESULT_OK, and the empty posts shows no list request went out.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(server.posts.isEmpty());
    }

    @Test
    public void theListShowsTheKindsAndChannelsItIsGiven() throws Exception {
        LiveAct act = started();
        // take blocks until a post is recorded; the first one must name METHOD_LIVE_LIST in its
        // JSON method field.
        String request = server.posts.take();
        assertEquals(LiveHelper.METHOD_LIVE_LIST, JsonParser.parseString(request).getAsJsonObject().get("method").getAsString());

        // Centre opens the channel list.
        press(act, KeyEvent.KEYCODE_DPAD_CENTER);

        assertFalse(LiveAct.isListHide(act));
        assertEquals(List.of("All channels", "Favourites", "News", "Sports", "Decoder"),
                rowTexts(LiveAct.getListBinding(act).kindList));
        ListView chalList = LiveAct.getListBinding(act).chalList;
        assertEquals(List.of("One News", "Two News", "Three Sport"), rowTexts(chalList));
        // Row 0's view is built fresh through the adapter and its ViewHolder tag read; firstImgV
        // shows on the channel now playing.
        ViewHolder playingRow = (ViewHolder) chalList.getAdapter().getView(0, null, chalList).getTag();
        assertEquals(View.VISIBLE, playingRow.firstImgV.getVisibility());
    }

    @Test
    public void selectingAChannelPlaysItAndClosesTheList() {
        LiveAct act = started();
        press(act, KeyEvent.KEYCODE_DPAD_CENTER);
        ListView chalList = LiveAct.getListBinding(act).chalList;

        // Clicks row 1 with a fresh row view, passing 1 as both position and id.
        chalList.performItemClick(chalList.getAdapter().getView(1, null, chalList), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(playing(URL_TWO));
        assertTrue(LiveAct.isListHide(act));
        // The chosen channel's name is saved under CUR-CHAL.
        assertEquals("Two News", AppAdapter.getInstance().getStr("CUR-CHAL"));
    }

    @Test
    public void typedNumberJumpsToThatChannelAfterThreeSeconds() {
        LiveAct act = started();

        // A typed digit shows in numText while the jump waits, so URL_THREE is not yet playing.
        press(act, KeyEvent.KEYCODE_3);
        assertEquals("3", LiveAct.getBinding(act).numText.getText().toString());
        assertEquals(View.VISIBLE, LiveAct.getBinding(act).numText.getVisibility());
        assertFalse(playing(URL_THREE));
        // After 3000 ms the jump runs: channel three plays, its name shows at the bottom and
        // numText is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertTrue(playing(URL_THREE));
        assertEquals("Three Sport", LiveAct.getBottomBinding(act).nameText.getText().toString());
        assertEquals(View.GONE, LiveAct.getBinding(act).numText.getVisibility());
    }

    @Test
    public void channelsHandedInPlayTheFirstAndOfferTheOthers() {
        Gson gson = new Gson();
        // Two channels made with Gson, ids 3 and 1, handed in under extra.action.op.data; the
        // first one, id 3, is the one played.
        ArrayList<Chal> found = new ArrayList<>(List.of(gson.fromJson("{\"id\":3,\"name\":\"Three Sport\"}", Chal.class),
                gson.fromJson("{\"id\":1,\"name\":\"One News\"}", Chal.class)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAct.class)
                .putParcelableArrayListExtra("extra.action.op.data", found);

        LiveAct act = Robolectric.buildActivity(LiveAct.class, intent).setup().get();
        waitFor(() -> playing(URL_THREE));

        RecyclerView recomList = null;
        // The recommendation list lives in a window of its own, so each root view in
        // WindowManagerGlobal's mViews is searched for recom_window_rv; the last match is kept.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : windows) {
            if (root.findViewById(com.android.skytv.R.id.recom_window_rv) != null) {
                recomList = root.findViewById(com.android.skytv.R.id.recom_window_rv);
            }
        }
        // Both handed-in channels are offered, the playing one first.
        assertEquals(2, recomList.getAdapter().getItemCount());
        assertEquals("Three Sport", ((RecomAdapter) recomList.getAdapter()).getItemObject(0).getName());
    }

    @Test
    public void theGuideOfTheSelectedChannelIsListed() {
        // Seconds, like the guide's timestamps. The three entries end before now, span now and
        // start after it: with now = 100000, Morning runs 96400 to 99940, Noon 99940 to 103600 and
        // Evening 103600 to 107200.
        long now = System.currentTimeMillis() / 1000L;
        server.guide = "[{\"title\":\"Morning\",\"playTimestamp\":\"" + (now - 3600) + "\",\"endTimestamp\":\"" + (now - 60) + "\"},"
                + "{\"title\":\"Noon\",\"playTimestamp\":\"" + (now - 60) + "\",\"endTimestamp\":\"" + (now + 3600) + "\"},"
                + "{\"title\":\"Evening\",\"playTimestamp\":\"" + (now + 3600) + "\",\"endTimestamp\":\"" + (now + 7200) + "\"}]";
        LiveAct act = started();
        press(act, KeyEvent.KEYCODE_DPAD_CENTER);
        ListView chalList = LiveAct.getListBinding(act).chalList;
        // Opening the list puts focus on the channel column.
        assertTrue(chalList.isFocused());

        // Calls the selection listener directly for row 0, which asks the server for that
        // channel's guide.
        chalList.getOnItemSelectedListener().onItemSelected(chalList, chalList.getChildAt(0), 0, 0);
        RecyclerView foreshowList = LiveAct.getListBinding(act).foreshowList;
        // The guide loads off the main thread, so the wait is for its adapter to be set.
        waitFor(() -> foreshowList.getAdapter() != null);

        assertEquals(3, foreshowList.getAdapter().getItemCount());
        // peek reads the oldest recorded GET without removing it; it must ask for channelId=g1.
        assertTrue(server.gets.peek().contains("channelId=g1"));
        // Lets the RecyclerView bind its holders before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1, Noon, is the entry on air and shows curImgV; position 2, Evening, has it
        // INVISIBLE.
        ForeshowAdapter.ForeHolder onAir = (ForeshowAdapter.ForeHolder) foreshowList.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, onAir.curImgV.getVisibility());
        assertEquals("Noon", onAir.titleV.getText().toString());
        assertEquals(View.INVISIBLE, ((ForeshowAdapter.ForeHolder) foreshowList.findViewHolderForAdapterPosition(2)).curImgV.getVisibility());
        assertEquals(View.VISIBLE, foreshowList.getVisibility());
        assertEquals(View.GONE, LiveAct.getListBinding(act).emptyView.getVisibility());
    }

    @Test
    public void backClosesTheListFirstAndThenTheScreen() {
        LiveAct act = started();
        press(act, KeyEvent.KEYCODE_DPAD_CENTER);
        // The list sits in a window of its own, so back is sent to that window's root view, not to
        // the activity.
        View popupRoot = LiveAct.getListBinding(act).getRoot().getRootView();

        popupRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popupRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // The first back only hides the list and leaves the activity running.
        assertTrue(LiveAct.isListHide(act));
        assertFalse(act.isFinishing());

        // A second back, now to the activity, finishes the screen and stops the video.
        press(act, KeyEvent.KEYCODE_BACK);
        assertTrue(act.isFinishing());
        assertFalse(LiveAct.getBinding(act).videoView.isPlaying());
    }

    @Test
    public void longPressAddsTheChannelToTheFavourites() {
        LiveAct act = started();
        press(act, KeyEvent.KEYCODE_DPAD_CENTER);
        ListView chalList = LiveAct.getListBinding(act).chalList;

        // Calls the long-click listener directly for row 0, One News.
        chalList.getOnItemLongClickListener().onItemLongClick(chalList, chalList.getChildAt(0), 0, 0);
        // the toast is posted before the list is saved, both from the favourites' own thread
        waitFor(() -> ShadowToast.showedCustomToast("One News added to favourites", com.android.skytv.R.id.toast_text)
                && AppAdapter.getInstance().getObj("FAV-LIST") != null);

        // FAV-LIST holds channel names, while LiveHelper's Favourites kind gives back the channel
        // itself.
        assertEquals(List.of("One News"), AppAdapter.getInstance().getObj("FAV-LIST"));
        assertEquals("One News", LiveHelper.getInstance().getChals("Favourites").get(0).getName());
    }
}
