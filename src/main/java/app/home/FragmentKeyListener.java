/*
 * Handles key events on HomeFragment's views according to which fragment fills
 * R.id.fragment_container. DPAD_RIGHT is consumed on both press and release: focusTabs runs, then
 * scheduleRecommendRefresh if that fragment is a MovieListFragment, or focusFirstMovie if it is a
 * RecommendFragment. DPAD_DOWN is consumed only when pressed on historyBtn with a
 * RecommendFragment shown, and it calls focusFirstMovie. Every other key returns false.
 */
package app.home;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.skytv.R;

import home.HomeFragment;

public final class FragmentKeyListener implements View.OnKeyListener {
    public final HomeFragment homeFragment;

    public FragmentKeyListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return handleKey(homeFragment, v, keyCode, event);
    }

    private static boolean handleKey(HomeFragment mainFragment, View v,
            int keyCode, KeyEvent event) {
        boolean handled = false;
        // 取得当前fragment
        FragmentActivity activity = mainFragment.getActivity();
        // With no activity or no fragment manager the fragment is null, so RIGHT still calls
        // focusTabs but neither follow-up.
        FragmentManager fm = activity == null ? null : activity.getSupportFragmentManager();
        Fragment fragment = fm != null ? fm.findFragmentById(R.id.fragment_container) : null;
        if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            mainFragment.focusTabs();// 点击右键，选中
            if(fragment instanceof MovieListFragment){
                mainFragment.scheduleRecommendRefresh();
            } else if(fragment instanceof RecommendFragment){
                mainFragment.focusFirstMovie();
            }
            handled=true;
        } else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN
                && v == mainFragment.historyBtn
                && event.getAction()==KeyEvent.ACTION_DOWN
                && fragment instanceof RecommendFragment){
            mainFragment.focusFirstMovie();
            handled=true;
        }
        return handled;
    }


}
