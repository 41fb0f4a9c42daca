/*
 * Runs a full-screen live TV player: it plays the current channel's stream and lays a kind,
 * channel and programme list, a bottom info bar and a centre loading spinner over it, driven by
 * remote keys, touch flings and voice. Nearly every show, hide, play and timeout step is sent as a
 * numbered MainHandler message, so steps run on the main thread and pending ones can be removed by
 * number. Channel position lives in LiveHelper as current and selected kind and channel indexes
 * plus counts; keys, list callbacks and number entry move those indexes, and message 9 then plays
 * whatever channel they point at. UpdateManager reports init, token and speed through ActListener
 * and SpeedListener, and the player's callbacks feed the same handler. onActivityDestroyed clears
 * the owner field of ActListener, SpeedListener and MainHandler and empties the handler queue, so
 * late callbacks from the first two return without acting.
 */
package com.renbevia.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import databinding.BottomLayoutBinding;
import databinding.CenterLoadLayoutBinding;
import databinding.ListLayoutBinding;
import databinding.LoginLayoutBinding;
import databinding.MyAnimBinding;

import com.android.skytv.R;
import com.vallarex.live.Chal;
import com.vallarex.live.ChalAdapter;
import com.vallarex.live.ForeshowAdapter;
import com.vallarex.live.Kind;
import com.vallarex.live.KindAdapter;
import com.vallarex.live.RecomAdapter;
import com.vallarex.live.ViewHolder;
import com.rendara.data.UsrInfo;
import com.rendara.interfaces.OnSpeedListener;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;
import com.melmeria.datas.CmdDatas;
import com.melmeria.datas.MeanParser;
import com.widget.media.LiveIjkVideoView;

import helper.ChalIndexFinder;
import helper.LiveHelper;
import loader.PlaybackLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import listeners.ChalItemClickListener;
import listeners.ChalItemLongClickListener;
import listeners.LoginInflateListener;
import listeners.VoiceCallback;

import numconv.ChineseNumberConverter;

import app.glide.RecomWindow;
import app.ui.focus.GestureDirection;

import speech.SpeechParser;

import speechresult.RecomReceiver;

import store.ChalStore;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import app.update.UpdateManager;

import homeutils.VoiceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

public class LiveAct extends BaseActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {
    public static final int DEFAULT_VALUE;
    private static final String TAG;
    /**
     * UpdateManager singleton used here to start and cancel the speed monitor, load playlist URLs,
     * supply request headers, run background tasks and deliver init, token and speed events to the
     * registered listeners.
     */
    private UpdateManager acter;
    private AudioManager audioManager;
    private MyAnimBinding binding;
    private BottomLayoutBinding bottomLayoutBinding;
    private PopupWindow bottomWindow;
    private AnimationDrawable centerAnim;
    private CenterLoadLayoutBinding centerLoadLayoutBinding;
    private PopupWindow centerWindow;
    private ChalAdapter chalAdapter;
    private AlertDialog dialog;
    private ForeshowAdapter foreshowAdapter;
    private Disposable handleSpeechTask;
    /**
     * Set false when message 9 starts a channel and true on prepare, on buffering end and by
     * message 11; message 15 re-shows the spinner and bottom bar only while this is false.
     */
    private boolean isPlaying;
    private ListLayoutBinding listLayoutBinding;
    private PopupWindow listWindow;
    private LiveHelper liveHelper;
    private ViewDataBinding loginBind;
    private LoginLayoutBinding loginLayoutBinding;
    private GestureDetectorCompat mDetector;
    /**
     * Every show, hide, play and timeout step is sent through this handler as a numbered message;
     * MainHandler.handleMessage gives the meaning of each number.
     */
    private MainHandler mHandler;
    private ActListener mOnActListener;
    private CompletionListener mOnCompletionListener;
    private ErrorListener mOnErrorListener;
    private InfoListener mOnInfoListener;
    private PreparedListener mOnPreparedListener;
    private SpeedListener mOnSpeedListener;
    /**
     * Subscription of the latest number-to-channel lookup; it is disposed before a new lookup
     * starts and on destroy, so only the newest entry can change the channel.
     */
    private Disposable numPlayTask;
    private Bundle othAppBundle;
    private PlaybackLoader playBackHelper;
    private RecomWindow recomWindow;
    private UsrInfo usrInfo;
    private VoiceHelper voiceHelper;
    /**
     * Digits typed on the remote; message 20 turns them into a channel index and clears them, and
     * the number-play task also clears them when it finishes.
     */
    private StringBuilder keyBuilder = new StringBuilder();
    /**
     * True while the list popup is hidden; flings, the left and right volume keys, the bottom bar
     * and the spinner only act while it is true.
     */
    private boolean listhide = true;
    /**
     * True while the bottom bar is hidden. The speed monitor is cancelled only when this flag and
     * centerhide are both true, because either overlay shows the speed.
     */
    private boolean bottomhide = true;
    private boolean centerhide = true;
    /**
     * Formats today's date for programme guide loads when a channel row is selected.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    private Calendar calendar = Calendar.getInstance();
    /**
     * Only the first digit of an entry schedules message 20, three seconds later, so later digits
     * do not extend the window; message 20 sets this back to true. Pressing 1 then 2 within three
     * seconds resolves "12".
     */
    private boolean firstPressNumKey = true;
    /**
     * FavTask holds the write lock while it edits the saved favourites list off the UI thread.
     */
    private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * Fling thresholds: a vertical fling must travel more than 50 pixels and exceed 10 pixels per
     * second to change channel.
     */
    private int verticalMinistance = 50;
    private int minVelocity = 10;

    static {
        DEFAULT_VALUE = 0;
        TAG = "LiveAct";
    }

    /**
     * Shows the spinner only while both the list and the spinner are hidden, so it never covers an
     * open list and is never shown twice. The speed monitor is started with it so that message 12
     * can fill the spinner's speed label.
     */
    public static void showCenter(LiveAct act) {
        if (!act.isDestroyed() && !act.isFinishing()) {
            MLog.d(TAG, "showCenter");
            if (act.listhide && act.centerhide) {
                act.acter.startSpeedMonitor();
                if (!act.centerAnim.isRunning()) {
                    act.centerAnim.start();
                }
                if (act.centerhide) {
                    act.centerWindow.showAtLocation(act.binding.getRoot(), Gravity.CENTER, 0, 0);
                }
                act.centerhide = false;
            }
        }
    }

    /**
     * The old stream is stopped before any checks, so an empty URL leaves the player stopped.
     * Without playback acceleration the URL is joined to the current data host: a YouTube address
     * goes to UpdateManager with this activity's handler, and any other address plays directly.
     * With acceleration the raw URL is handed to a ReqPlay thread.
     */
    public static void startPlay(LiveAct act, String url) {
        act.binding.videoView.stopPlay();
        if (!TextUtils.isEmpty(url)) {
            if (!AppMain.isPlaybackAccelerationEnabled()) {
                String curUrl = AppMain.makeDirectPlaybackUrl(url, HostUtil.Ins().getCurDataHost());
                MLog.d(TAG, "startPlay " + curUrl);
                if (curUrl.startsWith("https://www.youtube.com")) {
                    act.acter.startPlaylistLoad(curUrl, act.mHandler);
                } else {
                    act.binding.videoView.setVideoPath(curUrl);
                    act.binding.videoView.start();
                }
            } else {
                Thread thread = new Thread(new ReqPlay(act, url));
                thread.start();
            }
        }
    }

    /**
     * Removing every pending message 15 matters because message 15 itself calls this method; a
     * stale timeout would otherwise close a list reopened later.
     */
    public static void hideList(LiveAct act) {
        act.listhide = true;
        act.mHandler.removeMessages(15);
        act.listWindow.dismiss();
    }

    /**
     * Fetches request headers from UpdateManager and applies them to the video view; a null result
     * leaves the old headers in place. ActListener calls this on successful init and on each new
     * token, before playback is requested.
     */
    public static void updateHeaders(LiveAct act) {
        Objects.requireNonNull(act);
        MLog.d(LiveAct.TAG, "updateHeaders");
        if (act.acter != null && act.binding != null && act.binding.videoView != null) {
            Map<String, String> headers = act.acter.reqInnerHeaders(act, false);
            if (headers != null) {
                act.binding.videoView.setHeaders(headers);
            }
        }
    }

