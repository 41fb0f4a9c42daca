package homefragment;

import base.BaseFragment;

/**
 * Page opened from the home screen's top menu. Back on the home screen pops it and returns focus to
 * the top bar (MainActivity.onKeyDown). Written against the shared BaseFragment; its package is the
 * one that fragment's writer settles on.
 */
public class HomeTopFragment extends BaseFragment {
}
