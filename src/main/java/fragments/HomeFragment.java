package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.skytv.R;

import base.BaseFragment;

/**
 * The CR VOD home page, shown once the password and the disclaimer are through (message 48 of
 * com.models.crvod.newvod.MainActivity). While it is on top, the screen checks the login again
 * whenever the network comes back.
 */
public class HomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cr_vod_main_fragment, container, false);
    }
}