    /**
     * Voice text path. The video is unmuted because the voice key muted it. The text is parsed,
     * each result is mapped as onActivityResult maps it, and the output is delivered to
     * RecomReceiver on the main thread. The observer is kept in handleSpeechTask so the next voice
     * key press can cancel it.
     */
    public static void recogSpeech(LiveAct act, String text) {
        act.binding.videoView.setMuted(false);
        if (text != null) {
            Observable speechFlow = SpeechParser.getIns().parse(act, new ArrayList<>(Collections.singletonList(text)))
                    .flatMapObservable(datas -> {
                        // A search text becomes a channel search, a number a SWITCH command.
                        if (datas.getCmdType() == 1) {
                            String cmdText = datas.getCmdTexts()[0];
                            // When the text matches MeanParser.allZhsNumPattern it is run through
                            // ChineseNumberConverter, so the digit test below sees its converted
                            // form.
                            if (MeanParser.allZhsNumPattern.matcher(cmdText).find()) {
                                ChineseNumberConverter converter = new ChineseNumberConverter();
                                converter.setText(cmdText);
                                cmdText = converter.getResult();
                            }
                            // Text with no match for allNumPattern becomes a channel search whose
                            // results go to RecomReceiver; text that matches is rewritten as a
                            // SWITCH command with that number.
                            if (!MeanParser.allNumPattern.matcher(cmdText).find()) {
                                return LiveHelper.getInstance().searchChals(cmdText);
                            }
                            datas.setCmdType(4);
                            datas.setCmdTexts("SWITCH", cmdText);
                        }
                        // Command types other than 1 and 4 give an empty stream, so nothing
                        // reaches RecomReceiver.
                        return 4 == datas.getCmdType() ? act.createCmdObservable(datas) : Observable.<ArrayList<Chal>>empty();
                    })
                    .observeOn(AndroidSchedulers.mainThread());
            RecomReceiver recomReceiver = new RecomReceiver(act);
            // Errors go to an empty consumer, so a failed parse or search ends the flow silently
            // with no message on screen.
            Consumer<Throwable> errorFallback = Functions.emptyConsumer();
            LambdaObserver observer = new LambdaObserver<>(recomReceiver, errorFallback, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            speechFlow.subscribe(observer);
            act.handleSpeechTask = observer;
        }
    }

    /**
     * Runs as a post from showList, after the new adapter is attached, so setSelection lands on
     * the playing channel's row.
     */
    public static void focusChalList(LiveAct act) {
        act.listLayoutBinding.chalList.setFocusable(true);
        act.listLayoutBinding.chalList.setFocusableInTouchMode(true);
        act.listLayoutBinding.chalList.requestFocus();
        act.listLayoutBinding.chalList.setSelector(R.drawable.chal_selector);
        act.listLayoutBinding.chalList.setSelection(act.liveHelper.curChalIndex);
    }

    /**
     * Used by showList when the current kind has no channels, so focus still lands on a list the
     * d-pad can move through.
     */
    public static void focusKindList(LiveAct act) {
        act.listLayoutBinding.kindList.setFocusable(true);
        act.listLayoutBinding.kindList.setFocusableInTouchMode(true);
        act.listLayoutBinding.kindList.requestFocus();
        act.listLayoutBinding.kindList.setSelection(act.liveHelper.curKindIndex);
        act.listLayoutBinding.kindList.setSelector(R.drawable.chal_selector);
    }

    /**
     * Handles a tap on a channel-list row. The row text decides the branch: text containing the
     * hw_dec or sf_dec label is a decoder choice and is stored as dec_index; any other row is a
     * channel to play. Either way message 15 closes the list at the end.
     */
    public static void onChalItemClick(LiveAct act, View view, int position) {
        Objects.requireNonNull(act);
        // The name comes from the row's view holder, not the adapter, so it is the label exactly
        // as displayed, trimmed.
        String itemName = ((ViewHolder) view.getTag()).firstTextV.getText().toString().trim();
        ChalAdapter chalAdapter = act.chalAdapter;
        if (chalAdapter != null) {
            chalAdapter.setCurName(itemName);
        }
        boolean contains = itemName.contains(AppMain.res().getString(R.string.hw_dec));
        if (!contains && !itemName.contains(AppMain.res().getString(R.string.sf_dec))) {
            LiveHelper liveHelper = act.liveHelper;
            // chalCount is set to the size of the selected kind, so the up, down and fling
            // wrap-around uses the list the user picked from.
            List<Chal> list = liveHelper.getChals(liveHelper.getSelKindName());
            act.liveHelper.chalCount = list.size();
            // On-screen row of the channel now playing: its index in this list minus the first
            // visible position. If the playing channel is not in this list, indexOf gives -1 and
            // the result is negative, so no row is touched. Playing at index 12 with row 8 first
            // visible gives child 4.
            int playingPos = list.indexOf(act.liveHelper.curChalRef.get())
                    - act.listLayoutBinding.chalList.getFirstVisiblePosition();
            act.liveHelper.curChalIndex = position;
            // Only a different channel moves the playing marker and sends message 9; tapping the
            // channel already playing just closes the list.
            if (!list.get(position).getName().equals(act.liveHelper.getCurChalName())) {
                if (playingPos >= 0) {
                    ViewGroup childAt = (RelativeLayout) act.listLayoutBinding.chalList.getChildAt(playingPos);
                    if (childAt != null) {
                        ((ViewGroup) childAt.getChildAt(0)).getChildAt(0).setVisibility(View.INVISIBLE);
                    }
                }
                ((ViewHolder) view.getTag()).firstImgV.setVisibility(View.VISIBLE);
                Utils.sendMsg(act.mHandler, 9, 0L);
            }
            LiveHelper selHelper = act.liveHelper;
            int selKindIndex = selHelper.selKindIndex;
            // The tapped channel's kind becomes the current kind only when it differs, and its
            // name is stored as CUR-KIND so the kind survives a restart.
            if (selKindIndex != selHelper.curKindIndex) {
                selHelper.curKindIndex = selKindIndex;
                AppAdapter.getInstance().saveStr("CUR-KIND", act.liveHelper.getCurKindName());
            }
        } else {
            // Decoder branch: a toast names the chosen row, then the stored index decides whether
            // anything changes.
            showToast(String.format(AppMain.res().getString(R.string.change_dec), itemName));
            int decIndex = AppAdapter.getInstance().getInt("dec_index");
            if (decIndex != position) {
                // dec_index is used directly as a child index of the list view, without
                // subtracting the first visible position.
                ViewGroup childAt = (RelativeLayout) act.listLayoutBinding.chalList.getChildAt(decIndex);
                if (childAt != null) {
                    ((ViewGroup) childAt.getChildAt(0)).getChildAt(0).setVisibility(View.INVISIBLE);
                }
                ((ViewHolder) view.getTag()).firstImgV.setVisibility(View.VISIBLE);
                // The new index is saved before changeDec, which reads it back from storage and
                // applies it; message 9 then restarts the stream with that decoder.
                AppAdapter.getInstance().saveInt("dec_index", position);
                act.changeDec();
                Utils.sendMsg(act.mHandler, 9);
            }
            MLog.d(TAG, "decIndex = " + decIndex);
        }
        Utils.sendMsg(act.mHandler, 15);
    }

    /**
     * Builds a toast from toast_layout, placed at the top centre and pushed down by the
     * show_toast_yOffset dimension. Duration 0 is Toast.LENGTH_SHORT. It uses the application
     * context, so it works from static callers.
     */
    public static void showToast(String content) {
        View inflate = LayoutInflater.from(AppMain.ctx()).inflate(R.layout.toast_layout, null);
        ((TextView) inflate.findViewById(R.id.toast_text)).setText(content);
        int statusBarHeight = (int) AppMain.res().getDimension(R.dimen.show_toast_yOffset);
        Toast toast = new Toast(AppMain.ctx());
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, statusBarHeight);
        toast.setDuration(0);
        toast.setView(inflate);
        toast.show();
    }

