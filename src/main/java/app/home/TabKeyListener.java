package app.home;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import home.HomeFragment;

// tab上的按键处理
public final class TabKeyListener implements View.OnKeyListener {
    public final HomeFragment homeFragment;
    public final TabLayout.Tab tab;

    public TabKeyListener(TabLayout.Tab tab,
            HomeFragment homeFragment) {
        this.tab = tab;
        this.homeFragment = homeFragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return handleKey(homeFragment, tab, keyCode, event);
    }

    private static boolean handleKey(HomeFragment mainFragment,
            TabLayout.Tab tab,
            int keyCode, KeyEvent event) {
        // Consumes only the press of DPAD_DOWN. When the tab position is 0 it jumps to the first movie;
        // otherwise the tab is selected and focus returns to the tabs. Key-up and other keys
        // return false.
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (tab.getPosition() == 0) {
                    mainFragment.focusFirstMovie();
                } else {
                    mainFragment.tabLayout.selectTab(tab,true);
                    mainFragment.focusTabs();
                    mainFragment.scheduleRecommendRefresh();
                } return true;
            }
        }
        return false;
    }
}
