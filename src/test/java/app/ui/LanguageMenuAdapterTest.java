/*
 * Checks how LanguageMenuAdapter forwards row events to an AdapterItemListener. Clicks, focus
 * gains and key-down events each report the row's adapter position, while focus loss and key-up
 * are ignored. The setup hosts the adapter on a fragment committed to a real activity, then
 * measures and lays out a RecyclerView so the rows exist as child views. The tests drive those
 * rows directly, and registering one listener twice must not double the events.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.AdapterItemListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageMenuAdapterTest {

    /**
     * Records each callback as a short string, so one assertEquals checks which events arrived,
     * their positions and their order.
     */
    static final class Events implements AdapterItemListener {
        final List<String> seen = new ArrayList<>();
        @Override public void onItemSelected(View v, int position) { seen.add("selected " + position); }
        @Override public void onItemKeyCode(View v, int position, KeyEvent e, int keyCode) { seen.add("key " + position); }
        @Override public void onItemClick(View v, int position) { seen.add("click " + position); }
    }

    RecyclerView list;
    LanguageMenuAdapter adapter;
    Events events;

    @Before
    public void showMenu() {
        // The adapter is built from a Fragment, so one is committed to a set-up activity first;
        // commitNow attaches it before the constructor runs.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "menu").commitNow();
        adapter = new LanguageMenuAdapter(fragment);
        events = new Events();
        adapter.addRvItemListener(events);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Without an exact measure and layout the RecyclerView holds no children and getChildAt
        // gives nothing to act on. The tests reach rows up to index 3 this way.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }

    @Test
    public void clickReportsTheRowPosition() {
        list.getChildAt(2).performClick();
        assertEquals(List.of("click 2"), events.seen);
    }

    @Test
    public void onlyGainedFocusIsReported() {
        View row = list.getChildAt(1);
        // The focus listener is invoked directly, with loss first and then gain, so only the gain
        // should be recorded.
        row.getOnFocusChangeListener().onFocusChange(row, false);
        row.getOnFocusChangeListener().onFocusChange(row, true);
        assertEquals(List.of("selected 1"), events.seen);
    }

    @Test
    public void keyUpIsNotReported() {
        View row = list.getChildAt(3);
        // ACTION_UP comes first to show it is dropped; only the ACTION_DOWN that follows is
        // recorded.
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(List.of("key 3"), events.seen);
    }

    @Test
    public void aListenerAddedTwiceHearsOnce() {
        // The same object is registered a second time; the single "click 0" shows the adapter
        // keeps no duplicate.
        adapter.addRvItemListener(events);
        list.getChildAt(0).performClick();
        assertEquals(List.of("click 0"), events.seen);
    }
}
