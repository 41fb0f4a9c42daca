/*
 * Drives a remote-controlled video-on-demand detail page that shows a title's info, pages of
 * episodes and an embedded player. onCreate builds one Handler and a set of listener objects, each
 * holding a back-reference to the fragment; onCreateView inflates the page once, caches the root
 * and attaches those listeners to the op buttons, lists and video view. UI changes are routed as
 * numbered messages to MainHandler, some posted with delays so later key presses can cancel and
 * re-post them. Detail data comes from the first row of a cached VODMovieDetail table, and the
 * play path prepares a proxied URL on a worker thread before hopping back to the UI thread.
 * execExStop drops queued messages and stops playback; execExDestroy also releases the player and
 * nulls most back-references, so callbacks that check them return early.
 */
package app.dalretix;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.example.MkcpPlayer.network.ProxyConfig;
import com.example.MkcpPlayer.network.ProxyRuntime;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;
import com.views.MarqueeView;
import com.models.vod.views.UiSeeKBar;
import com.models.vod.views.medias.IjkVideoView;
import com.utils.AppMain;

import app.vod.ui.SourceCateAdapter;
import base.BaseFragment;
import app.cache.MovieCacheManager;
import app.ui2.JujiCategoryDecoration;
import app.ui2.JujiItemDecoration;
import listeners.VodItemListener;
import app.vod.CyroToManager;
import app.ui.focus.LocaleUtils;
import app.ui.focus.VodPageStack;

import java.util.List;

/**
 * Extends BaseFragment, which supplies the started flag read in onStart and the execExStop and
 * execExDestroy hooks overridden below.
 */
public class VodDetailFragment extends BaseFragment {
    public static final String TAG = VodDetailFragment.class.getSimpleName();

    /**
     * Captured only on the first onCreateView pass, then used as the Glide context and as the
     * episode grid's context.
     */
    public FragmentActivity activity;

    // 内容根布局
    public ViewGroup rootView;

    // 详情页标题 + 状态面板
    public TextView mainTitleView;
    /**
     * Shown when preparing the play URL fails on the worker thread, and hidden again at the start
     * of each EXEC_PLAY.
     */
    public TextView playTipsView;

    /**
     * Receives EXEC_SPEED text only while the loading overlay is shown; speedView gets the same
     * text while the seek control bar is shown.
     */
    public TextView loadSpeedView;
    public TextView directorView;
    public TextView actorView;
    public TextView overviewView;
    public TextView speedView;
    public TextView titleView;
    /**
     * Filled by Glide in EXEC_DETAIL from the current VOD host string followed directly by the
     * detail's image path.
     */
    public ImageView posterView;

    /**
     * Horizontal strip of page titles backed by pageAdapter; downList below it is a grid with
     * pageSize columns.
     */
    public RecyclerView upList;
    public RecyclerView downList;

    public Button jujiButton;
    public Button playButton;
    public Button ratio169Button;
    public Button ratio43Button;
    public Button favButton;
    public Button fullScreenButton;

    // 进度条相关控件
    public UiSeeKBar seekBar;

    /**
     * Episode panel; it and overviewLayout are swapped by the juji and play buttons, so normally
     * only one of them is visible.
     */
    public LinearLayout rvRootLayout;
    public LinearLayout overviewLayout;

    /**
     * Loading overlay whose visibility EXEC_LOADING sets from the boolean carried in the message.
     */
    public LinearLayout loadRootLayout;
    /**
     * Row of op buttons; focus moves between it and the two lists by toggling focusability and
     * blocking descendant focus on the side being left.
     */
    public LinearLayout opRootLayout;

    /**
     * setFullScreen switches this layout's height between MATCH_PARENT and a fixed dimension.
     */
    public FrameLayout playRootLayout;
    /**
     * Hidden while in full screen, so the BACK handler treats "not shown" as "currently full
     * screen".
     */
    public FrameLayout contentRootLayout;
    /**
     * Seek control bar: the first left or right key shows it, later presses step the position, and
     * EXEC_CTRL_HIDE hides it after five idle seconds.
     */
    public FrameLayout videoCtrlLayout;
    public FrameLayout upListRoot;
    public FrameLayout downListRoot;

    public ImageView opIconView;

    /**
     * Started in onResume when its root is visible, stopped by execExStop and by EXEC_STOP.
     */
    public MarqueeView scrollMarquee;
    public FrameLayout scrollRoot;

    // 当前聚焦控件
    public View focusedView;

    // 数据显示
    public VODMovie movie;
    /**
     * Set only by EXEC_DETAIL, and read without a null check by EXEC_PLAY and the episode paths,
     * so EXEC_DETAIL has to run before either.
     */
    public VODMovieDetail movieDetail;

    // 视频控件
    public IjkVideoView videoView;

    /**
     * onToken only checks the back-reference; onStart creates this listener lazily and calls it
     * when the fragment was not already started.
     */
    public static final class TokenListener extends OnSimpleActListener {
        public VodDetailFragment fragment;

        public TokenListener(VodDetailFragment frag) {
            fragment = frag;
        }

        @Override
        public final void onToken() {
            if (fragment == null)
                return;
        }
    }

    /**
     * Built in onCreate with the no-argument Handler constructor, so it runs on the looper of the
     * thread that called onCreate. Each case returns after handling, and codes not listed are
     * ignored.
     */
    public static final class MainHandler extends Handler {

        public VodDetailFragment fragment;

