package app.home;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

// tab上的按键处理
public final class TabKeyListener implements View.OnKeyListener {
    public final HomeFragment homeFragment;
    public final TabLayout.g_2 tab;

    public TabKeyListener(TabLayout.g_2 tab,
            HomeFragment homeFragment) {
        this.tab = tab;
        this.homeFragment = homeFragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return handleKey(homeFragment, tab, keyCode, event);
    }

    private static boolean handleKey(HomeFragment mainFragment,
            TabLayout.g_2 tab,
            int keyCode, KeyEvent event) {
        // Consumes only the press of DPAD_DOWN. When tab.d is 0 it jumps to the first movie;
        // otherwise the tab is passed to m and focus returns to the tabs. Key-up and other keys
        // return false.
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (tab.d == 0) {
                    mainFragment.focusFirstMovie();
                } else {
                    TabLayout tabLayout = mainFragment.tabLayout;
                    tabLayout.m(tab,true);
                    mainFragment.focusTabs();
                    mainFragment.scheduleRecommendRefresh();
                } return true;
            }
        }
        return false;
    }
}