    /**
     * Turns a voice command into an action and completes without emitting, so subscribers never
     * receive a channel list from it. texts[0] is the command word and, for SWITCH, texts[1] is
     * the channel number.
     */
    public final Observable<ArrayList<Chal>> createCmdObservable(CmdDatas means) {
        ObservableOnSubscribe source = new ObservableOnSubscribe<ArrayList<Chal>>() {
            @Override
            public final void subscribe(ObservableEmitter<ArrayList<Chal>> emitter) {
                String[] texts = means.getCmdTexts();
                String meanType = texts[0];
                int index = -1;
                // The hash picks a candidate branch and equals confirms it; an unknown word leaves
                // index at -1, so no action is taken and the stream still completes.
                switch (meanType.hashCode()) {
                    case -1836143820:

                        String cmdType = "SWITCH";
                        if (meanType.equals(cmdType)) {
                            index = 0;
                        }
                        break;
                    case 2104482:

                        String cmdType2 = "DOWN";
                        if (meanType.equals(cmdType2)) {
                            index = 2;
                        }
                        break;
                    case 2715:

                        String cmdType3 = "UP";
                        if (meanType.equals(cmdType3)) {
                            index = 1;
                        }
                        break;
                }
                switch (index) {
                    case 0:
                        // SWITCH plays the spoken number within the current kind through the same
                        // lookup as remote number entry.
                        LiveAct.this.startNumPlayTask(means.getCmdTexts()[1]);
                        break;
                    case 1:
                        // "UP" is sent as a DPAD_DOWN press and release and "DOWN" as DPAD_UP.
                        // onKeyDown moves the index and onKeyUp sends message 9, so the pair
                        // changes channel. The event passed is null.
                        LiveAct.this.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
                        LiveAct.this.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, null);
                        break;
                    case 2:
                        LiveAct.this.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null);
                        LiveAct.this.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, null);
                        break;
                }
                ObservableEmitter<ArrayList<Chal>> eh = emitter;
                if (!eh.isDisposed()) {
                    eh.onComplete();
                }
            }
        };
        // subscribeOn the main thread makes the body run there, because it calls key handlers that
        // touch views and LiveHelper indexes.
        return new ObservableCreate<ArrayList<Chal>>(source).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Plays the first search result and offers the others. The first channel is looked up by id in
     * the all_tv kind and played by its 1-based position there: found at index 4, it plays "5". An
     * id not found there plays nothing. A single result only hides the popup; two or more are
     * loaded into the recommendation popup at the left edge.
     */
    public final void showRecommend(ArrayList<Chal> list) {
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            Chal chal = list.get(0);
            chal.getName();
            String allKindName = AppMain.ctx().getString(R.string.all_tv);
            List<Chal> allChals = liveHelper.getChals(allKindName);
            allChals.size();
            int chalIndex = -1;
            for (int i = 0; i < allChals.size(); i++) {
                if (allChals.get(i).getId() == chal.getId()) {
                    chalIndex = i;
                    break;
                }
            }
            if (chalIndex >= 0) {
                startNumPlayTask(String.valueOf(chalIndex + 1), allKindName);
            }
            if (size == 1) {
                dismissRecom(false);
                return;
            }
            // The popup is shown only while the activity is alive, because showAtLocation needs a
            // live window; it is hidden first so showing it again does not stack it.
            if (!isDestroyed() && !isFinishing()) {
                dismissRecom(false);
                RecomWindow recomWindow = this.recomWindow;
                if (recomWindow != null) {
                    LiveIjkVideoView videoView = binding.videoView;
                    if (videoView != null) {
                        PopupWindow popup = recomWindow.popupWindow;
                        if (popup != null) {
                            popup.showAtLocation(videoView, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
                            RecomAdapter adapter = recomWindow.adapter;
                            if (adapter != null) {
                                adapter.loadDatas(list, 0);
                                adapter.setSelection(adapter.getSelIndex());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The speed task is cancelled only when the bottom bar is hidden too, because the bar also
     * shows speed. The animation stops and the window closes before centerhide is set true, so
     * showCenter can run again.
     */
    public final void hideCenter() {
        if (bottomhide) {
            acter.cancelSpeedTask();
        }
        if (centerAnim.isRunning()) {
            centerAnim.stop();
        }
        if (!centerhide) {
            centerWindow.dismiss();
        }
        centerhide = true;
    }

    /**
     * release true breaks every link between the popup, its adapter, its item listener and this
     * activity, and drops the popup, so none of them keeps the activity alive after destroy.
     * release false only hides it for reuse, as on a new voice search.
     */
    public final void dismissRecom(boolean release) {
        RecomWindow recomWindow = this.recomWindow;
        if (recomWindow != null) {
            if (release) {
                recomWindow.hide();
                recomWindow.liveAct = null;
                recomWindow.recomList = null;
                recomWindow.popupWindow = null;
                RecomAdapter adapter = recomWindow.adapter;
                if (adapter != null) {
                    adapter.release();
                    recomWindow.adapter = null;
                }
                RecomWindow.RecomItemListener itemCallback = recomWindow.itemListener;
                if (itemCallback != null) {
                    itemCallback.recomWindow = null;
                    recomWindow.itemListener = null;
                }
                this.recomWindow = null;
            } else {
                recomWindow.hide();
            }
        }
    }

    /** Whether message 9 may play the current channel; CRLiveAct holds it until its code is entered. */
    protected boolean mayPlay() {
        return true;
    }

    /**
     * Only 0 and 1 are valid decoder indexes; any other stored value is reset to 0 and saved, so a
     * later read gives the same answer. For example, a stored 2 becomes 0.
     */
    public void changeDec() {
        int decIndex = AppAdapter.getInstance().getInt("dec_index");
        if (!(decIndex == 0 || decIndex == 1)) {
            decIndex = 0;
            AppAdapter.getInstance().saveInt("dec_index", 0);
        }
        this.binding.videoView.setDecoder(decIndex);
    }

    /**
     * Opens the list and arms a ten-second auto-close (message 15), after removing earlier
     * timeouts. New kind and channel adapters are built from LiveHelper each time, so the list
     * shows the current data. The playing channel's name is marked in the channel adapter.
     */
    public final void showList() {
        if (!isDestroyed() && !isFinishing()) {
            listWindow.setFocusable(true);
            listWindow.showAtLocation(binding.getRoot(), Gravity.LEFT, 0, 0);
            listhide = false;
            mHandler.removeMessages(15);
            Utils.sendMsg(mHandler, 15, 10000L);
            listLayoutBinding.kindList.setSelector(R.drawable.bg_live_epg_selected);
            KindAdapter adapter = new KindAdapter();
            listLayoutBinding.kindList.setAdapter(adapter);
            adapter.setDatas(liveHelper.kinds);
            String kindName = liveHelper.getCurKindName();
            List<Chal> list = liveHelper.getChals(kindName);
            String.format("ChalList = %s", list);
            // chalCount follows the kind shown, so channel wrap-around matches the list on screen.
            liveHelper.chalCount = list.size();
            (chalAdapter = new ChalAdapter(list)).setCurName(liveHelper.getCurChalName());
            listLayoutBinding.chalList.setAdapter(chalAdapter);
            // Focus is posted so it runs after the adapter has laid out rows; an empty kind gets
            // kind-list focus instead.
            if (list.isEmpty()) {
                listLayoutBinding.chalList.post(() -> focusKindList(this));
            } else {
                listLayoutBinding.chalList.post(() -> focusChalList(this));
            }
        }
    }

    /**
     * Raises the music stream by one step and lets the system show its volume UI.
     */
    public final void volumeUp() {
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int newVolume = streamVolume + 1;
        if (streamVolume <= streamMaxVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Tears down in dependency order: popup, then speech and number subscriptions, then
     * LiveHelper's load future and callback. LiveHelper's store and kinds are cleared and
     * LiveHelper.instance is nulled, so the next getInstance starts fresh. The owner links are cut
     * and the handler queue emptied so no queued step runs against a destroyed activity.
     */
    @Override
    public final void onActivityDestroyed() {
        Objects.requireNonNull(this.binding.videoView);
        dismissRecom(true);
        if (this.handleSpeechTask != null) {
            this.handleSpeechTask.dispose();
            this.handleSpeechTask = null;
        }
        if (this.numPlayTask != null) {
            this.numPlayTask.dispose();
            this.numPlayTask = null;
        }
        LiveHelper liveHelper = this.liveHelper;
        if (liveHelper != null) {
            // cancel(true) interrupts a running channel load, so it cannot deliver into a helper
            // that is being cleared.
            Future loadFuture = liveHelper.loadFuture;
            if (loadFuture != null) {
                loadFuture.cancel(true);
                liveHelper.loadFuture = null;
            }
            LiveHelper.LoadCallback loadCallback = liveHelper.loadCallback;
            if (loadCallback != null) {
                loadCallback.listener = null;
                liveHelper.loadCallback = null;
            }
            ChalStore chalStore = liveHelper.chalStore;
            if (chalStore != null) {
                chalStore.clear();
                liveHelper.chalStore = null;
            }
            ArrayList<Kind> kinds = liveHelper.kinds;
            if (kinds != null) {
                kinds.clear();
                liveHelper.kinds = null;
            }
            liveHelper.curKindRef = null;
            liveHelper.curChalRef = null;
            LiveHelper.instance = null;
            this.liveHelper = null;
        }
        ActListener mOnActListener = this.mOnActListener;
        if (mOnActListener != null) {
            mOnActListener.owner = null;
            this.mOnActListener = null;
        }
        SpeedListener mOnSpeedListener = this.mOnSpeedListener;
        if (mOnSpeedListener != null) {
            mOnSpeedListener.owner = null;
            this.mOnSpeedListener = null;
        }
        VoiceHelper voiceHelper = this.voiceHelper;
        if (voiceHelper != null) {
            voiceHelper.release();
            this.voiceHelper = null;
        }
        MainHandler mHandler = this.mHandler;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            this.mHandler.owner = null;
            this.mHandler = null;
        }
        this.acter = null;
        this.centerWindow = null;
    }

    /**
     * Stops everything visible and audible. The handler queue is emptied first so no queued show
     * or play message can reopen an overlay or restart the stream after the dismissals below.
     * UpdateManager listeners are removed; onStart adds them back.
     */
    @Override
    public final void onReceiverUnregistered() {
        this.acter.delActListener(this.mOnActListener);
        this.acter.delSpeedListener(this.mOnSpeedListener);
        this.acter.cancelSpeedTask();
        this.mHandler.removeCallbacksAndMessages(null);
        if (!this.bottomhide) {
            this.bottomWindow.dismiss();
        }
        this.bottomhide = true;
        hideCenter();
        this.listhide = true;
        this.mHandler.removeMessages(15);
        this.listWindow.dismiss();
        this.binding.videoView.stopPlay();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Objects.toString(intent);
        binding.videoView.setMuted(false);
        if (requestCode == 65534) {
            binding.videoView.setMuted(false);
            if (intent == null) {
                return;
            }
            // Same mapping as recogSpeech: searchable text becomes a channel search, a number
            // becomes a SWITCH command, and other command types end empty. Results go straight to
            // showRecommend on the main thread.
            Observable speechFlow = SpeechParser.getIns()
                    .parse(this, intent.getStringArrayListExtra("android.speech.extra.RESULTS"))
                    .flatMapObservable(new Function() {
                        @Override
                        public final Object apply(Object obj) {
                            CmdDatas datas = (CmdDatas) obj;
                            LiveAct.getLogTag();
                            Objects.toString(datas);
                            int cmdType = datas.getCmdType();
                            if (cmdType == 1) {
                                String cmdText = datas.getCmdTexts()[0];
                                LiveAct.getLogTag();
                                if (MeanParser.allZhsNumPattern.matcher(cmdText).find()) {
                                    ChineseNumberConverter converter = new ChineseNumberConverter();
                                    converter.setText(cmdText);
                                    cmdText = converter.getResult();
                                }
                                if (!MeanParser.allNumPattern.matcher(cmdText).find()) {
                                    return LiveHelper.getInstance().searchChals(cmdText);
                                }
                                datas.setCmdType(4);
                                datas.setCmdTexts("SWITCH", cmdText);
                                cmdType = 4;
                            }
                            return 4 == cmdType ? LiveAct.this.createCmdObservable(datas) : Observable.empty();
                        }
                    }).observeOn(AndroidSchedulers.mainThread());
            Consumer recomReceiver = new Consumer() {
                @Override
                public final void accept(Object obj) {
                    ArrayList list = (ArrayList) obj;
                    LiveAct.this.showRecommend(list);
                }
            };
            Consumer<Throwable> errorFallback = Functions.emptyConsumer();
            LambdaObserver observer = new LambdaObserver<>(recomReceiver, errorFallback, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            speechFlow.subscribe(observer);
            // The observer is kept so the next voice key press or onActivityDestroyed can dispose
            // it before it delivers.
            handleSpeechTask = observer;
        }
    }

    @Override
    public void onBackPressed() {
        unregisterNetworkReceiver();
        handleDestroy();
        super.onBackPressed();
    }

    /**
     * setDisableDns is called before super.onCreate so the base class sees it during its own
     * setup. The handler and listeners are built before any view callback can post to them. The
     * login stub is inflated at once through LoginInflateListener.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        setDisableDns(true);
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHandler = new MainHandler(this);
        this.acter = UpdateManager.getInstance();
        usrInfo = UsrInfo.Ins();
        mOnActListener = new ActListener(this);
        mOnSpeedListener = new SpeedListener(this);
        liveHelper = LiveHelper.getInstance();
        playBackHelper = new PlaybackLoader();
        othAppBundle = getIntent() == null ? null : getIntent().getExtras();
        LayoutInflater inflater = LayoutInflater.from(AppMain.ctx());
        (binding = (MyAnimBinding) androidx.databinding.DataBindingUtil.setContentView(this, R.layout.my_anim)).loginStub
                .setOnInflateListener(new LoginInflateListener(this));
        binding.loginStub.getViewStub().inflate();
        // The list, spinner, bottom-bar and login layouts are inflated unattached; they are shown
        // only as popup contents.
        listLayoutBinding = (ListLayoutBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.list_layout, null, false);
        centerLoadLayoutBinding = (CenterLoadLayoutBinding) androidx.databinding.DataBindingUtil.inflate(inflater,
                R.layout.center_load_layout, null, false);
        bottomLayoutBinding = (BottomLayoutBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.bottom_layout, null, false);
        loginLayoutBinding = (LoginLayoutBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.login_layout, null, false);
        (listWindow = new PopupWindow(listLayoutBinding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)).setFocusable(true);
        listWindow.setTouchable(true);
        listWindow.setOutsideTouchable(false);
        listWindow.setBackgroundDrawable(new BitmapDrawable());
        listWindow.setOnDismissListener(new LiveDismissListener(this));
        (centerWindow = new PopupWindow(centerLoadLayoutBinding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)).setTouchable(true);
        centerWindow.setOutsideTouchable(false);
        (bottomWindow = new PopupWindow(bottomLayoutBinding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).setTouchable(true);
        bottomWindow.setOutsideTouchable(false);
        // Each player listener is kept in a field as well as registered.
        binding.videoView.setOnPreparedListener(mOnPreparedListener = new PreparedListener(this));
        binding.videoView.setOnErrorListener(mOnErrorListener = new ErrorListener(this));
        binding.videoView.setOnInfoListener(mOnInfoListener = new InfoListener(this));
        binding.videoView.setOnCompletionListener(mOnCompletionListener = new CompletionListener(this));
        (mDetector = new GestureDetectorCompat(this, this)).setOnDoubleTapListener(this);
        audioManager = (AudioManager) getSystemService("audio");
        centerLoadLayoutBinding.loadImg.setImageResource(R.drawable.load_img_rotate_flower);
        centerAnim = (AnimationDrawable) centerLoadLayoutBinding.loadImg.getDrawable();
        listLayoutBinding.foreshowList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listLayoutBinding.kindList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View listItem, int position, long rowId) {
                if (getListBinding(LiveAct.this).kindList.isFocused() && getLiveHelper(LiveAct.this) != null) {
                    if (position != getLiveHelper(LiveAct.this).selKindIndex) {
                        getLiveHelper(LiveAct.this).selKindIndex = position;
                        getLiveHelper(LiveAct.this).selChalIndex = 0;
                        LiveHelper helper = getLiveHelper(LiveAct.this);
                        ArrayList<Kind> kinds = helper.kinds;
                        Kind kind;
                        // A kind is read only when kinds exist and kindCount is positive;
                        // otherwise nothing changes, and the return skips re-arming the timeout.
                        if (kinds != null && helper.kindCount > 0) {
                            kind = kinds.get(position);
                        } else {
                            kind = null;
                        }
                        if (kind == null) {
                            return;
                        }
                        String curKindName = kind.getName();
                        List<Chal> tmpList = getLiveHelper(LiveAct.this).getChals(curKindName);
                        getLiveHelper(LiveAct.this).selChalCount = tmpList.size();
                        setChalAdapter(LiveAct.this, new ChalAdapter(tmpList));
                        if (!TextUtils.isEmpty(curKindName)) {
                            // In the decoder kind, the marked row is the hw_dec label when
                            // dec_index is 0 and the sf_dec label otherwise; in any other kind it
                            // is the playing channel's name.
                            String curName = AppMain.res().getString(R.string.decoder).equals(curKindName)
                                    ? AppAdapter.getInstance().getInt("dec_index") == 0
                                    ? AppMain.res().getString(R.string.hw_dec)
                                    : AppMain.res().getString(R.string.sf_dec)
                                    : getLiveHelper(LiveAct.this).getCurChalName();
                            getChalAdapter(LiveAct.this).setCurName(curName);
                        }
                        try {
                            // Attaching the adapter is posted so it runs after the current
                            // selection callback. If posting throws, the adapter is set directly,
                            // with the same alive check.
                            getListBinding(LiveAct.this).chalList.post(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        if (getChalAdapter(LiveAct.this) != null && !isDestroyed()
                                                && !isFinishing()) {
                                            getListBinding(LiveAct.this).chalList.setAdapter(getChalAdapter(LiveAct.this));
                                        }
                                    } catch (Exception e) {
                                        getLogTag();
                                        e.toString();
                                    }
                                }
                            });
                        } catch (Exception e2) {
                            e2.toString();
                            try {
                                if (!isDestroyed() && !isFinishing()) {
                                    getListBinding(LiveAct.this).chalList.setAdapter(getChalAdapter(LiveAct.this));
                                }
                            } catch (Exception e3) {
                                e3.toString();
                            }
                        }
                    }
                    // Any selection change while focused restarts the ten-second list timeout.
                    Utils.sendMsg(getMainHandler(LiveAct.this), 15, 10000L);
                }
            }

            @Override
            public final void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        listLayoutBinding.kindList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tmpKindName = ((ViewHolder) view.getTag()).firstTextV.getText().toString().trim();
                // A click on the pay_kind kind closes the list at once. Any other
                // kind reloads its channels into the list.
                if (!TextUtils.isEmpty(tmpKindName) && AppMain.res().getString(R.string.pay_kind).equals(tmpKindName)) {
                    Utils.sendMsg(getMainHandler(LiveAct.this), 15, 0L);
                } else {
                    if (position != getLiveHelper(LiveAct.this).selKindIndex) {
                        getLiveHelper(LiveAct.this).selKindIndex = position;
                    }
                    String kindName = getLiveHelper(LiveAct.this).getSelKindName();
                    // The new ChalAdapter below is not stored in chalAdapter, so getChalAdapter
                    // still returns the adapter built by the last selection change.
                    final List chalList = getLiveHelper(LiveAct.this).getChals(kindName);
                    getLiveHelper(LiveAct.this).selChalCount = chalList.size();
                    try {
                        getListBinding(LiveAct.this).chalList.post(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    if (!isDestroyed() && !isFinishing()) {
                                        getListBinding(LiveAct.this).chalList.setAdapter(new ChalAdapter(chalList));
                                    }
                                } catch (Exception e) {
                                    getLogTag();
                                    e.toString();
                                }
                            }
                        });
                    } catch (Exception e2) {
                        e2.toString();
                        try {
                            if (!isDestroyed() && !isFinishing()) {
                                getListBinding(LiveAct.this).chalList.setAdapter(new ChalAdapter(chalList));
                            }
                        } catch (Exception e3) {
                            e3.toString();
                        }
                    }
                    Utils.sendMsg(getMainHandler(LiveAct.this), 15, 10000L);
                }
            }
        });
        listLayoutBinding.kindList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolling keeps the list open only once LiveHelper is ready; before that the
                // timeout is left as it is.
                if (!getLiveHelper(LiveAct.this).isReady()) {
                    return;
                }
                Utils.sendMsg(getMainHandler(LiveAct.this), 15, 10000L);
            }

            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!getLiveHelper(LiveAct.this).isReady()) {
                    return;
                }
                Utils.sendMsg(getMainHandler(LiveAct.this), 15, 10000L);
            }
        });
        listLayoutBinding.kindList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View listItem, int keyCode, KeyEvent event) {
                // Only key-down events act; key-up returns false at once, so each press is handled
                // once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                Utils.sendMsg(getMainHandler(LiveAct.this), 15, 10000L);
                // RIGHT moves focus to the channel list only when it has rows. The selection is
                // posted so it runs after focus moves: the playing channel when the selected kind
                // is the playing kind, otherwise the last selected row. false lets the list still
                // handle the key.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && getListBinding(LiveAct.this).chalList.getChildCount() > 0) {
                    getListBinding(LiveAct.this).kindList.setSelector(R.drawable.bg_live_epg_selected);
                    getListBinding(LiveAct.this).chalList.setSelector(R.drawable.chal_selector);
                    getListBinding(LiveAct.this).chalList.requestFocus();
                    getListBinding(LiveAct.this).chalList.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (getLiveHelper(LiveAct.this).selKindIndex == getLiveHelper(LiveAct.this).curKindIndex) {
                                getListBinding(LiveAct.this).chalList.setSelection(getLiveHelper(LiveAct.this).curChalIndex);
                            } else {
                                getListBinding(LiveAct.this).chalList.setSelection(getLiveHelper(LiveAct.this).selChalIndex);
                            }
                        }
                    });
                }
                return false;
            }
        });
        listLayoutBinding.chalList.setOnItemClickListener(new ChalItemClickListener(this));
        listLayoutBinding.chalList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View listItem, int position, long id) {
                // Ignores selection while the channel list lacks focus, so programmatic
                // setSelection does not start programme loads.
                if (!getListBinding(LiveAct.this).chalList.isFocused()) {
                    return;
                }
                getLiveHelper(LiveAct.this).selChalIndex = position;
                Chal tmpChal = (Chal) getChalAdapter(LiveAct.this).getItem(position);
                if (tmpChal != null) {
                    // A channel with a programme id cancels any running guide load and submits a
                    // new one for today's date, so only the latest row's guide can arrive. A
                    // channel without one sends message 56, which shows the empty view.
                    if (!TextUtils.isEmpty(tmpChal.getForeshow())) {
                        PlaybackLoader loader = getPlayBackHelper(LiveAct.this);
                        LiveAct act = LiveAct.this;
                        String foreshow = tmpChal.getForeshow();
                        String date = getDateFormat(LiveAct.this).format(Calendar.getInstance().getTime());
                        MainHandler handler = getMainHandler(LiveAct.this);
                        Objects.requireNonNull(loader);
                        MLog.d("e", "loadForeshow " + foreshow + " " + date);
                        Future future = loader.foreshowFuture;
                        if (future != null) {
                            future.cancel(true);
                            loader.foreshowFuture = null;
                        }
                        loader.foreshowFuture = UpdateManager.getInstance()
                                .submitTask(new PlaybackLoader.ForeshowTask(act, loader, foreshow, date, handler));
                    } else {
                        Utils.sendMsg(getMainHandler(LiveAct.this), 56);
                    }
                }
                Utils.sendMsg(getMainHandler(LiveAct.this), 15, 10000L);
            }

            @Override
            public final void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        listLayoutBinding.chalList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View listItem, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                Utils.sendMsg(getMainHandler(LiveAct.this), 15, 10000L);
                // LEFT returns focus to the kind list at selKindIndex. RIGHT enters the programme
                // list only when the empty view is hidden: the channel and kind panels block
                // focus, and the programme panel is unblocked in a post just before it takes
                // focus, so focus cannot fall back into the channel list.
                if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && getListBinding(LiveAct.this).emptyView.getVisibility() != View.VISIBLE) {
                        getListBinding(LiveAct.this).chalList.setSelector(R.drawable.bg_live_epg_selected);
                        getListBinding(LiveAct.this).chalPanel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        getListBinding(LiveAct.this).kindPanel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        getListBinding(LiveAct.this).foreshowList.post(() -> {
                            getListBinding(LiveAct.this).foreshowPanel.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            getListBinding(LiveAct.this).foreshowList.requestFocus();
                        });
                    }
                } else {
                    getListBinding(LiveAct.this).chalList.setSelector(R.drawable.bg_live_epg_selected);
                    getListBinding(LiveAct.this).kindList.setSelector(R.drawable.chal_selector);
                    getListBinding(LiveAct.this).kindList.requestFocus();
                    getListBinding(LiveAct.this).kindList.post(new Runnable() {
                        @Override
                        public final void run() {
                            getListBinding(LiveAct.this).kindList.setSelection(getLiveHelper(LiveAct.this).selKindIndex);
                        }
                    });
                }
                return false;
            }
        });
        listLayoutBinding.chalList.setOnItemLongClickListener(new ChalItemLongClickListener(this));
        listLayoutBinding.chalList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!getLiveHelper(LiveAct.this).isReady()) {
                    return;
                }
                Utils.sendMsg(getMainHandler(LiveAct.this), 15, 10000L);
            }

            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!getLiveHelper(LiveAct.this).isReady()) {
                    return;
                }
                Utils.sendMsg(getMainHandler(LiveAct.this), 15, 10000L);
            }
        });
        // The programme list's key listener returns false for every key.
        listLayoutBinding.foreshowList.setOnKeyListener(new ConsumeKeyListener());
        listLayoutBinding.foreshowList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                MLog.d(LiveAct.getLogTag(), "newState selIndex=" + newState);
                // Only a finished scroll re-arms the list timeout; moving frames do not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Utils.sendMsg(getMainHandler(LiveAct.this), 15, 10000L);
                }
            }

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
        UpdateManager acter = this.acter;
        if (acter != null) {
            // Listeners are registered here and again in onStart.
            acter.addActListener(mOnActListener);
            this.acter.addSpeedListener(mOnSpeedListener);
        }
        // Replays the init state at once. When isInitRunning returns true, headers are set and
        // data loading begins. When it returns false, onAct sends message 27 with an empty
        // INFO_KEY, and that message sets a result and calls onBackPressed.
        mOnActListener.onAct(this.acter.isInitRunning(), "");
        recomWindow = new RecomWindow(this);
        voiceHelper = new VoiceHelper(this, new VoiceCallback(this));
    }

    /**
     * Acts only when data is ready and the list is hidden, and then consumes the fling. Vertical
     * flings change channel with wrap-around, and right and left flings change the volume.
     * GestureDirection.of classifies the start and end events; its numeric codes are grouped here
     * as they stand.
     */
    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        boolean ready = this.liveHelper.isReady();
        int firstIndex = 0;
        if (ready && listhide) {
            switch (GestureDirection.of(event, event1)) {
                case GestureDirection.UP:
                case 2:
                case 8:
                    // An upward fling needs the finger to rise more than 50 pixels. It moves to
                    // the next index, wrapping to 0: with 30 channels, index 29 goes to 0. The bar
                    // is shown and message 9 plays the channel.
                    if (event.getY() - event1.getY() > verticalMinistance && Math.abs(velocityY) > minVelocity && listhide
                            && this.liveHelper.isReady()) {
                        LiveHelper liveHelper = this.liveHelper;
                        int nextIndex = liveHelper.curChalIndex + 1;
                        liveHelper.curChalIndex = nextIndex < liveHelper.chalCount ? nextIndex : firstIndex;
                        showBottomInfo();
                        Utils.sendMsg(mHandler, 9, 0L);
                    }
                    break;
                case GestureDirection.RIGHT:
                    volumeUp();
                    break;
                case 4:
                case GestureDirection.DOWN:
                case 6:
                    // A downward fling moves to the previous index, wrapping from 0 to chalCount -
                    // 1: with 30 channels, index 0 goes to 29.
                    if (event1.getY() - event.getY() > verticalMinistance && Math.abs(velocityY) > minVelocity && listhide
                            && this.liveHelper.isReady()) {
                        LiveHelper liveHelper = this.liveHelper;
                        int prevIndex = liveHelper.curChalIndex - 1;
                        liveHelper.curChalIndex = prevIndex < 0 ? liveHelper.chalCount - 1 : prevIndex;
                        showBottomInfo();
                        Utils.sendMsg(mHandler, 9, 0L);
                    }
                    break;
                case GestureDirection.LEFT:
                    {
                        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        int newVolume = streamVolume - 1;
                        // Lowers the volume by one step with the system volume UI; the request is
                        // skipped only when the read volume is below 0.
                        if (streamVolume < 0) {
                            break;
                        }
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI);
                        break;
                    }
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LiveHelper liveHelper = this.liveHelper;
        if (liveHelper == null) {
            return super.onKeyDown(keyCode, event);
        }
        if (!liveHelper.isReady()) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (listhide) {
                int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int newVolume = streamVolume - 1;
                if (streamVolume >= 0) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (listhide) {
                volumeUp();
            }
            return true;
        }
        int firstIndex = 0;
        if (KeyEvent.KEYCODE_0 <= keyCode && KeyEvent.KEYCODE_9 >= keyCode) {
            // Each digit is appended as text: KEYCODE_0 maps to 0, so pressing 4 then 7 shows
            // "47". Message 15 closes any open list at once.
            keyBuilder.append(keyCode - KeyEvent.KEYCODE_0);
            if (!binding.numText.isShown()) {
                binding.numText.setVisibility(View.VISIBLE);
            }
            binding.numText.setText(keyBuilder);
            Utils.sendMsg(mHandler, 15);
            if (firstPressNumKey) {
                firstPressNumKey = false;
                Utils.sendMsg(mHandler, 20, 3000L);
            }
            return super.onKeyDown(keyCode, event);
        }
        // UP moves to the next index and DOWN to the previous, both with wrap-around, and message
        // 18 shows the bar. The stream changes only when onKeyUp sends message 9, so holding a key
        // steps through channels and releasing it plays one.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (this.liveHelper.isReady()) {
                LiveHelper curHelper = this.liveHelper;
                int nextIndex = curHelper.curChalIndex + 1;
                curHelper.curChalIndex = nextIndex < curHelper.chalCount ? nextIndex : firstIndex;
                Utils.sendMsg(mHandler, 18);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (this.liveHelper.isReady()) {
                LiveHelper curHelper = this.liveHelper;
                int prevIndex = curHelper.curChalIndex - 1;
                curHelper.curChalIndex = prevIndex < 0 ? curHelper.chalCount - 1 : prevIndex;
                Utils.sendMsg(mHandler, 18);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Centre closes any open bar and spinner, sets the selected kind and channel to the
            // playing ones, and opens the list through message 21 so it starts on the playing
            // channel.
            if (!bottomhide) {
                Utils.sendMsg(mHandler, 16);
            }
            if (!centerhide) {
                Utils.sendMsg(mHandler, 17);
            }
            LiveHelper curHelper = this.liveHelper;
            curHelper.selKindIndex = curHelper.curKindIndex;
            curHelper.selChalIndex = curHelper.curChalIndex;
            Utils.sendMsg(mHandler, 21);
        } else if (keyCode == KeyEvent.KEYCODE_Q || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == 217) {
            // Only the first press of a held voice key acts. The earlier voice task is disposed
            // and the recommendation popup hidden, so old results cannot appear over the new
            // search. The video is muted while listening and unmuted when results arrive. Message
            // 15 closes the list.
            if (event.getRepeatCount() == 0) {
                Disposable handleSpeechTask = this.handleSpeechTask;
                if (handleSpeechTask != null) {
                    handleSpeechTask.dispose();
                    this.handleSpeechTask = null;
                }
                dismissRecom(false);
                VoiceHelper voiceHelper = this.voiceHelper;
                if (!voiceHelper.available) {
                    Toast.makeText(this, "\u8bed\u97f3\u8bc6\u522b\u4e0d\u53ef\u7528", Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (voiceHelper != null) {
                    binding.videoView.setMuted(true);
                    Utils.sendMsg(mHandler, 15);
                    this.voiceHelper.startListening();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LiveHelper liveHelper = this.liveHelper;
        if (liveHelper == null) {
            return super.onKeyUp(keyCode, event);
        }
        if (!liveHelper.isReady()) {
            return super.onKeyUp(keyCode, event);
        }
        if (listLayoutBinding.chalList.isShown()) {
            return super.onKeyUp(keyCode, event);
        }
        if (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_Q || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == 217) {
                VoiceHelper voiceHelper = this.voiceHelper;
                if (voiceHelper != null && voiceHelper.listening) {
                    voiceHelper.stopListening();
                }
                return true;
            }
        } else {
            Utils.sendMsg(mHandler, 9);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        MLog.d(TAG, new StringBuilder("onSingleTapConfirmed ").append(event.getAction()).toString());
        if (this.liveHelper.isReady() && acter != null && UpdateManager.getInstance().isInitRunning()) {
            LiveHelper liveHelper = this.liveHelper;
            liveHelper.selChalIndex = liveHelper.curChalIndex;
            liveHelper.selKindIndex = liveHelper.curKindIndex;
            showList();
            Utils.sendMsg(mHandler, 17);
            Utils.sendMsg(mHandler, 16);
        }
        return false;
    }

    @Override
    public final void onStart() {
        super.onStart();
        UpdateManager acter = this.acter;
        if (acter != null) {
            acter.addActListener(mOnActListener);
            this.acter.addSpeedListener(mOnSpeedListener);
        }
    }

    /**
     * Shows the bar only while the list is hidden. The header is the cur_play_head text, two
     * spaces and the channel id, and the name goes below. Message 16 hides the bar ten seconds
     * later, and the speed monitor started here fills the bar's speed label.
     */
    public void showBottomInfo() {
        if (!isDestroyed() && !isFinishing()) {
            if (this.listhide) {
                this.acter.startSpeedMonitor();
                Chal chal = this.liveHelper.getCurChal();
                if (chal != null) {
                    this.bottomLayoutBinding.headText.setText(getResources().getString(R.string.cur_play_head) + "  " + chal.getId());
                    this.bottomLayoutBinding.nameText.setText(chal.getName());
                }
                if (this.listhide) {
                    this.bottomWindow.showAtLocation(this.binding.getRoot(), Gravity.BOTTOM, 0, 0);
                }
                this.bottomhide = false;
                Utils.sendMsg(this.mHandler, 16, 10000L);
            }
        }
    }

    /**
     * Looks up the channel for a typed or spoken number in the given kind, or in the current kind
     * when kindName is null. The lookup runs on the io scheduler, the subscribeOn nearest the
     * source, and its result is handled on the main thread.
     */
    public void startNumPlayTask(String numKey, String kindName) {
        Disposable numPlayTask = this.numPlayTask;
        // An earlier lookup is disposed first, so only the latest number can change the channel.
        if (numPlayTask != null) {
            numPlayTask.dispose();
            this.numPlayTask = null;
        }
        String curKindName = kindName == null ? this.liveHelper.getCurKindName() : kindName;
        List<Chal> chalList = this.liveHelper.getChals(curKindName);
        ChalIndexFinder indexFinder = new ChalIndexFinder(numKey, chalList);
        Observable indexFlow = new ObservableCreate<>(indexFinder)
                .subscribeOn(Schedulers.io()).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
        Action finally1 = new Action() {
            @Override
            public final void run() {
                LiveAct.getLogTag();
                // The typed digits are cleared when the lookup ends, whether it succeeded or
                // failed.
                getKeyBuilder(LiveAct.this).setLength(0);
            }
        };
        Consumer indexConsumer = new Consumer() {
            @Override
            public final void accept(Object obj) {
                // Applies the found index as both the playing and selected channel and sets both
                // kind indexes to 0, whatever list was searched. The stored CUR-KIND moves to
                // PREV-KIND before kind 0's name is saved. Then the bar is shown and message 9
                // plays.
                Integer chalIndex = (Integer) obj;
                Objects.requireNonNull(getLiveHelper(LiveAct.this));
                int intValue = chalIndex;
                getLiveHelper(LiveAct.this).curChalIndex = intValue;
                getLiveHelper(LiveAct.this).selChalIndex = intValue;
                getLiveHelper(LiveAct.this).curKindIndex = 0;
                getLiveHelper(LiveAct.this).selKindIndex = 0;
                AppAdapter act = AppAdapter.getInstance();
                act.saveStr("PREV-KIND", act.getStr("CUR-KIND"));
                act.saveStr("CUR-KIND", getLiveHelper(LiveAct.this).getCurKindName());
                Utils.sendMsg(getMainHandler(LiveAct.this), 18);
                Utils.sendMsg(getMainHandler(LiveAct.this), 9);
            }
        };
        Consumer errorConsumer = new Consumer() {
            @Override
            public final void accept(Object obj) {
                ((Throwable) obj).toString();
                // A failed lookup shows the err_chal_id toast; the channel is left unchanged.
                LiveAct.showToast(LiveAct.this.getString(R.string.err_chal_id));
            }
        };

        LambdaObserver b = new LambdaObserver<>(indexConsumer, errorConsumer, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        Objects.requireNonNull(b, "observer is null");
        // Reactive Streams lets subscribe throw only NullPointerException. Any other failure is
        // reported to RxJavaPlugins and rethrown wrapped in one.
        try {
            indexFlow.doFinally(finally1).subscribe(b);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable th) {
            Exceptions.throwIfFatal(th);
            RxJavaPlugins.onError(th);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(th);
            throw npe;
        }

        // Stored only after subscribe returns, so a lookup that completes during subscribe is
        // still kept here until the next call disposes it.
        this.numPlayTask = b;
    }

    /**
     * Searches the current kind.
     */
    public void startNumPlayTask(String numKey) {
        startNumPlayTask(numKey, null);
    }

    /**
     * The static accessors give the nested listeners, the handler and other classes read and write
     * access to this activity's private state.
     */
    public static ForeshowAdapter setForeshowAdapter(LiveAct liveAct, ForeshowAdapter foreshowAdapter) {
        liveAct.foreshowAdapter = foreshowAdapter;
        return foreshowAdapter;
    }

    public static UpdateManager getActer(LiveAct liveAct) {
        return liveAct.acter;
    }

    public static PopupWindow getBottomWindow(LiveAct liveAct) {
        return liveAct.bottomWindow;
    }

    public static ChalAdapter getChalAdapter(LiveAct liveAct) {
        return liveAct.chalAdapter;
    }

    public static ChalAdapter setChalAdapter(LiveAct liveAct, ChalAdapter chalAdapter) {
        liveAct.chalAdapter = chalAdapter;
        return chalAdapter;
    }

    public static ViewDataBinding getLoginBind(LiveAct liveAct) {
        return liveAct.loginBind;
    }

    public static ViewDataBinding setLoginBind(LiveAct liveAct, ViewDataBinding viewDataBinding) {
        liveAct.loginBind = viewDataBinding;
        return viewDataBinding;
    }

    public static boolean isPlaying(LiveAct liveAct) {
        return liveAct.isPlaying;
    }

    public static boolean setPlaying(LiveAct liveAct, boolean playing) {
        liveAct.isPlaying = playing;
        return playing;
    }

    public static void resetFirstPressNumKey(LiveAct liveAct) {
        liveAct.firstPressNumKey = true;
    }

    public static StringBuilder getKeyBuilder(LiveAct liveAct) {
        return liveAct.keyBuilder;
    }

    public static ReentrantReadWriteLock getReadWriteLock(LiveAct liveAct) {
        return liveAct.readWriteLock;
    }

    public static boolean isListHide(LiveAct liveAct) {
        return liveAct.listhide;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static UsrInfo getUsrInfo(LiveAct liveAct) {
        return liveAct.usrInfo;
    }

    public static MainHandler getMainHandler(LiveAct liveAct) {
        return liveAct.mHandler;
    }

    public static Calendar getCalendar(LiveAct liveAct) {
        return liveAct.calendar;
    }

    public static SimpleDateFormat getDateFormat(LiveAct liveAct) {
        return liveAct.sdf;
    }

    public static PlaybackLoader getPlayBackHelper(LiveAct liveAct) {
        return liveAct.playBackHelper;
    }

    public static MyAnimBinding getBinding(LiveAct liveAct) {
        return liveAct.binding;
    }

    public static ListLayoutBinding getListBinding(LiveAct liveAct) {
        return liveAct.listLayoutBinding;
    }

    public static LiveHelper getLiveHelper(LiveAct liveAct) {
        return liveAct.liveHelper;
    }

    public static boolean isBottomHide(LiveAct liveAct) {
        return liveAct.bottomhide;
    }

    /**
     * Only marks the bar hidden; dismissing the window is the caller's job, as message 16 does
     * first.
     */
    public static void setBottomHide(LiveAct liveAct) {
        liveAct.bottomhide = true;
    }

    public static BottomLayoutBinding getBottomBinding(LiveAct liveAct) {
        return liveAct.bottomLayoutBinding;
    }

    public static boolean isCenterHide(LiveAct liveAct) {
        return liveAct.centerhide;
    }

    public static CenterLoadLayoutBinding getCenterBinding(LiveAct liveAct) {
        return liveAct.centerLoadLayoutBinding;
    }

    public static ForeshowAdapter getForeshowAdapter(LiveAct liveAct) {
        return liveAct.foreshowAdapter;
    }

    @Override
    public boolean handleAppLunch(MeanParser mn, Bundle params) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    /**
     * When the stream ends, message 9 starts the current channel again.
     */
    public static final class CompletionListener implements IMediaPlayer.OnCompletionListener {

        public LiveAct owner;

        public CompletionListener(LiveAct activity) {
            this.owner = activity;
        }

        @Override
        public final void onCompletion(IMediaPlayer mp) {
            MLog.d(getLogTag(), "onCompletion");
            LiveAct act = this.owner;
            if (act != null) {
                Utils.sendMsg(getMainHandler(act), 9);
            }
        }
    }

    public static final class ErrorListener implements IMediaPlayer.OnErrorListener {

        public LiveAct owner;

        public ErrorListener(LiveAct activity) {
            this.owner = activity;
        }

        /**
         * On a player error the next data host is chosen and message 9 retries the channel after
         * three seconds. An info or prepare event removes message 9, so a recovering stream
         * cancels the retry.
         */
        @Override
        public final boolean onError(IMediaPlayer mp, int what, int extra) {
            if (this.owner == null) {
                return false;
            }
            HostUtil.Ins().switchNextDataHost();
            Utils.sendMsg(getMainHandler(this.owner), 9, 3000L);
            return false;
        }
    }

    public static final class InfoListener implements IMediaPlayer.OnInfoListener {

        public LiveAct owner;

        public InfoListener(LiveAct activity) {
            this.owner = activity;
        }

        /**
         * Every info event first removes any pending message 9, so a retry or replay queued
         * earlier is dropped once the player reports progress. Buffering start queues the spinner
         * and buffering end marks playing and hides it. Pending 17 and 19 messages are removed
         * first so only the newest state is queued.
         */
        @Override
        public final boolean onInfo(IMediaPlayer mp, int what, int extra) {
            LiveAct act = this.owner;
            if (act == null) {
                return false;
            }
            Utils.removeMsg(getMainHandler(act), 9);
            if (what != IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setPlaying(this.owner, true);
                    Utils.removeMsg(getMainHandler(this.owner), 17);
                    Utils.removeMsg(getMainHandler(this.owner), 19);
                    Utils.sendMsg(getMainHandler(this.owner), 17);
                }
            } else {
                Utils.removeMsg(getMainHandler(this.owner), 17);
                Utils.removeMsg(getMainHandler(this.owner), 19);
                Utils.sendMsg(getMainHandler(this.owner), 19);
            }
            return false;
        }
    }

    public static final class PreparedListener implements IMediaPlayer.OnPreparedListener {

        public LiveAct owner;

        public PreparedListener(LiveAct activity) {
            this.owner = activity;
        }

        /**
         * Marks playing and drops pending retries (9 and 10). Message 11 then schedules the bar to
         * hide in three seconds, and message 17 hides the spinner.
         */
        @Override
        public final void onPrepared(IMediaPlayer mp) {
            LiveAct act = this.owner;
            if (act == null) {
                return;
            }
            setPlaying(act, true);
            Utils.removeMsg(getMainHandler(this.owner), 9);
            Utils.removeMsg(getMainHandler(this.owner), 10);
            Utils.sendMsg(getMainHandler(this.owner), 11);
            Utils.sendMsg(getMainHandler(this.owner), 17);
        }
    }

    public static final class SpeedListener implements OnSpeedListener {

        public LiveAct owner;

        public SpeedListener(LiveAct act) {
            this.owner = act;
        }

        /**
         * The speed text goes in a Bundle under "speed" as message 12, which writes it into
         * whichever of the bar and spinner is showing.
         */
        @Override
        public final void onSpeed(String speed) {
            if (this.owner == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("speed", speed);
            Utils.sendMsg(getMainHandler(this.owner), bundle, 12);
        }
    }

    public static final class ActListener extends OnSimpleActListener {

        public LiveAct owner;

        public ActListener(LiveAct act) {
            this.owner = act;
        }

        /**
         * On success, headers are set before loadData so requests use them. On failure, message 27
         * carries errStr as INFO_KEY, then sets a result with it and closes the activity.
         */
        @Override
        public final void onAct(boolean success, String errStr) {
            LiveAct act = this.owner;
            if (act == null) {
                return;
            }
            if (success) {
                updateHeaders(act);
                getLiveHelper(this.owner).loadData();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("INFO_KEY", errStr);
                Utils.sendMsg(getMainHandler(this.owner), bundle, 27);
            }
        }

        @Override
        public final void onGetDataOver() {
            getLogTag();
            LiveAct act = this.owner;
            if (act != null && getLiveHelper(act) != null) {
                getUsrInfo(act).getUsrTOKEN();
                // When loading ends, a ready LiveHelper sends message 13 to start playback;
                // otherwise the list_err_tips text with the device MAC is shown as a toast through
                // message 14.
                if (getLiveHelper(this.owner).isReady()) {
                    Utils.sendMsg(getMainHandler(this.owner), 13);
                } else {
                    Utils.sendMsg(getMainHandler(this.owner),
                            AppMain.res().getString(R.string.list_err_tips, UsrInfo.Ins().getUsrMAC(), "-", "-"),
                            14);
                }
            }
        }

        @Override
        public final void onToken() {
            LiveAct act = this.owner;
            if (act == null) {
                return;
            }
            // A new token refreshes the headers and restarts the current channel only when nothing
            // is playing and data is ready.
            updateHeaders(act);
            if (!getBinding(this.owner).videoView.isPlaying() && getLiveHelper(this.owner).isReady()) {
                Utils.sendMsg(getMainHandler(this.owner), 9);
            }
        }
    }

    /**
     * Toggles one channel of the selected kind in the stored favourites list on a worker thread.
     * The write lock covers the read, edit and save of FAV-LIST; the in-memory sc_tv list and the
     * view are changed in runnables posted to the UI thread, which may run after the lock is
     * released. A bad index or other exception is caught and logged, and the lock is released in
     * finally.
     */
    public final class FavTask extends Thread {
        public static final int zeroIndex = 0;
        public int chalIndex;

        public FavTask(int chalIndex) {
            this.chalIndex = chalIndex;
        }

        @Override
        public final void run() {
            getReadWriteLock(LiveAct.this).writeLock().lock();
            try {
                List<Chal> chals = getLiveHelper(LiveAct.this).getChals(getLiveHelper(LiveAct.this).getSelKindName());
                if (chals != null) {
                    Chal chal = chals.get(this.chalIndex);
                    List favList = (List) AppAdapter.getInstance().getObj("FAV-LIST");
                    if (favList == null) {
                        favList = new ArrayList<>();
                    }
                    Kind kind = new Kind();
                    kind.setName(AppMain.res().getString(R.string.sc_tv));
                    LiveHelper helper = getLiveHelper(LiveAct.this);
                    Objects.requireNonNull(helper);
                    ArrayList<Kind> kinds = helper.kinds;
                    int favKindIndex;
                    if (kinds == null) {
                        favKindIndex = -1;
                    } else {
                        // The favourites kind is found by indexOf with a new Kind named sc_tv, so
                        // the match depends on how Kind compares kinds; no match gives -1.
                        favKindIndex = kinds.indexOf(kind);
                    }
                    List<Chal> favChals = getLiveHelper(LiveAct.this).getChals(AppMain.res().getString(R.string.sc_tv));
                    // Favourites membership is keyed by channel name in the persisted FAV-LIST.
                    // The sc_tv kind's channel list is updated in step, on the UI thread, where the
                    // channel list reads it.
                    if (favList.indexOf(chal.getName()) < 0) {
                        favList.add(chal.getName());
                        LiveAct.this.runOnUiThread(() -> {
                            favChals.add(chal);
                            LiveAct.showToast(AppMain.toSer(chal.getName(), AppMain.res().getString(R.string.fav_add)));
                        });
                    } else {
                        favList.remove(chal.getName());
                        LiveAct.this.runOnUiThread(() -> {
                            favChals.remove(chal);
                            LiveAct.showToast(AppMain.toSer(chal.getName(), AppMain.res().getString(R.string.fav_del)));
                        });
                    }
                    // The updated name list is saved on the worker thread, before the posted UI
                    // edits are sure to have run.
                    AppAdapter.getInstance().saveObj("FAV-LIST", favList);
                    int selKindIndex = getLiveHelper(LiveAct.this).selKindIndex;
                    MLog.d(getLogTag(), "AppMain.selKindIndex = " + selKindIndex);
                    MLog.d(getLogTag(), "favKindIndex = " + favKindIndex);
                    // The counts are read on the UI thread too, after the edit posted above.
                    LiveAct.this.runOnUiThread(() -> {
                    int favChalsCount = favChals.size();
                    // Counts are updated only while the favourites kind is the selected one.
                    // selChalIndex is clamped to the last row when it is past the end and the list
                    // is not empty; any other case, including an index still in range, resets it
                    // to 0. With 3 favourites, 5 becomes 2 and 1 becomes 0.
                    if (selKindIndex == favKindIndex) {
                        getLiveHelper(LiveAct.this).chalCount = favChalsCount;
                        getLiveHelper(LiveAct.this).selChalCount = favChalsCount;
                        if (getLiveHelper(LiveAct.this).selChalIndex >= favChalsCount && favChalsCount != 0) {
                            getLiveHelper(LiveAct.this).selChalIndex = favChalsCount - 1;
                        } else {
                            getLiveHelper(LiveAct.this).selChalIndex = 0;
                        }
                        // The favourites list on show is redrawn and its selection kept in range.
                        LiveAct.this.runOnUiThread(() -> {
                            if (getChalAdapter(LiveAct.this) != null) {
                                getChalAdapter(LiveAct.this).notifyDataSetChanged();
                            }
                            getListBinding(LiveAct.this).chalList.setSelection(getLiveHelper(LiveAct.this).selChalIndex);
                        });
                    }
                    });
                }
            } catch (Exception lockErr) {
                lockErr.printStackTrace();
                MLog.e(getLogTag(), "");
            } finally {
                try {
                    getReadWriteLock(LiveAct.this).writeLock().unlock();
                    MLog.d(getLogTag(), "readWriteLock unlock");
                } catch (Exception unlockErr) {
                    unlockErr.printStackTrace();
                    MLog.e(getLogTag(), "FavTask unlock err");
                }
            }
        }
    }

    /**
     * Runs each numbered UI step. 5 and 14 show msg.obj as a toast; 27 closes the activity with a
     * result; 35 plays the URL in msg.obj; 55 and 56 fill or empty the programme guide; 9 plays
     * the current channel; 10 switches host and replays; 11 to 13 handle prepare, speed and
     * data-ready; 15 to 21 handle the list timeout, bar, spinner, number entry and list opening.
     */
    public static final class MainHandler extends Handler {

        public LiveAct owner;

        public MainHandler(LiveAct act) {
            this.owner = act;
        }

        @Override
        public final void handleMessage(Message msg) {
            String tag = LiveAct.getLogTag();
            MLog.d(tag, "handleMessage " + msg.what);
            int what = msg.what;
            if (what != 5) {
                if (what != 27) {
                    if (what != 35) {
                        if (what == 87) {
                            BaseBundle data = msg.getData();
                            if (!TextUtils.isEmpty(data == null ? ""
                                    : data.getString(owner.getString(R.string.speech_final_speak)))) {
                                Objects.requireNonNull(SpeechParser.getIns());
                            }
                        } else if (what != 55) {
                            if (what != 56) {
                                switch (what) {
                                    case 9:
                                        // Message 9 does nothing when mayPlay returns false.
                                        // Otherwise it marks not playing and starts the speed
                                        // monitor only when no overlay already runs it. The
                                        // spinner and bar are queued, the channel name is saved as
                                        // CUR-CHAL for message 15's restore, and the stream
                                        // starts. A null current channel plays nothing.
                                        if (!owner.mayPlay()) return;
                                        setPlaying(owner, false);
                                        if (isCenterHide(owner) && isBottomHide(owner)) {
                                            getActer(owner).startSpeedMonitor();
                                        }
                                        Chal chal = getLiveHelper(owner).getCurChal();
                                        if (chal != null) {
                                            Utils.sendMsg(getMainHandler(owner), 19);
                                            Utils.sendMsg(getMainHandler(owner), 18);
                                            AppAdapter.getInstance().saveStr("CUR-CHAL", chal.getName());
                                            startPlay(owner, chal.getUrl());
                                            return;
                                        }
                                        return;
                                    case 10:
                                        HostUtil.Ins().switchNextDataHost();
                                        Utils.sendMsg(getMainHandler(owner), 9);
                                        return;
                                    case 11:
                                        setPlaying(owner, true);
                                        Utils.sendMsg(getMainHandler(owner), 16, 3000L);
                                        Utils.sendMsg(getMainHandler(owner), 17);
                                        return;
                                    case 12:
                                        // Writes the speed only into the overlays that are
                                        // showing.
                                        String speed = msg.getData().getString("speed");
                                        if (!isBottomHide(owner)) {
                                            getBottomBinding(owner).speedText.setText(speed);
                                        }
                                        if (!isCenterHide(owner)) {
                                            getCenterBinding(owner).speedText.setText(speed);
                                            return;
                                        }
                                        return;
                                    case 13:
                                        // Runs only when data is ready and isInitRunning returns
                                        // true. The login view is hidden, the stored decoder
                                        // applied and the video shown. The launch intent is
                                        // cleared so a repeat of message 13 ignores it. A
                                        // non-empty search list in extra.action.op.data goes to
                                        // showRecommend, which plays its first channel; otherwise
                                        // message 9 plays the current one.
                                        if (getLiveHelper(owner).isReady() && UpdateManager.getInstance().isInitRunning()) {
                                            if (getBinding(owner).loginStub.isInflated()) {
                                                getLoginBind(owner).getRoot().setVisibility(View.INVISIBLE);
                                            }
                                            Utils.sendMsg(getMainHandler(owner), 22);
                                            owner.changeDec();
                                            getBinding(owner).videoView.setVisibility(View.VISIBLE);
                                            Intent intent = owner.getIntent();
                                            if (intent != null) {
                                                owner.setIntent(null);
                                                ArrayList searchList = intent.getParcelableArrayListExtra("extra.action.op.data");
                                                Objects.toString(searchList);
                                                if (searchList != null && !searchList.isEmpty()) {
                                                    searchList.size();
                                                    owner.showRecommend(searchList);
                                                    return;
                                                }
                                            }
                                            Utils.sendMsg(getMainHandler(owner), 9);
                                        }
                                        return;
                                    default:
                                        switch (what) {
                                            case 14:
                                                LiveAct.showToast(String.valueOf(msg.obj));
                                                return;
                                            case 15:
                                                // The list-timeout step. When chalCount is 0, the
                                                // current kind becomes 0, its size becomes
                                                // chalCount, and the channel named in CUR-CHAL
                                                // becomes current, matched through Chal equality on
                                                // a name-only Chal. A name not found gives index 0.
                                                LiveAct.hideList(owner);
                                                if (getLiveHelper(owner).chalCount == 0) {
                                                    getLiveHelper(owner).curKindIndex = 0;
                                                    List<Chal> chalList = getLiveHelper(owner).getChals(getLiveHelper(owner).getCurKindName());
                                                    int chalSize = chalList.size();
                                                    getLiveHelper(owner).chalCount = chalSize;
                                                    String curChalName = AppAdapter.getInstance().getStr("CUR-CHAL");
                                                    Chal tmpChal = new Chal();
                                                    tmpChal.setName(curChalName);
                                                    int startPos = chalList.indexOf(tmpChal);
                                                    getLiveHelper(owner).curChalIndex = Math.max(startPos, 0);
                                                }
                                                // The selection goes back to the playing kind and
                                                // channel, so the next list opening starts there. If
                                                // nothing is playing, the spinner and bar come back.
                                                getLiveHelper(owner).selChalIndex = getLiveHelper(owner).curChalIndex;
                                                getLiveHelper(owner).selKindIndex = getLiveHelper(owner).curKindIndex;
                                                MLog.d(getLogTag(),
                                                        new StringBuilder("isPlaying = ")
                                                        .append(isPlaying(owner)).toString());
                                                if (!isPlaying(owner)) {
                                                    Utils.sendMsg(getMainHandler(owner), 19);
                                                    Utils.sendMsg(getMainHandler(owner), 18);
                                                    return;
                                                }
                                                return;
                                            case 16:
                                                // The bar-hide step cancels the speed task only when
                                                // the spinner is hidden too.
                                                if (isCenterHide(owner)) {
                                                    getActer(owner).cancelSpeedTask();
                                                }
                                                if (!isBottomHide(owner)) {
                                                    getBottomWindow(owner).dismiss();
                                                }
                                                setBottomHide(owner);
                                                return;
                                            case 17:
                                                owner.hideCenter();
                                                return;
                                            case 18:
                                                owner.showBottomInfo();
                                                return;
                                            case 19:
                                                showCenter(owner);
                                                return;
                                            case 20:
                                                // Number entry ends three seconds after the first
                                                // digit. The typed text minus 1 is the index: "12"
                                                // gives 11. An empty or unparsable entry stays at -1
                                                // and shows a toast. A valid index is applied in
                                                // kind 0 with chalCount set to allChalCount, and the
                                                // channel plays.
                                                resetFirstPressNumKey(owner);
                                                int chalIndex = -1;
                                                try {
                                                    chalIndex = -1 + Integer.parseInt(getKeyBuilder(owner).toString());
                                                } catch (Exception e) {
                                                }
                                                int allChalCount = getLiveHelper(owner).allChalCount;
                                                if (chalIndex >= 0 && chalIndex < allChalCount) {
                                                    getLiveHelper(owner).chalCount = allChalCount;
                                                    getLiveHelper(owner).curKindIndex = 0;
                                                    getLiveHelper(owner).selKindIndex = 0;
                                                    AppAdapter.getInstance().saveStr("CUR-KIND", getLiveHelper(owner).getCurKindName());
                                                    getLiveHelper(owner).curChalIndex = chalIndex;
                                                    getLiveHelper(owner).selChalIndex = chalIndex;
                                                    Utils.sendMsg(getMainHandler(owner), 18);
                                                    Utils.sendMsg(getMainHandler(owner), 9);
                                                } else {
                                                    LiveAct.showToast(AppMain.res().getString(R.string.err_chal_id));
                                                }
                                                // The digits and their overlay are cleared whether
                                                // the entry was accepted or not.
                                                getKeyBuilder(owner).setLength(0);
                                                getBinding(owner).numText.setVisibility(View.GONE);
                                                return;
                                            case 21:
                                                // The list opens only once data is ready, so an
                                                // early centre press does nothing.
                                                if (getLiveHelper(owner).isReady()) {
                                                    owner.showList();
                                                    return;
                                                }
                                                return;
                                            default:
                                                return;
                                        }
                                }
                            } else {
                                // An empty guide replaces the programme list with the empty view;
                                // chalList's RIGHT key checks that view before moving focus.
                                getListBinding(owner).foreshowList.setVisibility(View.GONE);
                                getListBinding(owner).emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Message 55 reads epgList from the message data; an empty list
                            // becomes message 56.
                            ArrayList epgList = msg.getData().getParcelableArrayList("epgList");
                            if (epgList.isEmpty()) {
                                Utils.sendMsg(getMainHandler(owner), 56);
                                return;
                            }
                            getListBinding(owner).foreshowList.setVisibility(View.VISIBLE);
                            getListBinding(owner).emptyView.setVisibility(View.GONE);
                            LiveAct act = owner;
                            setForeshowAdapter(act, new ForeshowAdapter(act, epgList, getListBinding(act).foreshowList));
                            getListBinding(owner).foreshowList.setAdapter(getForeshowAdapter(owner));
                            getForeshowAdapter(owner).setItemKeyListener(new ForeshowAdapter.ItemKeyListener() {
                                @Override
                                public final void OnItemKeyListener(View view, int keyCode, KeyEvent keyEvent) {
                                    LiveAct handlerOwner = MainHandler.this.owner;
                                    if (handlerOwner == null) {
                                        return;
                                    }
                                    // LEFT from a guide row undoes the move into the programme
                                    // list. The guide panel blocks focus, and in a post the
                                    // channel and kind panels are unblocked and the channel list
                                    // takes focus at selChalIndex.
                                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                        getListBinding(handlerOwner).chalList.setSelector(R.drawable.chal_selector);
                                        getListBinding(MainHandler.this.owner).foreshowPanel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                        getListBinding(MainHandler.this.owner).foreshowList.post(() -> {
                                            getListBinding(handlerOwner).chalPanel.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                            getListBinding(handlerOwner).kindPanel.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                            getListBinding(handlerOwner).chalList.requestFocus();
                                            getListBinding(handlerOwner).chalList.setSelection(getLiveHelper(handlerOwner).selChalIndex);
                                        });
                                    }
                                }
                            });
                            getForeshowAdapter(owner).setCurForeImg();
                            getForeshowAdapter(owner).ScrollToCurFore();
                            getListBinding(owner).foreshowList.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String curPlayUrl = (String) msg.obj;
                        if (!TextUtils.isEmpty(curPlayUrl)) {
                            startPlay(owner, curPlayUrl);
                        }
                    }
                } else {
                    // Passes INFO_KEY back to the caller as a RESULT_OK result before closing
                    // through onBackPressed, so the usual back cleanup also runs.
                    Intent intent = new Intent();
                    intent.putExtra("INFO_KEY", msg.getData().getString("INFO_KEY"));
                    owner.setResult(Activity.RESULT_OK, intent);
                    owner.onBackPressed();
                }
            } else {
                // msg.obj must be non-null here, since toString is called on it directly.
                LiveAct.showToast(msg.obj.toString());
            }
        }
    }
}
