/*
 * Focusable popup menu over a fragment, with search, filter, fav-history and language buttons that
 * all route through one MenuClickListener. Search and fav-history replace the activity's fragment.
 * Filter and language open further popups, but only when the host is a VodMainFragment. Each click
 * ends by dismissing the menu. The constructor inflates and wires everything, so callers only need
 * to show popup.
 */
package app.ui2;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import app.home.DalreTixFragment;
import app.home.VodMainFragment;
import app.home.VodSearchFragment;

import com.android.skytv.R;
import com.models.skygo.base.BaseActivity;

public final class MainMenuWindow {
    public Fragment fragment;
    public BaseActivity activity;
    public Button searchButton;
    public Button filterButton;
    public Button dalreTixButton;
    public Button languageButton;
    public PopupWindow popup;
    public MenuClickListener menuListener;

    public MainMenuWindow(Fragment fragment){
        // A null fragment is rejected up front, because the activity, inflater and resources all
        // come from it.
        if(fragment == null){
            throw new IllegalArgumentException("fragment params not null for MainMenuWindow Object");
        }
        this.fragment = fragment;
        // The fragment must be attached to a BaseActivity, since the cast and the inflation below
        // depend on it.
        this.activity = (BaseActivity)this.fragment.getActivity();

        View viewPop = LayoutInflater.from(activity).inflate(R.layout.go_main_menu_layout, null);
        searchButton = viewPop.findViewById(R.id.main_menu_search);
        filterButton = viewPop.findViewById(R.id.main_menu_filter);
        dalreTixButton = viewPop.findViewById(R.id.main_menu_fav_history);
        languageButton = viewPop.findViewById(R.id.main_menu_language);

        menuListener = new MenuClickListener(this);
        searchButton.setOnClickListener(menuListener);
        filterButton.setOnClickListener(menuListener);
        dalreTixButton.setOnClickListener(menuListener);
        languageButton.setOnClickListener(menuListener);

        Resources resources = activity.getResources();

        // The width comes from a dimension resource, and -2 is ViewGroup.LayoutParams.WRAP_CONTENT
        // for the height.
        popup = new PopupWindow(viewPop, (int) resources.getDimension(R.dimen.main_menu_window_width), -2);
        popup.setFocusable(true);
        popup.setTouchable(true);
        // Giving the popup a non-null background lets it close on outside touches and the back
        // key.
        popup.setBackgroundDrawable(new BitmapDrawable());
    }
    public static final class MenuClickListener implements View.OnClickListener {
        public MenuClickListener(MainMenuWindow window) {
            this.window = window;
        }
        public MainMenuWindow window;
        @Override
        public final void onClick(View v) {
            if(window == null){
                return;
            }
            switch(v.getId()){
                case R.id.main_menu_search:
                    window.activity.changeFragment(new VodSearchFragment());
                    break;
                case R.id.main_menu_filter:
                    // For a host that is not a VodMainFragment, the filter and language items do
                    // nothing except close the menu.
                    if(window.fragment instanceof VodMainFragment){
                        VodMainFragment mainFragment = (VodMainFragment)window.fragment;
                        // The filter window is created lazily and cached on the fragment, so the
                        // same instance and its stored selections are reused on every opening.
                        if(mainFragment.filterWindow == null){
                            mainFragment.filterWindow = new FilterWindow(mainFragment, mainFragment.filterSource);
                        }
                        FilterWindow filterWindow = mainFragment.filterWindow;
                        filterWindow.popup.showAtLocation(mainFragment.X, Gravity.BOTTOM, 0, 0);
                        // refresh receives the window's own first, second and third selections, so
                        // it redraws the current state rather than resetting it.
                        filterWindow.refresh(null, null, filterWindow.firstSelection,
                                filterWindow.secondSelection, filterWindow.thirdSelection, null);
                    }
                    break;
                case R.id.main_menu_fav_history:
                    window.activity.changeFragment(new DalreTixFragment());
                    break;
                case R.id.main_menu_language:
                    if(window.fragment instanceof VodMainFragment){
                        VodMainFragment mainFragment = (VodMainFragment)window.fragment;
                        // A new LanguageWindow is built on each click, unlike the cached filter
                        // window.
                        LanguageWindow languageWindow = new LanguageWindow(mainFragment);
                        languageWindow.popup.showAtLocation(mainFragment.X, Gravity.CENTER, 0, 0);
                    }
                    break;

            }
            // The menu is dismissed after every click, including one whose id matches no case.
            window.popup.dismiss();
        }
    }
}
