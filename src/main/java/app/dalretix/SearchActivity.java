package app.dalretix;

import android.os.Bundle;

import com.models.vod.newvod.MainActivity;

/**
 * Search screen the VOD browse page's search button starts: the VOD activity, with its login
 * check and page stack, opened on the search page. A result opens its details page on top, and
 * leaving the search page goes back to the VOD entry screen.
 */
public class SearchActivity extends MainActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeFragment(VodSearchFragment.newInstance(new Bundle()));
    }
}