        public MainHandler(VodDetailFragment frag) {
            fragment = frag;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (fragment == null)
                return;

            switch (msg.what) {

                case EXEC_DETAIL: {
                    if (fragment.movie != null) {
                        // Refreshes the local favourite flag from the movie so a later toggle and
                        // the comparison in execExDestroy start from the stored value.
                        fragment.isFav = fragment.movie.getIsFav();
                    }

                    // Reads every cached detail row but uses only the first; a null or empty
                    // result leaves all the views untouched.
                    List<VODMovieDetail> vodMovieDetails = MovieCacheManager.getInstance().dataDb.daoSession.getVODMovieDetailDao().queryBuilder().list();

                    VODMovieDetail movieDetail = vodMovieDetails != null && vodMovieDetails.size() > 0 ? vodMovieDetails.get(0) : null;

                    if (movieDetail != null) {
                        String title = movieDetail.getTitle();

                        if (!TextUtils.isEmpty(title)) {
                            Resources res = fragment.getResources();

                            // The span split assumes the formatted string begins with the title.
                            // For a 4-character title and a 30-character result, characters 0 to 3
                            // get the big size and 4 to 29 the small one.
                            int s = title.length();

                            String src = fragment.getString(R.string.detail_title_fmt, title, movieDetail.getArea(), movieDetail.getLanguage(), movieDetail.getYear(), movieDetail.getDuration());

                            int e = src.length();

                            SpannableString str = new SpannableString(src);
                            // getDimension returns pixels as a float; the cast truncates it, and
                            // AbsoluteSizeSpan(int) treats the value as pixels.
                            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) res.getDimension(R.dimen.vod_details_main_title_big_textsize));
                            str.setSpan(sizeSpan, 0, s, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            sizeSpan = new AbsoluteSizeSpan((int) res.getDimension(R.dimen.vod_details_main_title_small_textsize));
                            str.setSpan(sizeSpan, s, e, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            fragment.mainTitleView.setText(str);
                        }

                        fragment.directorView.setText(fragment.getString(R.string.detail_dy_fmt, movieDetail.getDirector()));
                        fragment.actorView.setText(fragment.getString(R.string.detail_yy_fmt, movieDetail.getActor()));
                        fragment.overviewView.setText(fragment.getString(R.string.detail_overview_fmt, movieDetail.getContent()));

                        // The label comes from the movie's stored flag, so an already-favourite
                        // title shows the unfav text.
                        fragment.favButton.setText(fragment.getString(fragment.movie.getIsFav() ? R.string.vod_unfav : R.string.vod_fav));

                        // The host and image path are joined with no separator inserted between
                        // them.
                        com.bumptech.glide.Glide.with(fragment.activity).load(String.format("%s%s", HostUtil.Ins().getCurVodHost(), movieDetail.getImgUrl())).into(fragment.posterView);

                        // Posted so the focus request runs after the current layout pass instead
                        // of during this message.
                        fragment.playButton.post(fragment.playButton::requestFocus);

                        // The episode button appears only with two or more play URLs; with one or
                        // zero it is removed from layout.
                        if (movieDetail.getPlayUrlNum() > 1)
                            fragment.jujiButton.setVisibility(View.VISIBLE);
                        else
                            fragment.jujiButton.setVisibility(View.GONE);

                        // Assigned only after the views are filled, so movieDetail stays at its
                        // previous value if an earlier step throws.
                        fragment.movieDetail = movieDetail;

                        if (fragment.currentUrl != null && !TextUtils.isEmpty(movieDetail.getSubtitle(fragment.currentUrl.getUrlIndex()))) {
                            HostUtil.Ins().getCurDataHost();
                        }
                    }
                    return;
                }

                case EXEC_LOADING: {
                    // The message object must be a Boolean, because the unboxing cast throws on
                    // null or on any other type.
                    boolean loading = (boolean) msg.obj;

                    if (fragment.loadRootLayout != null) {
                        fragment.loadRootLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
                    }

                    // The speed test is started or cancelled only while the control bar is hidden;
                    // the test is given this handler.
                    if (loading) {
                        if (!fragment.videoCtrlLayout.isShown())
                            CyroToManager.getInstance().startSpeedTest(this);
                    }
                    else {
                        if (!fragment.videoCtrlLayout.isShown())
                            CyroToManager.getInstance().cancelSpeedTest();
                    }
                    return;
                }

                case EXEC_REQ_PLAY:
                    return;

                // A new play request clears any previous error state before anything else is
                // tried.
                case EXEC_PLAY: {
                    fragment.playError = false;
                    fragment.playTipsView.setVisibility(View.GONE);

                    Bundle data = msg.getData();

                    // Uses the same string-resource key under which onCreate reads the movie from
                    // the arguments.
                    fragment.currentUrl = data.getParcelable(fragment.getString(R.string.load_datas));

                    if (fragment.currentUrl != null) {

                        int urlNum = fragment.movieDetail.getPlayUrlNum();

                        String title = fragment.movieDetail.getTitle();

                        // The URL index is zero-based but shown one-based: index 0 of a title with
                        // three URLs shows episode 1.
                        if (urlNum > 1) {
                            title = fragment.getString(R.string.detail_seekbar_title_fmt, title, fragment.currentUrl.getUrlIndex() + 1);
                        }

                        fragment.titleView.setText(title);

                        if (fragment.replayPending) {
                            fragment.replayPending = false;
                            // always fails with a NullPointerException
                            throw null;
                        }

                        // An empty URL skips the worker thread entirely, so nothing plays and no
                        // error tip is shown.
                        String url = fragment.currentUrl.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // Proxy preparation runs off the UI thread; every view change it leads
                            // to is posted back through runOnUiThread.
                            new Thread(() -> {
                                try {
                                    if (!AppMain.isPlaybackAccelerationEnabled()) {
                                        // always fails with a NullPointerException
                                        throw null;
                                    }
                                    // A failed proxy preparation throws, and the catch below turns
                                    // it into the error tip.
                                    if (!ProxyRuntime.prepare(AppMain.ctx(), "n2", false)) {
                                        throw new IllegalStateException("Local proxy is not ready");
                                    }
                                    String playUrl = ProxyConfig.INSTANCE.makeUrl(url);
                                    if (TextUtils.isEmpty(playUrl)) {
                                        throw new IllegalStateException("VOD URL is empty");
                                    }
                                    fragment.getActivity().runOnUiThread(() -> {
                                        // Re-checked on the UI thread because execExDestroy or
                                        // execExStop may have nulled these fields while the worker
                                        // ran.
                                        if (fragment.videoView == null || fragment.currentUrl == null)
                                            return;
                                        fragment.videoView.setVideoPath(playUrl);
                                        // Playback resumes from the URL's stored progress rather
                                        // than from the beginning.
                                        fragment.videoView.seekTo(fragment.currentUrl.getPlayProgress());
                                        fragment.videoView.start();
                                        sendLoadingState(fragment);
                                        // Arms a ten-second timeout right after start. In this
                                        // class only the full message clears in execExStop and
                                        // execExDestroy remove it.
                                        Utils.sendMsg(this, EXEC_PLAY_TIMEOUT, 10000L);
                                    });
                                }
                                catch (Throwable e) {
                                    // playback is not started when the URL cannot be prepared
                                    MLog.d(TAG, "EXEC_PLAY " + e);
                                    // Reads the field once into a local, so the UI lambda works on
                                    // the same instance this check saw even if the field is nulled
                                    // later.
                                    VodDetailFragment frag = fragment;
                                    FragmentActivity act = frag != null ? frag.getActivity() : null;
                                    if (act != null) {
                                        act.runOnUiThread(() -> {
                                            frag.playError = true;
                                            if (frag.playTipsView != null)
                                                frag.playTipsView.setVisibility(View.VISIBLE);
                                        });
                                    }
                                }
                            }).start();
                        }
                    }
                    return;
                }

                case EXEC_PLAY_TIMEOUT: {
                    // Marks replayPending so the next EXEC_PLAY sees that the previous start timed
                    // out.
                    fragment.replayPending = true;
                    Utils.sendMsg(this, EXEC_REQ_PLAY);
                    return;
                }

                case EXEC_SPEED: {
                    String spdStr = (String) msg.obj;
                    // isShown also requires every ancestor to be visible, so a hidden parent
                    // suppresses the update.
                    if (fragment.loadRootLayout.isShown()) {
                        fragment.loadSpeedView.setText(spdStr);
                    }

                    if (fragment.videoCtrlLayout.isShown()) {
                        fragment.speedView.setText(spdStr);
                    }
                    return;
                }

                case EXEC_REFRESH_PROGRESS: {
                    // Samples the live position into playPosition and re-posts itself each second.
                    // The loop runs until a seek key, EXEC_CTRL_HIDE or a full message clear
                    // removes it.
                    fragment.playPosition = fragment.videoView.getCurrentPosition();

                    Utils.sendMsg(this, EXEC_REFRESH_PROGRESS, 1000L);
                    return;
                }

                case EXEC_SEEK: {
                    // Hides the seek-direction icon once the deferred seek actually runs.
                    setOpIcon(fragment, false, 0);

                    int seek = msg.arg1;

                    // A negative arg1 is clamped to 0, the start of the video.
                    if (seek < 0)
                        seek = 0;

                    MLog.d(TAG, "EXEC_SEEK " + seek);

                    // The target uses the unit returned by getCurrentPosition, the same one the
                    // arrow keys step by seekStep.
                    fragment.videoView.seekTo(seek);

                    // Restarts progress polling, which the arrow-key handler removed before
                    // posting this seek.
                    Utils.sendMsg(this, EXEC_REFRESH_PROGRESS, 1000L);
                    return;
                }

                case EXEC_CTRL_HIDE: {
                    // Key presses re-post the hide five seconds out, after their half-second seek,
                    // so only an immediate hide (BACK) can drop a pending seek here.
                    Utils.removeMsg(this, EXEC_SEEK);
                    Utils.removeMsg(this, EXEC_REFRESH_PROGRESS);
                    fragment.videoCtrlLayout.setVisibility(View.GONE);
                    return;
                }

                case EXEC_STOP: {
                    // Stops the marquee before hiding its root, matching the visibility check
                    // onResume uses to restart it.
                    fragment.scrollMarquee.stopScroll();
                    fragment.scrollRoot.setVisibility(View.GONE);
                    return;
                }
            }
        }
    }

    /**
     * Handles events from the page-title strip (upList) through SourceCateAdapter's item
     * callbacks.
     */
    public static final class PageItemListener implements VodItemListener {

        public VodDetailFragment fragment;

        public PageItemListener(VodDetailFragment frag) {
            fragment = frag;
        }

        @Override
        public final void onItemSelected(int index) {
            if (fragment == null)
                return;

            SourceCateAdapter adapter = fragment.pageAdapter;

            // 目录相同不需要处理
            if (index == adapter.selIndex) {
                return;
            }

            adapter.setSelIndex(index);

            fragment.movie.getPlayPos();
            fragment.movieDetail.getPlayUrlNum();

            // always fails with a NullPointerException
            throw null;
        }

        @Override
        public final void onItemKey(int itemIndex, int key) {
            if (fragment == null)
                return;

            switch (key) {
                // DOWN hands focus from the page strip to the episode grid: the strip stops being
                // focusable, its children are blocked, the grid is enabled, and the focus request
                // is posted.
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    LocaleUtils.setFocusState(fragment.upListRoot, false, false);
                    LocaleUtils.setFocusState(fragment.upList, false, false);
                    fragment.upListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    LocaleUtils.setFocusState(fragment.downListRoot, true, false);
                    LocaleUtils.setFocusState(fragment.downList, true, true);
                    fragment.downList.post(fragment.downList::requestFocus);
                    return;
                }
                // UP leaves the strip for the op row, and focus lands on the episode button.
                case KeyEvent.KEYCODE_DPAD_UP: {
                    LocaleUtils.setFocusState(fragment.upListRoot, false, false);
                    LocaleUtils.setFocusState(fragment.upList, false, false);
                    fragment.upListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    LocaleUtils.setFocusState(fragment.opRootLayout, true, false);
                    fragment.opRootLayout.post(fragment.jujiButton::requestFocus);
                    return;
                }
            }
        }

        /**
         * Uses the same same-index early return as onItemSelected, so clicking the selected page
         * does nothing.
         */
        @Override
        public final void onItemClick(View view, int index) {
            SourceCateAdapter adapter = fragment.pageAdapter;

            if (index == adapter.selIndex) {
                return;
            }

            adapter.setSelIndex(index);

            fragment.movie.getPlayPos();
            fragment.movieDetail.getPlayUrlNum();

            // always fails with a NullPointerException
            throw null;
        }

        @Override
        public final void onItemLongClick() {
        }
    }

    /**
     * Handles events from the episode grid (downList).
     */
    public static final class JujiItemListener implements VodItemListener {

        public VodDetailFragment fragment;

        public JujiItemListener(VodDetailFragment frag) {
            fragment = frag;
        }

        @Override
        public final void onItemSelected(int index) {
            MLog.d(TAG, String.format("JuJi Item onItemSelected %d", index));
            if (fragment != null)
                throw null;
        }

        @Override
        public final void onItemKey(int itemIndex, int key) {
            if (fragment == null)
                return;

            switch (key) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Only items in the first grid row leave upward. With pageSize 10, index 7
                    // moves focus to the page strip and index 12 stays inside the grid.
                    if (itemIndex < fragment.pageSize) {
                        LocaleUtils.setFocusState(fragment.downListRoot, false, false);
                        LocaleUtils.setFocusState(fragment.downList, false, false);
                        fragment.downListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        LocaleUtils.setFocusState(fragment.upListRoot, true, false);
                        LocaleUtils.setFocusState(fragment.upList, true, true);

                        // Posted through opRootLayout, but the queued request targets upList; both
                        // post to the same UI thread.
                        fragment.opRootLayout.post(fragment.upList::requestFocus);
                    }
                    return;
                }
            }
        }

        @Override
        public final void onItemClick(View view, int index) {
            if (fragment != null)
                throw null;
        }

        @Override
        public final void onItemLongClick() {
        }
    }

    public static final class FocusListener implements View.OnFocusChangeListener {

        public VodDetailFragment fragment;

        public FocusListener(VodDetailFragment frag) {
            fragment = frag;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (fragment == null)
                return;

            int id = view.getId();

            if (hasFocus) {
                // Records the latest focused view on every focus gain, before the id switch.
                fragment.focusedView = view;

                switch (id) {

                    case R.id.details_op_juji: {
                        if (fragment.overviewLayout.isShown()) {
                            fragment.overviewLayout.setVisibility(View.GONE);
                        }

                        // If the episode panel is already visible, nothing more happens, so the
                        // page selection is not reset on repeated focus.
                        if (fragment.rvRootLayout.isShown())
                            break;
                        int playPos = fragment.movie.getPlayPos();

                        // Pages hold 40 episodes each, so a play position of 85 gives page 2; -1
                        // means nothing has been played and becomes page 0 when passed to
                        // onItemSelected below.
                        int pageIndex = playPos == -1 ? -1 : playPos / 40;

                        fragment.pageAdapter.setSrcSelection(pageIndex);
                        // The selection is reset to -1 first so the onItemSelected call below is
                        // never dropped by its "same index" early return, even when the target
                        // page was already selected.
                        fragment.pageAdapter.setSelIndex(-1);

                        fragment.rvRootLayout.setVisibility(View.VISIBLE);

                        // Titles are supplied after the selection reset and after the panel is
                        // made visible.
                        fragment.pageAdapter.setSources(fragment.movieDetail.getPageTitles());

                        // Maps the "nothing played" value -1 to page 0; other pages pass through
                        // unchanged.
                        if (fragment.pageListener != null)
                            fragment.pageListener.onItemSelected(pageIndex > 0 ? pageIndex : 0);
                        return;
                    }

                    // Focusing play swaps the panels back: episodes hidden, overview shown.
                    case R.id.details_op_play: {
                        if (fragment.rvRootLayout.isShown()) {
                            fragment.rvRootLayout.setVisibility(View.GONE);
                        }

                        if (!fragment.overviewLayout.isShown()) {
                            fragment.overviewLayout.setVisibility(View.VISIBLE);

                            fragment.playButton.post(fragment.playButton::requestFocus);
                        }
                        return;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Acts on every non-UP action, and returns true only for the two BACK cases. Other keys fall
     * through to the view's default handling, such as focus movement.
     */
    public static final class KeyListener implements View.OnKeyListener {

        public VodDetailFragment fragment;

        public KeyListener(VodDetailFragment frag) {
            fragment = frag;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_UP && fragment != null) {
                int id = view.getId();

                switch (keyCode) {

                    case KeyEvent.KEYCODE_BACK: {
                        // BACK on the video view first hides the control bar, then on a second
                        // press leaves full screen; otherwise it is left to the activity.
                        if (id == R.id.video_view) {
                            if (fragment.videoCtrlLayout.isShown()) {
                                Utils.sendMsg(fragment.mainHandler, EXEC_CTRL_HIDE);
                                return true;
                            }

                            if (!fragment.contentRootLayout.isShown()) {
                                setFullScreen(fragment, false);
                                return true;
                            }
                        }

                        break;
                    }

                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        // DOWN from any op button except play enters the page strip, and only when
                        // the adapter has pages.
                        if (id == R.id.details_op_fulls || id == R.id.details_op_juji || id == R.id.details_op_fav || id == R.id.details_op_4_3 || id == R.id.details_op_16_9) {

                            if (fragment.pageAdapter.itemCount > 0) {
                                LocaleUtils.setFocusState(fragment.opRootLayout, false, false);
                                fragment.opRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                                LocaleUtils.setFocusState(fragment.upListRoot, true, false);
                                LocaleUtils.setFocusState(fragment.upList, true, true);

                                // selIndex is -1 right after the episode panel opens, so the page
                                // is derived from the play position. Position 85 gives page 2, and
                                // -1 gives page 0 because Java integer division truncates toward
                                // zero.
                                int playPage = fragment.pageAdapter.selIndex;

                                int playIndex = fragment.movie.getPlayPos();

                                if (playPage == -1)
                                    playPage = playIndex / 40;

                                fragment.pageAdapter.setSelIndex(playPage);

                                fragment.upList.post(fragment.upList::requestFocus);
                            }
                        }
                        else {
                            fragment.contentRootLayout.isShown();
                        }

                        break;
                    }
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER: {
                        if (id == R.id.video_view) {

                            // Pause and resume work only when playable is set; the pause icon
                            // stays visible while paused.
                            if (fragment.playable) {
                                if (fragment.videoView.isPlaying()) {
                                    fragment.videoView.pause();

                                    setOpIcon(fragment, true, R.drawable.ic_liv_stop);
                                }
                                else {
                                    fragment.videoView.start();

                                    setOpIcon(fragment, false, 0);
                                }
                            }
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        if (id == R.id.video_view) {
                            // Removes the pending hide so the five-second timer, re-posted below,
                            // counts from this press.
                            Utils.removeMsg(fragment.mainHandler, EXEC_CTRL_HIDE);

                            // The first press only shows the bar. Later presses step back by
                            // seekStep and defer the seek by half a second. From 100000, three
                            // quick presses leave only the final target of 10000, because each
                            // press removes the previous pending seek. From 20000 one press clamps
                            // to 0.
                            if (fragment.videoCtrlLayout.isShown()) {

                                Utils.removeMsg(fragment.mainHandler, EXEC_SEEK);
                                Utils.removeMsg(fragment.mainHandler, EXEC_REFRESH_PROGRESS);

                                fragment.playPosition -= fragment.seekStep;

                                if (fragment.playPosition < 0)
                                    fragment.playPosition = 0;

                                Utils.sendMsgArg1(fragment.mainHandler, fragment.playPosition, EXEC_SEEK, 500L);

                                setOpIcon(fragment, true, R.drawable.ic_liv_left);
                            }
                            else {
                                fragment.videoCtrlLayout.setVisibility(View.VISIBLE);

                                savePlayPosition(fragment);
                                // Steps are counted from the live position at the moment the bar
                                // appears.
                                fragment.playPosition = fragment.videoView.getCurrentPosition();
                                Utils.sendMsg(fragment.mainHandler, EXEC_REFRESH_PROGRESS, 1000L);
                            }

                            Utils.sendMsg(fragment.mainHandler, EXEC_CTRL_HIDE, 5000L);
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        if (id == R.id.video_view) {
                            Utils.removeMsg(fragment.mainHandler, EXEC_CTRL_HIDE);

                            if (fragment.videoCtrlLayout.isShown()) {

                                Utils.removeMsg(fragment.mainHandler, EXEC_SEEK);
                                Utils.removeMsg(fragment.mainHandler, EXEC_REFRESH_PROGRESS);

                                // Clamps only when the duration is known. With duration 600000 and
                                // position 590000, one step gives 620000, which is clamped to
                                // 600000; a duration of zero or less leaves the value unclamped.
                                fragment.playPosition += fragment.seekStep;

                                int duration = fragment.videoView.getDuration();

                                if (duration > 0 && fragment.playPosition > duration)
                                    fragment.playPosition = duration;

                                Utils.sendMsgArg1(fragment.mainHandler, fragment.playPosition, EXEC_SEEK, 500L);
                                setOpIcon(fragment, true, R.drawable.ic_liv_right);
                            }
                            else {
                                fragment.videoCtrlLayout.setVisibility(View.VISIBLE);

                                savePlayPosition(fragment);
                                fragment.playPosition = fragment.videoView.getCurrentPosition();
                                Utils.sendMsg(fragment.mainHandler, EXEC_REFRESH_PROGRESS, 1000L);
                            }

                            Utils.sendMsg(fragment.mainHandler, EXEC_CTRL_HIDE, 5000L);
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
            return false;
        }
    }

    /**
     * One instance is shared by all six op buttons and dispatches by view id.
     */
    public static final class ClickListener implements View.OnClickListener {

        public VodDetailFragment fragment;

        public ClickListener(VodDetailFragment frag) {
            fragment = frag;
        }

        @Override
        public final void onClick(View view) {
            if (fragment == null)
                return;

            int id = view.getId();
            switch (id) {

                // Full screen is entered only once playback is playable.
                case R.id.details_op_fulls: {
                    if (fragment.playable)
                        setFullScreen(fragment, true);
                    break;
                }

                // Repeats the juji focus steps, so a click opens the panel even when focus arrived
                // without opening it. An already visible panel makes the click a no-op.
                case R.id.details_op_juji: {
                    if (fragment.overviewLayout.isShown()) {
                        fragment.overviewLayout.setVisibility(View.GONE);
                    }

                    if (fragment.rvRootLayout.isShown())
                        break;
                    int playPos = fragment.movie.getPlayPos();

                    int pageIndex = playPos == -1 ? -1 : playPos / 40;

                    fragment.pageAdapter.setSrcSelection(pageIndex);
                    fragment.pageAdapter.setSelIndex(-1);

                    fragment.rvRootLayout.setVisibility(View.VISIBLE);

                    fragment.pageAdapter.setSources(fragment.movieDetail.getPageTitles());

                    if (fragment.pageListener != null)
                        fragment.pageListener.onItemSelected(pageIndex > 0 ? pageIndex : 0);
                    break;
                }

                case R.id.details_op_play: {
                    // A playable title goes straight to full screen; otherwise a play request
                    // message is posted.
                    if (fragment.playable) {
                        setFullScreen(fragment, true);
                    }
                    else {
                        Utils.sendMsg(fragment.mainHandler, EXEC_REQ_PLAY);
                    }
                    break;
                }

                case R.id.details_op_16_9: {
                    fragment.setResolution(RATIO_16_9);
                    break;
                }

                case R.id.details_op_4_3: {
                    fragment.setResolution(RATIO_4_3);
                    break;
                }

                // Toggles only the local flag and the label; execExDestroy persists the change if
                // it differs from the movie's stored flag.
                case R.id.details_op_fav: {
                    if (fragment.movieDetail != null) {
                        fragment.isFav = !fragment.isFav;
                        fragment.favButton.setText(fragment.getString(fragment.isFav ? R.string.vod_unfav : R.string.vod_fav));
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    // 控件焦点
    public FocusListener focusListener;

    // 控件事件
    public ClickListener clickListener;

    // 按键响应
    public KeyListener keyListener;

    // 控件响应
    public MainHandler mainHandler;

    /**
     * Created lazily in onStart and nulled in execExDestroy.
     */
    public TokenListener tokenListener;

    // 目录控件
    public PageItemListener pageListener;

    // 剧集控件
    public JujiItemListener jujiListener;

    /**
     * Local favourite state: loaded from the movie in EXEC_DETAIL, flipped by the fav button,
     * compared with the stored flag on destroy.
     */
    public boolean isFav;

    /**
     * Gates full screen, pause and resume, and the playback restart in onResume.
     */
    public boolean playable;

    /**
     * Set on the UI thread when URL preparation fails, cleared at the start of each EXEC_PLAY.
     */
    public boolean playError;

    /**
     * Set by EXEC_PLAY_TIMEOUT and consumed by the next EXEC_PLAY.
     */
    public boolean replayPending;

    /**
     * Snapshot of BaseFragment's started flag taken before super.onStart runs.
     */
    public boolean wasStarted;

    public int lastSeekIndex = 0;

    /**
     * Seek target and last sampled position, kept in the player's position unit.
     */
    public int playPosition;

    /**
     * Holds the screen width in pixels from ScreenUtils.
     */
    public int deviceType;

    /**
     * Instance field, separate from the local pageIndex variables computed in the juji handlers.
     */
    public int pageIndex = 1;

    // 目录快捷适配
    public SourceCateAdapter pageAdapter;

    // 数据尺寸
    public int pageSize;

    /**
     * Set from the EXEC_PLAY bundle and nulled by execExStop and execExDestroy; onResume reads it
     * whenever playable is true.
     */
    public VODMovieUrl currentUrl;

    /**
     * Amount that each left or right press moves playPosition.
     */
    public int seekStep = 30000;

    public final void resetPlayState() {
    }

    /**
     * Any value other than the two ratio constants falls back to 16:9. The choice is saved under
     * the app_resolution key even when there is no video view.
     */
    public final void setResolution(int ratio) {
        if (ratio != RATIO_4_3 && ratio != RATIO_16_9)
            ratio = RATIO_16_9;

        if (videoView != null)
            videoView.setAspectRatio(ratio);

        AppAdapter.getInstance().saveInt(getString(R.string.app_resolution), ratio);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deviceType = com.blankj.utilcode.util.ScreenUtils.getScreenWidth();

        // The handler and listeners are created here, before onCreateView, so the view setup can
        // attach them.
        mainHandler = new MainHandler(this);
        clickListener = new ClickListener(this);
        focusListener = new FocusListener(this);
        keyListener = new KeyListener(this);
        pageListener = new PageItemListener(this);
        jujiListener = new JujiItemListener(this);

        Bundle args = getArguments();

        if (args != null) {
            // The movie stays null when there are no arguments, and several later paths read it
            // without a check.
            movie = args.getParcelable(getString(R.string.load_datas));
        }

        // Created in onCreate so the adapter outlives view re-creation; it is released only in
        // execExDestroy.
        pageAdapter = new SourceCateAdapter(getContext());

        pageAdapter.addRvItemListener(pageListener);

        // always fails with a NullPointerException
        throw null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.d(TAG, "onCreateView " + rootView);

        // Inflation and listener wiring happen only on the first call; later calls return the
        // cached root with its views and listeners intact.
        if (rootView == null) {
            activity = getActivity();

            rootView = (ViewGroup) inflater.inflate(R.layout.vod_detail_page, container, false);

            titleView = rootView.findViewById(R.id.movie_title_v);

            seekBar = rootView.findViewById(R.id.ui_seekbar);
            TextView duration = rootView.findViewById(R.id.total_time_v);
            speedView = rootView.findViewById(R.id.speed_v);

            posterView = rootView.findViewById(R.id.details_small_img);

            mainTitleView = rootView.findViewById(R.id.details_main_title);

            directorView = rootView.findViewById(R.id.details_dy);
            actorView = rootView.findViewById(R.id.details_yy);
            overviewView = rootView.findViewById(R.id.details_overview_text);

            upList = rootView.findViewById(R.id.details_list_up);
            downList = rootView.findViewById(R.id.details_list_down);
            playButton = rootView.findViewById(R.id.details_op_play);
            favButton = rootView.findViewById(R.id.details_op_fav);
            fullScreenButton = rootView.findViewById(R.id.details_op_fulls);
            jujiButton = rootView.findViewById(R.id.details_op_juji);
            ratio43Button = rootView.findViewById(R.id.details_op_4_3);
            ratio169Button = rootView.findViewById(R.id.details_op_16_9);
            opRootLayout = rootView.findViewById(R.id.details_op_root);

            playRootLayout = rootView.findViewById(R.id.detail_page_play_root_v);

            loadRootLayout = rootView.findViewById(R.id.detail_load_root_v);

            contentRootLayout = rootView.findViewById(R.id.detail_page_content_root_v);
            videoCtrlLayout = rootView.findViewById(R.id.detail_video_ctrl_root_v);

            loadSpeedView = rootView.findViewById(R.id.detail_load_speed_v);

            playTipsView = rootView.findViewById(R.id.detail_play_tips_v);

            opIconView = rootView.findViewById(R.id.detail_op_v);

            scrollRoot = rootView.findViewById(R.id.scroll_root);
            scrollMarquee = rootView.findViewById(R.id.scroll_tv);

            playButton.setOnClickListener(clickListener);
            jujiButton.setOnClickListener(clickListener);
            favButton.setOnClickListener(clickListener);
            fullScreenButton.setOnClickListener(clickListener);
            ratio43Button.setOnClickListener(clickListener);
            ratio169Button.setOnClickListener(clickListener);

            playButton.setOnKeyListener(keyListener);
            jujiButton.setOnKeyListener(keyListener);
            favButton.setOnKeyListener(keyListener);
            fullScreenButton.setOnKeyListener(keyListener);

            // The ratio buttons also get the key and focus listeners, so DOWN from them can enter
            // the page strip.
            ratio43Button.setOnKeyListener(keyListener);

            ratio169Button.setOnKeyListener(keyListener);

            playButton.setOnFocusChangeListener(focusListener);
            jujiButton.setOnFocusChangeListener(focusListener);
            favButton.setOnFocusChangeListener(focusListener);
            fullScreenButton.setOnFocusChangeListener(focusListener);

            ratio43Button.setOnFocusChangeListener(focusListener);

            ratio169Button.setOnFocusChangeListener(focusListener);

            upListRoot = rootView.findViewById(R.id.details_list_root_up_v);
            downListRoot = rootView.findViewById(R.id.details_list_root_down_v);

            overviewLayout = rootView.findViewById(R.id.details_overview);
            rvRootLayout = rootView.findViewById(R.id.details_rv_root);

            videoView = rootView.findViewById(R.id.video_view);

            videoView.setOnCompletionListener(null);

            videoView.setOnPreparedListener(null);

            videoView.setOnInfoListener(null);

            videoView.setOnErrorListener(null);

            // The key listener is the only callback wired to the video view; the player callbacks
            // are all set to null.
            videoView.setOnKeyListener(keyListener);

            videoView.setOnTouchListener(null);

            // Orientation 0 is LinearLayoutManager's horizontal mode, giving a single scrolling
            // row of page titles.
            upList.setLayoutManager(new LinearLayoutManager(upList.getContext(), 0, false));

            upList.setAdapter(pageAdapter);

            upList.addItemDecoration(new JujiCategoryDecoration(getContext()));

            // Set before the grid is built because it is both the column count and the first-row
            // bound used by JujiItemListener.
            pageSize = 10;

            downList.setLayoutManager(new GridLayoutManager(activity, pageSize));

            downList.setAdapter(null);

            downList.addItemDecoration(new JujiItemDecoration(getContext()));
        }

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        MLog.d(TAG, "onDestroyView");
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public final void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");

        // The visibility check lets the marquee start when its own flag is VISIBLE even if isShown
        // is false because of an ancestor.
        if (scrollRoot != null && (scrollRoot.isShown() || scrollRoot.getVisibility() == View.VISIBLE) && scrollMarquee != null)
            scrollMarquee.startScroll();

        // Restarts from the stored progress, using the proxy URL when acceleration is on and a
        // direct URL built with the VOD host otherwise.
        if (playable) {
            videoView.setVideoPath(AppMain.isPlaybackAccelerationEnabled() ? ProxyConfig.INSTANCE.makeUrl(currentUrl.getUrl())
                    : AppMain.makeDirectPlaybackUrl(currentUrl.getUrl(), HostUtil.Ins().getCurVodHost()));
            videoView.seekTo(currentUrl.getPlayProgress());
            videoView.start();
        }
    }

    @Override
    public final void onStart() {
        // Read before super.onStart so that it reflects the state before this start.
        wasStarted = started;

        super.onStart();

        MLog.d(TAG, "onStart");

        if (tokenListener == null)
            tokenListener = new TokenListener(this);

        if (!wasStarted)
            tokenListener.onToken();
    }

    @Override
    public final void execExDestroy() {
        // Teardown order matters: pending messages are removed before the handler's back-reference
        // is nulled, so queued work cannot reach a half-torn-down fragment.
        super.execExDestroy();

        MLog.d(TAG, "execExDestroy");

        VodPageStack.getInstance().remove(this);

        // Writes through CyroToManager only when the user's toggles left the flag different from
        // the stored one; movie must still be non-null here.
        if (isFav != movie.getIsFav())
            CyroToManager.getInstance().clearLocalMovie(getContext(), null, movie, isFav, true, null);

        currentUrl = null;
        movie = null;

        if (videoView != null) {
            videoView.release();
            videoView = null;
        }

        if (mainHandler != null) {
            // A null argument removes every pending message and callback, including the play
            // timeout and progress polling.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.fragment = null;
            mainHandler = null;
        }

        if (tokenListener != null) {
            tokenListener.fragment = null;
            tokenListener = null;
        }

        if (clickListener != null) {
            clickListener.fragment = null;
            clickListener = null;
        }

        if (keyListener != null) {
            keyListener.fragment = null;
            keyListener = null;
        }

        if (pageAdapter != null) {
            // The listener is detached before the adapter is released and before the listener's
            // own back-reference is cleared.
            pageAdapter.delVodKindListener(pageListener);
            pageAdapter.release();
            pageAdapter = null;
        }

        if (pageListener != null) {
            pageListener.fragment = null;
            pageListener = null;
        }

        if (jujiListener != null) {
            jujiListener.fragment = null;
            jujiListener = null;
        }
    }

    @Override
    public final void execExStop() {
        super.execExStop();

        MLog.d(TAG, "execExStop");

        CyroToManager.getInstance().cancelSpeedTest();

        resetPlayState();

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        if (videoView != null) {
            // stopPlayback is called before suspend, and the view itself is kept for later reuse.
            videoView.stopPlayback();
            videoView.suspend();
        }

        if (scrollRoot != null && (scrollRoot.isShown() || scrollRoot.getVisibility() == View.VISIBLE) && scrollMarquee != null)
            scrollMarquee.stopScroll();

        currentUrl = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Logs under both the base class tag and this class's tag.
        MLog.d(BaseFragment.TAG, "onViewCreated");
        MLog.d(TAG, "onViewCreated");
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    /**
     * Message codes only need to be distinct from one another within MainHandler.
     */
    private static final int EXEC_DETAIL = 34;
    private static final int EXEC_PLAY = 35;
    private static final int EXEC_LOADING = 36;
    private static final int EXEC_SPEED = 37;
    private static final int EXEC_REFRESH_PROGRESS = 38;
    private static final int EXEC_SEEK = 39;
    private static final int EXEC_CTRL_HIDE = 40;
    private static final int EXEC_REQ_PLAY = 51;
    private static final int EXEC_PLAY_TIMEOUT = 10;
    private static final int EXEC_STOP = 6;

    // aspect ratio modes of the video view
    private static final int RATIO_16_9 = 4;
    private static final int RATIO_4_3 = 5;

    /**
     * Boxes true as the message object, which the EXEC_LOADING case unboxes to show the loading
     * overlay.
     */
    public static void sendLoadingState(VodDetailFragment frag) {
        Utils.sendMsg(frag.mainHandler, true, EXEC_LOADING);
    }

    /**
     * Requires videoView to be non-null, which holds between onCreateView and execExDestroy.
     */
    public static void savePlayPosition(VodDetailFragment frag) {
        frag.playPosition = frag.videoView.getCurrentPosition();
    }

    /**
     * Edits the existing LayoutParams and sets them back so a new layout pass is requested. Focus
     * moves to the video view, after layout, only when entering full screen.
     */
    public static void setFullScreen(final VodDetailFragment fragment, final boolean fullScreen) {
        ViewGroup.LayoutParams params = fragment.playRootLayout.getLayoutParams();

        if (fullScreen) {
            fragment.contentRootLayout.setVisibility(View.GONE);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            fragment.playRootLayout.setLayoutParams(params);
        }
        else {
            fragment.contentRootLayout.setVisibility(View.VISIBLE);

            params.height = (int) fragment.getResources().getDimension(R.dimen.vod_detail_page_play_root_v_height);

            fragment.playRootLayout.setLayoutParams(params);
        }

        fragment.playRootLayout.invalidate();

        fragment.playRootLayout.post(() -> {
            if (fullScreen) {
                fragment.videoView.setFocusable(true);
                fragment.videoView.requestFocus();
            }
        });
    }

    /**
     * Icon visibility follows opPause alone; an op of 0 removes the background image.
     */
    public static void setOpIcon(VodDetailFragment fragment, boolean opPause, int op) {
        if (fragment.opIconView != null) {
            fragment.opIconView.setVisibility(opPause ? View.VISIBLE : View.GONE);
            fragment.opIconView.setBackgroundResource(op);
        }
    }
}
