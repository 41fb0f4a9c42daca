/*
 * Runs a TV app's home screen: a boot video first, then the launcher UI with live, VOD and
 * playback buttons, four user-chosen app shortcut slots, two recommendation rows, a banner, a
 * scrolling notice and a clock. Login, payment, update and content work happens in ExActer and
 * other helpers, whose callbacks post numbered messages to MainHandler or use runOnUiThread, so
 * views change on the main thread. D-pad focus moves are mapped by hand in KeyListener and the row
 * key listeners. onStart registers receivers and listeners, onUnregisterReceivers removes them,
 * and onReleaseResources tears down shared ExActer state and ends the process on a real exit.
 */
package com.renbevia;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import acter.ExActer;
import acter.PayStateCallable;
import acterbase.BaseActer;

import com.android.skytv.R;
import com.vallarex.SaveAppBean;
import com.vallarex.live.Chal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnonix.db.GarnoNix;
import com.rendara.data.RelativeAppHelper;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.models.skygo.HomeActivity;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.models.vod.datas.Movie_list;
import com.stx.xhb.androidx.XBanner;
import com.renbevia.crlive.CRLiveAct;
import com.renbevia.live.LiveAct;
import com.renbevia.playback.PlaybackAct;
import com.utils.AppMain;
import com.views.MGlideModule;
import com.views.MarqueeView;
import com.melmeria.datas.CmdDatas;
import com.widget.media.LiveIjkVideoView;

import app.dialog.CardDialog;
import app.dialog.ChangePsDialog;
import app.dialog.PayDialog;
import app.dialog.SelectDialog;
import app.dialog.UpdateDialog;

import app.utils.ViewUtils;
import app.ui.focus.VodPageStack;

import goadapter.OnGoItemClickListener;

import cyroto.VodLoader;

import homeact.CardResultHandler;
import homeact.CmdResultConsumer;
import homeact.DownloadListener;
import homeact.VoiceResultListener;

import app.movies.HomeTopAdapter;
import homeadapter.MainCommAdapter;
import homeadapter.MalayCommAdapter;

import app.glide.AppPickerDialog;
import app.glide.LanguageWindow;

import homefragment.HomeTopFragment;

import homeutils.BannerInfo;
import homeutils.DownloadCallback;
import homeutils.HttpClients;
import homeutils.KeyAction;
import homeutils.ProgressInterceptor;
import homeutils.ScaleAnimUtils;
import homeutils.TopRvDecoration;
import homeutils.VoiceHelper;

import okhttp3.internal.connection.RealCall;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import helper.LiveHelper;

import pub.devrel.easypermissions.helper.PermissionHelper;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.internal.operators.single.SingleFromCallable;

import speech.SpeechParser;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import voicecmd.SpeechCmdCallable;

import vodhelper.VodHelper;

/**
 * Besides being the screen itself, it receives EasyPermissions' grant and deny callbacks for the
 * request made in requirePermissions. It is also the long-click listener for the four shortcut
 * slots (see onLongClick).
 */
public class MainActivity extends com.models.vod.base.BaseActivity
        implements EasyPermissions.PermissionCallbacks, View.OnLongClickListener {
    /**
     * The three runtime permissions are checked and requested together under request code 10086,
     * so a single missing one leads to a new request for the whole set.
     */
    private static final String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};
    /**
     * Message code removed from mHandler's queue in onBootVideoFinished, so no pending message
     * with this code is delivered after the boot video ends.
     */
    private static final int MSG_SHOW_MAIN_UI = 1001;
    private static final String TAG = "skyTV51/Main";
    /**
     * The key, config name and ID below are written into ExActer's appConfig and usrInfo only
     * inside the synchronized first-time setup in onCreate.
     */
    private final String keyStr = "YOUR_APP_KEY";
    private final String confStr = "conf";
    private final String comIdStr = "YOUR_APP_ID";
    private VideoView bootVideoView;
    private ImageButton liveV, vodV, playbackV, home_his_v, home_fav_v;
    private TextView timeV, dateV, home_continue_watch_v;
    private SimpleDateFormat dateFormat;
    private Button payV;
    private Button langV;
    private FrameLayout langVv;
    private FrameLayout topRootV, mainScrollRootV;
    private ScrollView scrollView;
    private RelativeLayout mainContentLayout;
    private RelativeLayout new_vod_recommend_root_v;
    private RecyclerView new_vod_recommend_rv;
    private RelativeLayout malay_vod_recommend_root_v;
    private RecyclerView malay_vod_recommend_rv;
    private FrameLayout home_continue_root_v;
    /**
     * Parallel arrays of length 4: index i belongs to shortcut slot app_set(i+1) and holds its
     * root tile, icon, label and background highlight. They are filled in onCreate and read by
     * loadSavedApps, onLongClick and ClickListener, so the index-to-slot pairing must stay the
     * same in all of them.
     */
    private RelativeLayout[] appRootVArr;
    private ImageView[] appImgVArr;
    private TextView[] appTextVArr;
    private ImageView[] appBgVArr;
    private RecyclerView topRv;
    private XBanner xBanner;
    private BannerAdapter mxBannerAdapter;
    private ExActer exActer = null;
    private MarqueeView scrollV;
    private ScaleAnimUtils scaleAnimUtils;
    private FocusChangeListener mOnFocusChangeListener;
    private ClickListener mOnClickListener;
    private KeyListener mOnKeyListener;
    private MainCommAdapter mainCommAdapter;
    private MalayCommAdapter malayCommAdapter;
    private HomeTopAdapter homeTopRvAdapter;
    private AdapterItemListener mOnAdapterItemListener;
    private CompletionListener mOnCompletionListener;
    private InfoListener mOnInfoListener;
    private PreparedListener mOnPreparedListener;
    private ActListener mOnActListener;
    /**
     * Added to UpdateManager in onStart and removed in onUnregisterReceivers; because the field is
     * final, removal is given the same object that was added.
     */
    private final UpdateListener updateListener = new UpdateListener();
    private PayDialog actdialog_pay;
    private String logoVideoUrl;
    /**
     * Built in onCreate with Handler's no-argument constructor, so it is bound to the main
     * thread's looper. Background callbacks reach the UI by posting message codes here, and the
     * base class gets the same instance through setHandler and setParentHandler.
     */
    private MainHandler mHandler;
    private TextView mainUsrInfoV, mainUsrInfoV1;
    private AppPickerDialog mMyDialog;
    private SaveAppBean saveAppBean;
    private LiveIjkVideoView videoView;
    private NetReceiver netReceiver;
    private KeyReceiver keyReceiver;
    private OpReceiver baseOpReceiver;
    /**
     * Digits typed on the remote, kept as text. It is cleared when it reads "1818", which opens
     * the select dialog, or when a message 52 arrives; each digit sends one with a 3000 ms delay.
     */
    private StringBuilder keyBuilder;
    private Disposable initSpeechTask;
    /**
     * At most one speech-command task is kept. startSpeechTask disposes the previous one before
     * storing the next, and onReleaseResources disposes the last.
     */
    private Disposable handleSpeechResultTask;
    private VoiceHelper voiceHelper;
    /**
     * True when the activity is rebuilt from saved state whose act_restart flag was set (see
     * onSaveInstanceState). While true, onCreate skips native init, the Glide memory clear, player
     * library loading and MGlideModule.init. Message 53 sets it back to false once the network is
     * up.
     */
    private AtomicBoolean isRestarted;
    /**
     * Reset to -1 each time showDownloadDialog opens a new download dialog.
     */
    private int currentProcess;
    private ProgressDialog loginDialog;
    /**
     * Captured once in onCreate. When false, onStart, onResume, onPause, onUnregisterReceivers and
     * onReleaseResources return early. A request-0 result in onActivityResult then backs out
     * instead of showing the pay dialog.
     */
    private boolean actIsTaskRoot;
    /**
     * Set by jumpToOthPage when it starts another screen and cleared again in onStart. While it is
     * set, onReleaseResources skips the ExActer teardown and the final System.exit, so leaving for
     * a sub-page does not end the process.
     */
    private AtomicBoolean intoOthPage;
    private Dialog updateConfirmDialog;
    private Dialog actDialog;
    private VodHelper vodHelper;
    private ProgressDialog updateProgressDialog;
    /**
     * Becomes true when every permission in perms is held, whether requirePermissions finds them
     * or onPermissionsGranted reports them. A missing permission resets it to false in
     * requirePermissions.
     */
    private AtomicBoolean isPermissionOK = new AtomicBoolean(false);
    /**
     * Set once by onBootVideoFinished. Before that, showLoginDialog only closes an old spinner and
     * playLogoVideo will not start the logo video, so neither competes with the boot video.
     */
    private boolean isBootVideoPlayed = false;
    /**
     * Lets onBootVideoFinished open the login spinner only if no login result has arrived yet.
     * Message 8 with arg1 0 and the pay dialog both clear it, so a login that finishes during the
     * boot video leaves no spinner behind.
     */
    private boolean shouldShowLoginDialog = true;
    static {
        // Loads the native library when the class is initialised, which happens before any
        // instance's onCreate runs.
        System.loadLibrary("cherry");
    }
    /**
     * Routes a parsed voice command; a null command is ignored. A type-1 command with at least one
     * text first searches live channels for that text, and a non-empty result is broadcast as
     * action.op.live, which OpReceiver turns into a LiveAct launch. Every other case, including a
     * search that finds nothing or fails, broadcasts action.op.handle.speech.result with the whole
     * command for OpReceiver to pass to startSpeechTask. The caller's thread blocks until the
     * channel search answers.
     */
    public static void dispatchCmd(MainActivity activity, CmdDatas cmdDatas) throws InterruptedException {
        Objects.toString(cmdDatas);
        if (cmdDatas != null) {
            if (1 == cmdDatas.getCmdType() && cmdDatas.getCmdTexts() != null && cmdDatas.getCmdTexts().length > 0) {
                String txt = cmdDatas.getCmdTexts()[0];
                // A one-slot queue turns the asynchronous search into a blocking wait. Success
                // offers the list and an error offers an empty one, so take() returns in both
                // cases and a failed search falls through to the speech-result broadcast.
                LinkedBlockingQueue<ArrayList<Chal>> queue = new LinkedBlockingQueue<>(1);
                // waits for the channel search of the first spoken text
                LiveHelper.getInstance().searchChals(txt).singleOrError().subscribe(new ConsumerSingleObserver<ArrayList<Chal>>(ok -> queue.offer(ok), err -> queue.offer(new ArrayList<>())));
                final ArrayList<Chal> chals = queue.take();
                // An empty list means no channel matched; control then leaves this block and
                // reaches the generic broadcast below.
                if (!chals.isEmpty()) {
                    Context ctx = AppMain.ctx();
                    if (ctx != null && !TextUtils.isEmpty("action.op.live")) {
                        Intent intent = new Intent("action.op.live");
                        intent.putParcelableArrayListExtra("extra.action.op.data", chals);
                        ctx.sendBroadcast(intent);
                    }
                    return;
                }
            }
            if (!TextUtils.isEmpty("action.op.handle.speech.result")) {
                Intent intent = new Intent("action.op.handle.speech.result");
                intent.putExtra("extra.action.op.data", cmdDatas);
                activity.sendBroadcast(intent);
            }
        }
    }

    /**
     * Replaces any running speech task with one for cmdDatas. The Single has no subscribeOn, so
     * SpeechCmdCallable runs synchronously on the calling thread during subscribe; that is the
     * main thread when OpReceiver.onReceive calls this. observeOn only moves result delivery, and
     * both result and error are dropped, so only the callable's own effects count.
     */
    public static void startSpeechTask(MainActivity activity, CmdDatas cmdDatas) {
        if (activity.handleSpeechResultTask != null) {
            activity.handleSpeechResultTask.dispose();
            activity.handleSpeechResultTask = null;
        }
        activity.handleSpeechResultTask = activity.buildSpeechTask(cmdDatas).observeOn(AndroidSchedulers.mainThread()).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    /**
     * getGlobalVisibleRect returns false when no part of the view is on screen, and only then is a
     * smooth scroll posted. The target is view.getTop(), which is measured within the view's
     * parent, so it equals the scroll offset only when that parent is the scroll content itself.
     * Views that are partly visible are not moved.
     */
    public static void scrollViewIntoView(MainActivity activity, View view) {
        if (!view.getGlobalVisibleRect(new Rect())) {
            activity.scrollView.post(() -> activity.scrollView.smoothScrollTo(0, view.getTop()));
        }
    }

    /**
     * Replaces any open login spinner with a new cancellable one, but only after the boot video
     * has finished. Before that it just closes the old one; onBootVideoFinished opens a spinner
     * later if shouldShowLoginDialog is still set.
     */
    public static void showLoginDialog(MainActivity activity) {
        if (activity.loginDialog != null) {
            activity.loginDialog.dismiss();
            activity.loginDialog = null;
        }
        if (activity.isBootVideoPlayed) {
            activity.loginDialog = ProgressDialog.show(activity, "", AppMain.res().getString(R.string.logining));
            activity.loginDialog.setCancelable(true);
        }
    }

    public static void dismissLoginDialog(MainActivity activity) {
        if (activity.loginDialog != null) {
            activity.loginDialog.dismiss();
            activity.loginDialog = null;
        }
    }

    /**
     * Downloads vodUrl into the "Sky Go" directory from AppMain.getPath while showing a
     * non-cancellable dialog with a 0 to 100 progress bar. DownloadListener receives the bar and
     * the dialog, and DownloadCallback writes the response to the path. The call is enqueued, so
     * the network work runs on OkHttp's dispatcher threads, not on the caller's.
     */
    public static void showDownloadDialog(MainActivity activity, String vodUrl) {
        final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.download_dialog);
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.pb);
        progressBar.setMax(100);
        activity.currentProcess = -1;
        String path = AppMain.getPath(activity, "Sky Go");
        DownloadListener listener = new DownloadListener(activity, progressBar, dialog);
        // newBuilder shares the base client's connection pool and dispatcher, but the progress
        // interceptor is added only to the new client. Other requests through HttpClients.client
        // are therefore not reported as download progress.
        OkHttpClient.Builder builder = HttpClients.client.newBuilder();
        builder.networkInterceptors().add(new ProgressInterceptor(listener));
        OkHttpClient client = new OkHttpClient(builder);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(vodUrl);
        Call download = client.newCall(requestBuilder.build());
        ((RealCall) download).enqueue(new DownloadCallback(listener, path));
        dialog.show();
    }

    /**
     * Called from the OK button of the update prompt. It closes that prompt and replaces the
     * progress dialog unless the activity is finishing. Then, unless the package's existing
     * download is still active, it releases any stale task, cancels any old future with
     * interruption, and submits a new DownloadTask to downloadExecutor. The new task and its
     * future are recorded in both maps.
     */
    public static void startUpdateDownload(MainActivity activity, UpdateApp updateApp, DialogInterface dialog) {
        dialog.dismiss();
        if (activity.updateProgressDialog != null) {
            try {
                activity.updateProgressDialog.dismiss();
            } catch (Exception ignored) {
            }
            activity.updateProgressDialog = null;
        }
        if (!activity.isFinishing()) {
            activity.updateProgressDialog = new ProgressDialog(activity);
            activity.updateProgressDialog.setTitle(R.string.tips);
            activity.updateProgressDialog.setMessage(activity.getString(R.string.updating_download));
            activity.updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            activity.updateProgressDialog.setMax(100);
            activity.updateProgressDialog.setProgress(0);
            activity.updateProgressDialog.setCancelable(false);
            activity.updateProgressDialog.setCanceledOnTouchOutside(false);
            activity.updateProgressDialog.show();
        }
        BaseActer acter = ExActer.getIns();
        Context context = AppMain.ctx();
        String packageName = updateApp.getPackageName();
        BaseActer.DownloadTask task = null;
        // If the lookup throws, task stays null and the code below treats the package as having no
        // download, so a fresh one is started.
        try {
            task = acter.downloadTasks.getOrDefault(packageName, null);
        } catch (Exception ignored) {
        }
        // a download of this package that is still running is left alone
        if (!(task != null && task.active)) {
            if (task != null) {
                task.release();
                acter.downloadTasks.remove(packageName);
            }
            Future<BaseActer.DownloadTask> oldFuture = acter.downloadFutures.getOrDefault(packageName, null);
            if (oldFuture != null) {
                oldFuture.cancel(true);
                acter.downloadFutures.remove(packageName);
            }
            // The new task and its future go into both maps under the same package-name key. A
            // later call uses that key to find and keep an active download, and onReleaseResources
            // uses it to cancel and release them together.
            BaseActer.DownloadTask newTask = new BaseActer.DownloadTask(updateApp, context.getApplicationContext(), acter);
            newTask.setProgressListener(null);
            Future newFuture = acter.downloadExecutor.submit(newTask);
            acter.downloadTasks.put(packageName, newTask);
            acter.downloadFutures.put(packageName, newFuture);
        }
    }

    /**
     * Closes the progress dialog first, so it disappears even when nothing is installed; a
     * finishing activity, a null file or a missing file stops there. An existing file is installed
     * through Utils.installAPKF with the same file-provider authority that onCreate gives
     * appConfig.setProvider.
     */
    public static void installUpdate(MainActivity activity, File updateFile) {
        if (activity.updateProgressDialog != null) {
            try {
                activity.updateProgressDialog.dismiss();
            } catch (Exception ignored) {
            }
            activity.updateProgressDialog = null;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (updateFile != null && updateFile.exists()) {
            Utils.installAPKF(activity, "com.android.skytv.fileprovider", updateFile);
        }
    }

    private native boolean init();

    /**
     * Restarts the marquee only when its row is visible and it is not already scrolling, so
     * repeated resumes do not restart it mid-text. onResume calls it 100 ms after resuming, and
     * onPause is where the scroll is stopped.
     */
    public static void resumeMarquee(MainActivity activity) {
        if (activity.mainScrollRootV != null && activity.mainScrollRootV.getVisibility() == View.VISIBLE) {
            if (!activity.scrollV.started) {
                activity.scrollV.startScroll();
            }
        }
    }

    /**
     * Starts the logo video only when nothing is playing, the boot video is done and a logo URL
     * has arrived through message 91. If any condition is missing this does nothing, and a later
     * onResume or message 91 tries again.
     */
    public static void playLogoVideo(MainActivity activity) {
        if (!activity.videoView.isPlaying() && activity.isBootVideoPlayed && activity.logoVideoUrl != null) {
            activity.playVideoUrl(activity.logoVideoUrl);
        }
    }

    /**
     * Posts message 1, which MainHandler handles by opening the top-anchored CardDialog.
     */
    public static void sendShowMainUi(MainActivity activity) {
        Utils.sendMsg(activity.mHandler, 1);
    }

    public static void stopVideo(MainActivity activity) {
        activity.videoView.stopPlay();
    }

    public static void clearActDialog(MainActivity activity) {
        activity.actDialog = null;
    }

    /**
     * Shows an OK/Cancel prompt for updateApp, replacing any prompt already open; nothing happens
     * when the activity is finishing or updateApp is null. OK starts the download through
     * startUpdateDownload.
     */
    public static void showUpdateConfirm(MainActivity activity, UpdateApp updateApp) {
        if (!activity.isFinishing() && updateApp != null) {
            if (activity.updateConfirmDialog != null) {
                try {
                    activity.updateConfirmDialog.dismiss();
                } catch (Exception ignored) {
                }
                activity.updateConfirmDialog = null;
            }
            activity.updateConfirmDialog = new AlertDialog.Builder(activity).setTitle(R.string.tips)
                    .setMessage(R.string.update_or_not)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> startUpdateDownload(activity, updateApp, dialog))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .setOnDismissListener(dialog -> {
                        // Dialog delivers its dismiss callback later through a message. When an
                        // old prompt is replaced above, its callback therefore arrives after the
                        // field already holds the new prompt, and the identity check stops that
                        // late callback from clearing the new reference.
                        if (activity.updateConfirmDialog == dialog) {
                            clearUpdateConfirmDialog(activity);
                        }
                    })
                    .create();
            activity.updateConfirmDialog.show();
        }
    }

    /**
     * Ends the boot phase once. Completion, a player error and a failed setup in onCreate can each
     * call it, and the flag makes every later call return at once. It hides the boot video and
     * reveals the main scroll view. If no login result has cleared shouldShowLoginDialog, it also
     * opens the login spinner that message 8 later closes.
     */
    public final void onBootVideoFinished() {
        if (isBootVideoPlayed) {
            return;
        }
        isBootVideoPlayed = true;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SHOW_MAIN_UI);
        }
        if (bootVideoView != null) {
            bootVideoView.stopPlayback();
            bootVideoView.setVisibility(View.GONE);
        }
        if (scrollView != null) {
            scrollView.setVisibility(View.VISIBLE);
        }
        if (shouldShowLoginDialog) {
            shouldShowLoginDialog = false;
            loginDialog = ProgressDialog.show(this, "", AppMain.res().getString(R.string.logining));
            loginDialog.setCancelable(true);
        }
    }

    /**
     * Stops whatever the main player is showing before anything else, so an empty or null url just
     * leaves it stopped. URLs starting with the YouTube site prefix go to ExActer.parseYoutubeUrl
     * together with mHandler; any other URL is played directly by the ijk video view.
     */
    public final void playVideoUrl(String url) {
        videoView.stopPlay();
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https://www.youtube.com")) {
                ExActer.getIns().parseYoutubeUrl(url, mHandler);
            } else {
                videoView.setVideoPath(url);
                videoView.start();
            }
        }
    }

    private native void releaseApp();

    public static void clearUpdateConfirmDialog(MainActivity activity) {
        activity.updateConfirmDialog = null;
    }

    /**
     * Driven by ActListener.onUpdateProgress on the UI thread and ignored once the progress dialog
     * is gone. A negative value switches to an indeterminate bar with the plain message. A value
     * of 0 or more sets the bar and the formatted message, so 42 fills 42 of the bar's 100.
     */
    public static void updateDownloadProgress(MainActivity activity, int progress) {
        if (activity.updateProgressDialog != null && activity.updateProgressDialog.isShowing()) {
            if (progress < 0) {
                activity.updateProgressDialog.setIndeterminate(true);
                activity.updateProgressDialog.setMessage(activity.getString(R.string.updating_download));
            } else {
                activity.updateProgressDialog.setIndeterminate(false);
                activity.updateProgressDialog.setProgress(progress);
                activity.updateProgressDialog.setMessage(activity.getString(R.string.updating_download_fmt, progress));
            }
        }
    }

    /**
     * Checks perms. If any is missing it requests all of them, showing the rationale first when
     * any needs one. If all are held it sets isPermissionOK and, only with a network, starts
     * ExActer's InitTask. Through the annotation, EasyPermissions calls this method again once
     * request 10086 is fully granted, and it then takes the second branch.
     */
    @AfterPermissionGranted(10086)
    private void requirePermissions() {
        String[] perms = MainActivity.perms;
        if (!EasyPermissions.hasPermissions(this, perms)) {
            isPermissionOK.set(false);
            PermissionHelper helper = PermissionHelper.newInstance(this);
            String positive = helper.getContext().getString(android.R.string.ok);
            String negative = helper.getContext().getString(android.R.string.cancel);
            String[] requested = perms.clone();
            // This repeats the outer check and is normally true as well. The branch after it runs
            // only if the permissions were granted between the two checks.
            if (!EasyPermissions.hasPermissions(helper.getContext(), requested.clone())) {
                String[] toRequest = requested.clone();
                boolean showRationale = false;
                for (String perm : toRequest) {
                    if (helper.shouldShowRequestPermissionRationale(perm)) {
                        showRationale = true;
                        break;
                    }
                }
                // One permission needing a rationale is enough to show the rationale dialog for
                // the whole set, with an empty message and the system OK and Cancel labels.
                if (showRationale) {
                    helper.showRequestPermissionRationale("", positive, negative, -1, 10086, toRequest);
                    return;
                }
                helper.directRequestPermissions(10086, toRequest);
                return;
            }
            // everything is granted already: report all as granted
            Object host = helper.getHost();
            // 0 is PackageManager.PERMISSION_GRANTED, so every request is reported as granted.
            // EasyPermissions then calls onPermissionsGranted and this annotated method, which now
            // takes the granted branch.
            String[] grantedPerms = requested.clone();
            int[] results = new int[grantedPerms.length];
            for (int i = 0; i < grantedPerms.length; i++) {
                results[i] = 0;
            }
            EasyPermissions.onRequestPermissionsResult(10086, grantedPerms, results, host);
        } else {
            isPermissionOK.set(true);
            // isPermissionOK was set just above, so only the network check decides here; without a
            // network, no InitTask is submitted from this path.
            if (isPermissionOK != null && isPermissionOK.get() && Utils.isNetAvailable(this)) {
                ExActer acter = exActer;
                MainHandler handler = mHandler;
                // Cancelling the previous future and task first keeps at most one InitTask from
                // this method. The new task gets mHandler to post its results back to the UI.
                if (acter.initFuture != null) {
                    acter.initFuture.cancel(true);
                    acter.initFuture = null;
                }
                if (acter.initTask != null) {
                    acter.initTask.cancel();
                    acter.initTask = null;
                }
                acter.initFuture = acter.submit(acter.initTask = new ExActer.InitTask(this, handler));
            }
        }
    }

    /**
     * Posted from onCreate so focus is requested after the first layout pass. Being focusable in
     * touch mode lets the button take focus even when the device is in touch mode.
     */
    public static void focusLiveButton(MainActivity activity) {
        if (activity.liveV != null) {
            activity.liveV.setFocusable(true);
            activity.liveV.setFocusableInTouchMode(true);
            activity.liveV.requestFocus();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (isPermissionOK != null) {
            isPermissionOK.set(true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial that is not permanent asks again straight away, so the user is taken back to
        // the rationale or the request until everything is granted.
        if (!EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // A permanent denial ends this loop, leaving isPermissionOK false, and
            // requirePermissions then does not start init.
            requirePermissions();
        }
    }


    /**
     * The order matters. The boot video starts before other setup so it is on screen at once, and
     * native and player init run before the views. ExActer is configured before listeners are
     * added to it. requirePermissions runs last, because the InitTask it may submit posts to
     * mHandler and into the views set up here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        enableAutoStart(false);
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent arriving when this activity is not the task root means its task
        // already runs below. Finishing here keeps the existing home screen in front; several
        // lifecycle hooks check actIsTaskRoot again later.
        actIsTaskRoot = isTaskRoot();
        toString();
        if (!actIsTaskRoot) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // Keeps the display on while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        bootVideoView = (VideoView) findViewById(R.id.boot_video_view);
        scrollView = (ScrollView) findViewById(R.id.scroll_root_v);
        // Both the normal end and a playback error lead to onBootVideoFinished, so a broken boot
        // video cannot hold back the main UI.
        bootVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onBootVideoFinished();
            }
        });
        // Returning true marks the error as handled, so the player does not go on to its own error
        // handling.
        bootVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onBootVideoFinished();
                return true;
            }
        });
        // The boot video comes from a resource inside this package, addressed with an
        // android.resource URI.
        try {
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131820544");
            bootVideoView.setVideoURI(uri);
            bootVideoView.start();
            bootVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
        } catch (Exception e) {
            // If building the URI or starting playback throws, the boot phase is skipped and the
            // main UI shows at once.
            e.getMessage();
            onBootVideoFinished();
        }
        // Reads back the flag that onSaveInstanceState wrote. A fresh launch has no saved state
        // and starts as not restarted.
        isRestarted = new AtomicBoolean((savedInstanceState != null) && savedInstanceState.getBoolean(getString(R.string.act_restart)));
        intoOthPage = new AtomicBoolean(false);
        Objects.toString(isRestarted);
        // Runs only on a fresh start: native init, clearing Glide's memory cache, loading the ijk
        // player libraries and starting its profiler.
        if (!isRestarted.get()) {
            init();
            com.bumptech.glide.Glide.get(AppMain.ctx()).clearMemory();
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        }
        // The English locale keeps weekday names free of spaces, so the single space separates the
        // time from the weekday-and-date part. A time of 14:05 formats as "14:05", then the
        // weekday, a newline and the numeric date, and updateDateTime splits this into its two
        // labels.
        dateFormat = new SimpleDateFormat("HH:mm EEEE\nyyyy-M-d", Locale.ENGLISH);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        String.format("dev %dx%d-%f", displayMetrics.widthPixels, displayMetrics.heightPixels,
                displayMetrics.density);
        // The handler is created before the receivers, listeners and base class need it, and the
        // base class gets the same instance.
        mHandler = new MainHandler(this);
        baseOpReceiver = new OpReceiver(this);
        setHandler(mHandler);
        setParentHandler(mHandler);
        keyReceiver = new KeyReceiver(this);
        scaleAnimUtils = new ScaleAnimUtils();
        exActer = ExActer.getIns();
        // Keeps ExActer from initialising on its own for now. Message 53 turns this off again and
        // logs in when the network is up.
        exActer.setInitDisabled(true);
        BaseActer acter = exActer;
        Context context = AppMain.ctx();
        // Configures the process-wide ExActer only once: the inited flag is checked and set under
        // the acter's lock. The block registers lifecycle callbacks on the Application, sets up
        // networking, the app adapter, the config values and logging. onReleaseResources resets
        // the flag together with the rest of ExActer.
        synchronized (acter) {
            if (!acter.inited) {
                Application application = (Application) context.getApplicationContext();
                application.registerActivityLifecycleCallbacks(acter.lifecycleCallbacks);
                OKHttpUtils.getIns().initNetTools(application);
                acter.appAdapter.init(application);
                acter.appConfig.setInnerHost("https://inner-host.example/api/app");
                acter.appConfig.setDevType(16166161);
                acter.appConfig.setAppID(comIdStr);
                acter.appConfig.setAppKey(keyStr);
                acter.appConfig.setProvider("com.android.skytv.fileprovider");
                acter.appConfig.setContentTag("skyTV");
                acter.appConfig.setShowTips(true);
                acter.usrInfo.setConfName(confStr);
                MLog.init(application);
                acter.inited = true;
            }
        }
        exActer.addActListener(mOnActListener = new ActListener(this));
        vodHelper = VodHelper.getIns();
        // Four shortcut slots; the loop below and loadSavedApps index these arrays from 0 to 3.
        appRootVArr = new RelativeLayout[4];
        appImgVArr = new ImageView[4];
        appTextVArr = new TextView[4];
        appBgVArr = new ImageView[4];
        timeV = (TextView) findViewById(R.id.home_time_v);
        dateV = (TextView) findViewById(R.id.home_date_v);
        langV = (Button) findViewById(R.id.home_lang_btn_v);
        langVv = (FrameLayout) findViewById(R.id.home_lang_btn_vv);
        payV = (Button) findViewById(R.id.home_pay_btn_v);
        topRootV = (FrameLayout) findViewById(R.id.home_top_root_v);
        scrollView = (ScrollView) findViewById(R.id.scroll_root_v);
        new_vod_recommend_root_v = (RelativeLayout) findViewById(R.id.new_vod_recommend_root_v);
        malay_vod_recommend_root_v = (RelativeLayout) findViewById(R.id.malay_vod_recommend_root_v);

        videoView = (LiveIjkVideoView) findViewById(R.id.videoview);
        videoView.setProxyEnabled(false);

        appRootVArr[0] = (RelativeLayout) findViewById(R.id.app_set1);
        appRootVArr[1] = (RelativeLayout) findViewById(R.id.app_set2);
        appRootVArr[2] = (RelativeLayout) findViewById(R.id.app_set3);
        appRootVArr[3] = (RelativeLayout) findViewById(R.id.app_set4);
        appImgVArr[0] = (ImageView) findViewById(R.id.app_img1);
        appImgVArr[1] = (ImageView) findViewById(R.id.app_img2);
        appImgVArr[2] = (ImageView) findViewById(R.id.app_img3);
        appImgVArr[3] = (ImageView) findViewById(R.id.app_img4);
        appTextVArr[0] = (TextView) findViewById(R.id.app_name1);
        appTextVArr[1] = (TextView) findViewById(R.id.app_name2);
        appTextVArr[2] = (TextView) findViewById(R.id.app_name3);
        appTextVArr[3] = (TextView) findViewById(R.id.app_name4);
        appBgVArr[0] = (ImageView) findViewById(R.id.app_set1_bg);
        appBgVArr[1] = (ImageView) findViewById(R.id.app_set2_bg);
        appBgVArr[2] = (ImageView) findViewById(R.id.app_set3_bg);
        appBgVArr[3] = (ImageView) findViewById(R.id.app_set4_bg);

        liveV = (ImageButton) findViewById(R.id.home_live_v);
        vodV = (ImageButton) findViewById(R.id.home_vod_v);
        playbackV = (ImageButton) findViewById(R.id.home_playback_v);
        home_his_v = (ImageButton) findViewById(R.id.home_his_v);
        home_fav_v = (ImageButton) findViewById(R.id.home_fav_v);

        home_continue_watch_v = (TextView) findViewById(R.id.home_continue_watch_v);
        home_continue_root_v = (FrameLayout) findViewById(R.id.home_continue_root_v);
        topRv = (RecyclerView) findViewById(R.id.home_top_rv);
        mainUsrInfoV = (TextView) findViewById(R.id.main_usr_info_v);
        mainUsrInfoV1 = (TextView) findViewById(R.id.main_usr_info_v1);

        mainScrollRootV = (FrameLayout) findViewById(R.id.main_scroll_root_v);
        scrollV = (MarqueeView) findViewById(R.id.main_scroll_text_v);

        xBanner = (XBanner) findViewById(R.id.home_ad_root_v);
        xBanner.setBannerAdapter(mxBannerAdapter = new BannerAdapter(this));


        new_vod_recommend_rv = (RecyclerView) findViewById(R.id.new_vod_recommend_rv);
        new_vod_recommend_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mainCommAdapter = new MainCommAdapter(new_vod_recommend_rv);
        new_vod_recommend_rv.setAdapter(mainCommAdapter);


        // The last movie watched is stored as Gson JSON under COUNTINUE_KEY. An empty value shows
        // the no-history text; otherwise the movie name is formatted into the continue-watching
        // label. The same key is read again when the tile is clicked.
        String moiveStr = com.blankj.utilcode.util.SPUtils.getInstance().getString("COUNTINUE_KEY", "");

        if (TextUtils.isEmpty(moiveStr)) {
            home_continue_watch_v.setText(getString(R.string.no_history));
        } else {
            Movie_list bean = new Gson().fromJson(moiveStr, Movie_list.class);
            home_continue_watch_v.setText(String.format(getString(R.string.continue_watch), bean.getName()));
        }


        // The clicked item opens the VOD screen with its Movie_list passed as a parcelable under
        // the load_datas string key.
        mainCommAdapter.setOnItemClickListener(v -> {
            Movie_list datas = (Movie_list) mainCommAdapter.getItem(v);
            Bundle bundle = new Bundle();
            bundle.putParcelable(getString(R.string.load_datas), datas);
            datas.toString();
            Intent intent = new Intent(MainActivity.this, com.models.vod.newvod.MainActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        });
        // Blocking descendants on the row being left and allowing them on the target means only
        // the target row's items can take focus. The second row's listener below does the reverse
        // on D-pad up.
        mainCommAdapter.setOnItemKeyListener((pos, keyCode) -> {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                new_vod_recommend_root_v.setDescendantFocusability(RecyclerView.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.requestFocus(new_vod_recommend_root_v, false, false);
                malay_vod_recommend_root_v.setDescendantFocusability(RecyclerView.FOCUS_AFTER_DESCENDANTS);
                ViewUtils.requestFocus(malay_vod_recommend_root_v, true, false);
            }
        });


        malay_vod_recommend_rv = (RecyclerView) findViewById(R.id.malay_vod_recommend_rv);
        malay_vod_recommend_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        malayCommAdapter = new MalayCommAdapter(malay_vod_recommend_rv);
        malay_vod_recommend_rv.setAdapter(malayCommAdapter);


        malayCommAdapter.setOnItemClickListener(new OnGoItemClickListener() {
        });
        malayCommAdapter.setOnItemKeyListener((pos, keyCode) -> {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                malay_vod_recommend_root_v.setDescendantFocusability(RecyclerView.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.requestFocus(malay_vod_recommend_root_v, false, false);
                new_vod_recommend_root_v.setDescendantFocusability(RecyclerView.FOCUS_AFTER_DESCENDANTS);
                ViewUtils.requestFocus(new_vod_recommend_root_v, true, false);
                // The selection is set in a post so it runs after the row's layout, putting focus
                // on its first item.
                new_vod_recommend_rv.post(() -> mainCommAdapter.setSelection(0));
            }
        });


        // Until ActListener.onImg delivers URLs, the banner shows a single built-in image.
        ArrayList<BannerInfo> adInfos = new ArrayList<>(1);
        BannerInfo adInfo = new BannerInfo();
        adInfo.imgRes = R.drawable.home_def_ad;
        adInfo.type = 1;
        adInfos.add(adInfo);
        xBanner.setBannerData(adInfos);
        topRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        topRv.addItemDecoration(new TopRvDecoration(this));
        // The adapter keeps its own RecyclerView reference, which onReleaseResources clears.
        topRv.setAdapter(homeTopRvAdapter = new HomeTopAdapter(this));
        (homeTopRvAdapter.recyclerView = topRv).getParent();
        homeTopRvAdapter.addRvItemListener(mOnAdapterItemListener = new AdapterItemListener(this));
        // Completion restarts the same media, so the logo video loops. Info and prepared events
        // become handler messages. The error listener returns true, so errors count as handled
        // with no further action here.
        mOnCompletionListener = new CompletionListener(this);
        mOnInfoListener = new InfoListener(this);
        mOnPreparedListener = new PreparedListener(this);
        videoView.setOnCompletionListener(mOnCompletionListener);
        videoView.setOnInfoListener(mOnInfoListener);
        videoView.setOnPreparedListener(mOnPreparedListener);
        videoView.setOnErrorListener((mp, p1, p2) -> {
            return true;
        });
        scrollV.setTextColor(Color.WHITE);
        scrollV.setTextSize(getResources().getDimension(R.dimen.main_scroll_text_size));
        scrollV.setTextSpeed(0.8f);
        mOnFocusChangeListener = new FocusChangeListener(this);
        mOnClickListener = new ClickListener(this);
        mOnKeyListener = new KeyListener(this);
        langVv.setOnFocusChangeListener(mOnFocusChangeListener);
        langVv.setOnClickListener(mOnClickListener);
        payV.setOnClickListener(mOnClickListener);
        liveV.setOnFocusChangeListener(mOnFocusChangeListener);
        liveV.setOnClickListener(mOnClickListener);
        liveV.setOnKeyListener(mOnKeyListener);
        vodV.setOnFocusChangeListener(mOnFocusChangeListener);
        vodV.setOnClickListener(mOnClickListener);
        vodV.setOnKeyListener(mOnKeyListener);
        playbackV.setOnFocusChangeListener(mOnFocusChangeListener);
        playbackV.setOnClickListener(mOnClickListener);
        playbackV.setOnKeyListener(mOnKeyListener);

        home_his_v.setOnClickListener(mOnClickListener);
        home_continue_root_v.setOnClickListener(mOnClickListener);
        home_his_v.setOnKeyListener(mOnKeyListener);
        payV.setOnKeyListener(mOnKeyListener);
        home_continue_root_v.setOnKeyListener(mOnKeyListener);
        home_continue_root_v.setOnFocusChangeListener(mOnFocusChangeListener);
        home_fav_v.setOnClickListener(mOnClickListener);
        home_fav_v.setOnKeyListener(mOnKeyListener);

        mainScrollRootV.setOnClickListener(mOnClickListener);
        mainScrollRootV.setOnKeyListener(mOnKeyListener);

        // Each slot tile gets the shared focus, click and key listeners, plus this activity as its
        // long-click listener.
        for (int i = 0; i < 4; i++) {
            appRootVArr[i].setOnFocusChangeListener(mOnFocusChangeListener);
            appRootVArr[i].setOnClickListener(mOnClickListener);
            appRootVArr[i].setOnKeyListener(mOnKeyListener);
            appRootVArr[i].setOnLongClickListener(this);
        }
        // Fills the slot icons and labels from saved preferences and sets saveAppBean before
        // ClickListener can read it.
        loadSavedApps();
        keyBuilder = new StringBuilder();
        if (!isRestarted.get()) {
            MGlideModule.init(this, exActer);
        }
        // Posted so the initial focus lands on the live button after layout.
        liveV.post(() -> focusLiveButton(MainActivity.this));


        // VoiceResultListener receives what VoiceHelper recognises; onKeyDown and onKeyUp start
        // and stop listening.
        voiceHelper = new VoiceHelper(this, new VoiceResultListener(this));
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
        });
        // Runs last because finding or granting the permissions may submit InitTask, whose results
        // go through mHandler into the views and adapters set up above.
        requirePermissions();
    }


    /**
     * Only for the task-root instance. It warns with a top toast when playback acceleration is off
     * and hides the fragment container when no VOD page is stacked. It registers the key receiver,
     * which onPause removes, and posts the logo-video start and the marquee restart that onPause
     * undid.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (!actIsTaskRoot) {
            return;
        }
        if (!AppMain.isPlaybackAccelerationEnabled()) {
            String tips = getString(R.string.play_acceleration_disabled);
            int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            int yOffset = (int) AppMain.res().getDimension(R.dimen.show_toast_yOffset);
            AppMain.showToast(tips, gravity, 0, yOffset, Toast.LENGTH_LONG);
        }
        if (VodPageStack.getInstance().depth <= 0) {
            hideFragmentContainer();
        }
        registerReceiver(keyReceiver, new IntentFilter(KeyAction.ACTION));
        if (videoView != null) {
            videoView.post(() -> playLogoVideo(MainActivity.this));
        }
        if (scrollV != null) {
            scrollV.postDelayed(() -> resumeMarquee(MainActivity.this), 100L);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(getString(R.string.act_restart), isActRestarted());
    }

    /**
     * Counterpart of onUnregisterReceivers. Clearing intoOthPage here marks the return from any
     * sub-page opened by jumpToOthPage. The act and update listeners, the op receiver, the
     * network/time receiver and banner auto-play are started again. The clock is refreshed at once
     * instead of waiting for the next tick.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (!actIsTaskRoot) {
            return;
        }
        intoOthPage.set(false);
        MGlideModule.setPaused(false);
        if (exActer != null) {
            exActer.addActListener(mOnActListener);
        }
        app.update.UpdateManager.getInstance().addActListener(updateListener);
        updateDateTime();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.op.search");
        intentFilter.addAction("action.op.live");
        intentFilter.addAction("action.op.playback");
        intentFilter.addAction("action.op.history");
        intentFilter.addAction("action.op.fav");
        intentFilter.addAction("action.op.back");
        intentFilter.addAction("action.op.exit");
        intentFilter.addAction("action.op.handle.speech.result");
        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from this app. dispatchCmd's
        // action.op.live and action.op.handle.speech.result broadcasts come from this app.
        registerReceiver(baseOpReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        if (netReceiver == null) {
            netReceiver = new NetReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // ACTION_TIME_TICK arrives every minute, and only to receivers registered in code as here;
        // it keeps the clock current. Connectivity changes only refresh the network state through
        // Utils.
        registerReceiver(netReceiver, filter);
        if (xBanner != null) {
            xBanner.startAutoPlay();
        }
    }

    /**
     * Mirrors onResume: the key receiver registered there is removed, and the marquee and main
     * player stop. The unregister call is wrapped because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (!actIsTaskRoot) {
            return;
        }
        try {
            unregisterReceiver(keyReceiver);
        } catch (Exception ignored) {
        }
        if (scrollV != null) {
            scrollV.stopScroll();
        }
        if (videoView != null) {
            videoView.stopPlay();
        }
    }

    /**
     * Handles remote keys before the views do. Digits feed the 1818 sequence, Back steps out of
     * VOD pages or opens the exit dialog, and the voice keys drive VoiceHelper. All other keys go
     * to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Digits are appended as text, so 1, 8, 1, 8 gives "1", "18", "181", "1818". A stray
        // digit, as in "121818", stops the match until message 52 clears the buffer. Each digit
        // also queues a message 52 for 3000 ms later.
        if (KeyEvent.KEYCODE_0 <= keyCode && KeyEvent.KEYCODE_9 >= keyCode) {
            // typing 1818 on the remote opens the select dialog
            keyBuilder.append(keyCode - KeyEvent.KEYCODE_0);
            if (keyBuilder.toString().equals("1818")) {
                keyBuilder.setLength(0);
                showSelectDialog();
            }
            Utils.sendMsg(mHandler, 52, 3000L);
        }
        // Back first unwinds VodPageStack. When its top is a HomeTopFragment, or only one page is
        // left, that page is popped and focus returns to the top row. With no pages, or several
        // pages with another type on top, the exit dialog opens instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int stackNum = VodPageStack.getInstance().depth;
            if (stackNum > 0) {
                if (VodPageStack.getInstance().getTop() instanceof HomeTopFragment) {
                    VodPageStack.getInstance().pop(this);
                    topRootV.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    ViewUtils.requestFocus(topRootV, true, false);
                    return true;
                } else if (stackNum == 1) {
                    VodPageStack.getInstance().pop(this);
                    topRootV.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    ViewUtils.requestFocus(topRootV, true, false);
                    return true;
                }
            }
            // Exit dialog with three buttons: exit ends the app, cancel closes the dialog, and the
            // third opens the select dialog. The key listeners chain the buttons left to right in
            // the order exit, cancel, third by explicit focus moves, and focus starts on exit once
            // the window is sized.
            final Dialog exitDialog = new Dialog(this, R.style.Dialog);
            exitDialog.setContentView(R.layout.exit_dialog_layout);
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(true);
            TextView tv_msg = (TextView) exitDialog.findViewById(R.id.message);
            tv_msg.setText(getResources().getString(R.string.exit_msg) + "\n"
                    + getResources().getString(R.string.now_version) + "    20261130");
            Button btn_exit = (Button) exitDialog.findViewById(R.id.btn_exit);
            Button btn_cancel = (Button) exitDialog.findViewById(R.id.btn_cancel);
            Button btn_dns = (Button) exitDialog.findViewById(R.id.btn_dns);
            btn_exit.setOnClickListener(v -> {
                exitDialog.dismiss();
                exitApp();
            });
            btn_cancel.setOnClickListener(v -> exitDialog.dismiss());
            btn_dns.setOnClickListener(v -> {
                exitDialog.dismiss();
                showSelectDialog();
            });
            btn_exit.setOnKeyListener((v, code, keyEvent) -> {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    btn_cancel.requestFocus();
                    return true;
                }
                return false;
            });
            btn_cancel.setOnKeyListener((v, code, keyEvent) -> {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
                        btn_exit.requestFocus();
                        return true;
                    }
                    if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        btn_dns.requestFocus();
                        return true;
                    }
                }
                return false;
            });
            btn_dns.setOnKeyListener((v, code, keyEvent) -> {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && code == KeyEvent.KEYCODE_DPAD_LEFT) {
                    btn_cancel.requestFocus();
                    return true;
                }
                return false;
            });
            exitDialog.show();
            Window window = exitDialog.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                btn_exit.requestFocus();
            }
            return true;
        }
        // Key Q, the search key and key code 217 all start voice input on the first press. Repeats
        // from holding the key are consumed without restarting. When VoiceHelper is not available,
        // a short toast is shown instead.
        if (keyCode == KeyEvent.KEYCODE_Q || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == 217) {
            if (event.getRepeatCount() == 0) {
                if (!voiceHelper.available) {
                    Toast.makeText(this, "语音识别不可用", Toast.LENGTH_SHORT).show();
                    return true;
                }
                voiceHelper.startListening();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releasing any of the same keys stops listening if it is running, so voice input lasts as
     * long as the key is held.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_Q || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == 217) {
            if (voiceHelper.listening) voiceHelper.stopListening();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Forwards to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied and, on
     * a full grant, the annotated requirePermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Request 0 is what jumpToOthPage starts every sub-page with. A non-root instance backs out
     * when it returns. Otherwise, if the user is still not logged in and the page returned data,
     * its INFO_KEY text is shown in the pay dialog. Request 65534 carries speech recogniser
     * results, which SpeechParser parses and CmdResultConsumer handles on the main thread.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (!actIsTaskRoot) {
                onBackPressed();
                return;
            }
            if (!ExActer.getIns().isLoggedIn() && data != null) {
                String info = data.getStringExtra("INFO_KEY");
                showPayDialog(info);
            }
        }
        if (requestCode == 65534 && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            SpeechParser.getIns().parse(this, result).observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(new CmdResultConsumer(this)).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
        }
    }

    /**
     * A Back that reaches the activity leaves the page and exits the app before the default
     * handling finishes it.
     */
    @Override
    public void onBackPressed() {
        onLeavePage();
        exitApp();
        super.onBackPressed();
    }

    /**
     * Teardown in three parts. Listener and receiver objects lose their activity reference, so
     * callbacks that check it return early. VodHelper's lists are cleared unless the activity is
     * being recreated. Only when the activity is neither recreated nor left for a sub-page is the
     * shared ExActer emptied and dropped, the other singletons released, and the process ended
     * with System.exit(0).
     */
    @Override
    public final void onReleaseResources() {
        toString();
        isActRestarted();
        if (!actIsTaskRoot) {
            return;
        }
        if (!isActRestarted()) {
            VodHelper helper = vodHelper;
            if (helper != null) {
                helper.stopTasks();
                if (helper.movieList != null) {
                    helper.movieList.clear();
                    helper.movieList = null;
                }
                if (helper.kindList != null) {
                    helper.kindList.clear();
                    helper.kindList = null;
                }
                vodHelper = null;
            }
        }
        if (mxBannerAdapter != null) {
            mxBannerAdapter.activity = null;
            mxBannerAdapter = null;
        }
        if (homeTopRvAdapter != null) {
            homeTopRvAdapter.recyclerView = null;
            homeTopRvAdapter.inflater = null;
            homeTopRvAdapter.resetListeners();
            homeTopRvAdapter = null;
        }
        if (mOnAdapterItemListener != null) {
            mOnAdapterItemListener.activity = null;
            mOnAdapterItemListener = null;
        }
        // Everything in this block belongs to the process-wide ExActer. It is torn down only on a
        // real exit, not for a recreation or while a sub-page is open.
        if ((!isActRestarted()) && (!intoOthPage.get())) {
            ExActer acter = exActer;
            if (acter != null) {
                BaseActer.LifecycleCallbacks callbacks = acter.lifecycleCallbacks;
                if (callbacks != null) {
                    callbacks.activities.clear();
                    callbacks.currentActivity = null;
                    acter.lifecycleCallbacks = null;
                }
                if (acter.taskList != null) {
                    acter.taskList.clear();
                    acter.taskList = null;
                }
                // Futures are cancelled with interruption before the tasks themselves are released
                // in the next block.
                if (acter.downloadFutures != null) {
                    for (String key : acter.downloadFutures.keySet()) {
                        Future<BaseActer.DownloadTask> future = acter.downloadFutures.getOrDefault(key, null);
                        if (future != null) {
                            future.cancel(true);
                        }
                    }
                    acter.downloadFutures.clear();
                    acter.downloadFutures = null;
                }
                if (acter.downloadTasks != null) {
                    for (String key : acter.downloadTasks.keySet()) {
                        BaseActer.DownloadTask task = acter.downloadTasks.getOrDefault(key, null);
                        if (task != null) {
                            task.release();
                        }
                    }
                    acter.downloadTasks.clear();
                    acter.downloadTasks = null;
                }
                if (acter.taskList != null) {
                    acter.taskList.clear();
                    acter.taskList = null;
                }
                // shutdownNow interrupts running work and drops queued tasks on both executors.
                if (acter.executor != null) {
                    acter.executor.shutdownNow();
                    acter.executor = null;
                }
                if (acter.downloadExecutor != null) {
                    acter.downloadExecutor.shutdownNow();
                    acter.downloadExecutor = null;
                }
                acter.cancelLogin(true);
                acter.cancelTasks();
                if (acter.usrInfo != null) {
                    acter.usrInfo.release();
                    acter.usrInfo = null;
                }
                if (acter.hostUtil != null) {
                    acter.hostUtil.release();
                    acter.hostUtil = null;
                }
                acter.handlerRef = null;
                acter.contextRef = null;
                acter.activityRef = null;
                acter.appConfig = null;
                if (acter.cacheList != null) {
                    acter.cacheList.clear();
                    acter.cacheList = null;
                }
                if (acter.appAdapter != null) {
                    acter.appAdapter.release();
                    acter.appAdapter = null;
                }
                OKHttpUtils.getIns().release();
                RelativeAppHelper.Ins().release();
                acter.inited = false;
                acter.cancelRefreshTask();
                acter.cancelYoutubeTask();
                // Clears the static singleton reference as well as this activity's field.
                ExActer.instance = null;
                exActer = null;
            }
        }
        if (mOnActListener != null) {
            mOnActListener.activity = null;
            mOnActListener = null;
        }
        if (netReceiver != null) {
            netReceiver.activity = null;
            netReceiver = null;
        }
        if (keyReceiver != null) {
            keyReceiver.activity = null;
            keyReceiver = null;
        }
        if (baseOpReceiver != null) {
            baseOpReceiver.activity = null;
            baseOpReceiver = null;
        }
        if (handleSpeechResultTask != null) {
            handleSpeechResultTask.dispose();
            handleSpeechResultTask = null;
        }
        if (voiceHelper != null) {
            voiceHelper.release();
            voiceHelper = null;
        }
        // Same condition as the ExActer teardown. After the remaining singletons are released and
        // the player profiler is stopped, System.exit(0) ends the process, so no code after it
        // runs.
        if ((!isActRestarted()) && (!intoOthPage.get())) {
            GarnoNix.Ins().release();
            MGlideModule.hostActivity = null;
            MGlideModule.hostActer = null;
            MGlideModule.requestOptions = null;
            MGlideModule.appContext = null;
            IjkMediaPlayer.native_profileEnd();
            System.exit(0);
        }
    }

    /**
     * Counterpart of onStart for the task-root instance. The op receiver is removed inside a try,
     * so a missing registration is ignored, and the net receiver is unregistered only while its
     * field is set. The key receiver is handled separately in onPause.
     */
    @Override
    public final void onUnregisterReceivers() {
        if (!actIsTaskRoot) {
            return;
        }
        try {
            unregisterReceiver(baseOpReceiver);
        } catch (Exception ignored) {
        }
        if (exActer != null) {
            exActer.delActListener(mOnActListener);
        }
        app.update.UpdateManager.getInstance().delActListener(updateListener);
        if (xBanner != null) {
            xBanner.stopAutoPlay();
        }
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
    }

    /**
     * A long press on a slot blanks the saved entry named by the slot icon's tag through
     * saveAppShortcut, which also reloads the slots. Then the highlight background is set; it
     * comes after the reload, which clears backgrounds only for filled slots. Returning true
     * consumes the press.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.app_set1:
                saveAppShortcut(appImgVArr[0]);
                appBgVArr[0].setImageResource(R.drawable.abang03);
                break;
            case R.id.app_set2:
                saveAppShortcut(appImgVArr[1]);
                appBgVArr[1].setImageResource(R.drawable.abang03);
                break;
            case R.id.app_set3:
                saveAppShortcut(appImgVArr[2]);
                appBgVArr[2].setImageResource(R.drawable.abang03);
                break;
            case R.id.app_set4:
                saveAppShortcut(appImgVArr[3]);
                appBgVArr[3].setImageResource(R.drawable.abang03);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The Single only wraps SpeechCmdCallable, which runs each time something subscribes, as
     * startSpeechTask does.
     */
    public final Single<Boolean> buildSpeechTask(CmdDatas cmdDatas) {
        return new SingleFromCallable<Boolean>(new SpeechCmdCallable(this, cmdDatas, 1));
    }

    public final void doNothing() {
        Objects.requireNonNull(homeTopRvAdapter);
        try {
            throw null;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Opens the screen for the clicked view. Most ids build an intent. The language button shows a
     * popup, the pay button posts message 1 for the card dialog, the notice row opens the select
     * dialog, and the continue tile needs a stored movie. Only when an intent was built is
     * intoOthPage set, the page started with request code 0 for onActivityResult, and onLeavePage
     * called.
     */
    public void jumpToOthPage(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.home_live_v:
                intent = new Intent(this, LiveAct.class);
                break;
            case R.id.home_vod_v:
                intent = new Intent(this, com.models.vod.newvod.MainActivity.class);
                break;
            case R.id.home_his_v:
                intent = new Intent(this, HomeActivity.class);
                break;
            case R.id.home_fav_v:
                intent = new Intent(this, com.models.vod.newvod.MainActivity.class);
                intent.putExtra("fragment_Flag", 1);
                break;
            // The popup is centred within the button's parent view.
            case R.id.home_lang_btn_vv:
                new LanguageWindow(this).popupWindow.showAtLocation((View) v.getParent(), Gravity.CENTER, 0, 0);
                break;
            case R.id.home_pay_btn_v:
                Utils.sendMsg(mHandler, 1);
                break;
            case R.id.app_set1:
            case R.id.app_set2:
            case R.id.app_set3:
            case R.id.app_set4:
                doNothing();
                break;
            // Reads COUNTINUE_KEY again at click time. With nothing stored, no intent is built and
            // the click does nothing.
            case R.id.home_continue_root_v:
                String moiveStr = com.blankj.utilcode.util.SPUtils.getInstance().getString("COUNTINUE_KEY", "");
                if (!TextUtils.isEmpty(moiveStr)) {
                    Movie_list datas = new Gson().fromJson(moiveStr, Movie_list.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(getString(R.string.load_datas), datas);
                    datas.toString();
                    intent = new Intent(MainActivity.this, com.models.vod.newvod.MainActivity.class);
                    intent.putExtras(bundle);
                }
                break;
            case R.id.home_playback_v:
                intent = new Intent(this, PlaybackAct.class);
                break;
            case R.id.main_scroll_root_v:
                showSelectDialog();
                break;
            case R.id.cr_vod:
                intent = new Intent(this, com.models.crvod.newvod.MainActivity.class);
                break;
            case R.id.cr_live:
                intent = new Intent(this, CRLiveAct.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            intoOthPage.set(true);
            startActivityForResult(intent, 0);
            onLeavePage();
        }
    }

    /**
     * The size from the cr_sel_dialog dimensions is applied after show().
     */
    public final void showSelectDialog() {
        Resources res = getResources();
        Dialog selectDialog = new SelectDialog(this);
        selectDialog.show();
        Window window = selectDialog.getWindow();
        int width = (int) res.getDimension(R.dimen.cr_sel_dialog_w);
        int height = (int) res.getDimension(R.dimen.cr_sel_dialog_h);
        window.setLayout(width, height);
    }

    /**
     * Does nothing until onCreate has set the format and both labels. Splitting on the space gives
     * the time for timeV and the weekday, newline and date for dateV.
     */
    public final void updateDateTime() {

        if (dateFormat != null && timeV != null && dateV != null) {
            Date date = new Date();
            String[] arr = dateFormat.format(date).split(" ");
            timeV.setText(arr[0]);
            dateV.setText(arr[1]);
        }
    }


    /**
     * Reads the SP_SAVE_APPS JSON, or uses an empty SaveAppBean serialised by fastjson when
     * nothing is stored. It sets the field named by the icon's tag to an empty string, writes the
     * JSON back and reloads the slots. Gson in loadSavedApps maps fields by name, so the tag must
     * equal a SaveAppBean field name for the change to show.
     */
    public final void saveAppShortcut(ImageView imageView) {
        com.blankj.utilcode.util.SPUtils sp = com.blankj.utilcode.util.SPUtils.getInstance();
        String tempAppJson = sp.getString("SP_SAVE_APPS", "");
        if (TextUtils.isEmpty(tempAppJson)) {
            SaveAppBean appBean = new SaveAppBean();
            tempAppJson = JSON.toJSONString(appBean);
        }
        JSONObject jsonObject = JSON.parseObject(tempAppJson);
        String key = String.valueOf(imageView.getTag());
        jsonObject.put(key, "");
        tempAppJson = JSON.toJSONString(jsonObject);
        sp.put("SP_SAVE_APPS", tempAppJson);
        loadSavedApps();
    }


    /**
     * Gson rebuilds SaveAppBean from SP_SAVE_APPS. Each slot with a package name shows that app's
     * icon and label and loses its highlight; an empty slot shows no icon and the not_set text.
     * With no stored JSON, or JSON that parses to null, the views are left as they are and
     * saveAppBean becomes an empty bean, so ClickListener has a bean to read.
     */
    public final void loadSavedApps() {
        com.blankj.utilcode.util.SPUtils sp = com.blankj.utilcode.util.SPUtils.getInstance();
        String tempAppJson = sp.getString("SP_SAVE_APPS", "");
        if (!TextUtils.isEmpty(tempAppJson)) {
            Type type = new TypeToken<SaveAppBean>() {
            }.getType();
            SaveAppBean bean = new Gson().fromJson(tempAppJson, type);
            saveAppBean = bean;
            if (bean != null) {
                saveAppBean.toString();
                if (!TextUtils.isEmpty(saveAppBean.getApp_1())) {
                    showAppInfo(appImgVArr[0], appTextVArr[0], saveAppBean.getApp_1());
                    appBgVArr[0].setImageDrawable(null);
                } else {
                    appImgVArr[0].setImageDrawable(null);
                    appTextVArr[0].setText(getString(R.string.not_set));
                }
                if (!TextUtils.isEmpty(saveAppBean.getApp_2())) {
                    showAppInfo(appImgVArr[1], appTextVArr[1], saveAppBean.getApp_2());
                    appBgVArr[1].setImageDrawable(null);
                } else {
                    appImgVArr[1].setImageDrawable(null);
                    appTextVArr[1].setText(getString(R.string.not_set));
                }
                if (!TextUtils.isEmpty(saveAppBean.getApp_3())) {
                    showAppInfo(appImgVArr[2], appTextVArr[2], saveAppBean.getApp_3());
                    appBgVArr[2].setImageDrawable(null);
                } else {
                    appImgVArr[2].setImageDrawable(null);
                    appTextVArr[2].setText(getString(R.string.not_set));
                }
                if (!TextUtils.isEmpty(saveAppBean.getApp_4())) {
                    showAppInfo(appImgVArr[3], appTextVArr[3], saveAppBean.getApp_4());
                    appBgVArr[3].setImageDrawable(null);
                } else {
                    appImgVArr[3].setImageDrawable(null);
                    appTextVArr[3].setText(getString(R.string.not_set));
                }
            } else {
                saveAppBean = new SaveAppBean();
                return;
            }
        } else {
            saveAppBean = new SaveAppBean();
            return;
        }
    }

    /**
     * Loads the icon and label from the package manager. A package that is no longer installed
     * throws NameNotFoundException; the slot then shows as not set, while the saved package name
     * stays in preferences.
     */
    public final void showAppInfo(ImageView imageView, TextView textView, String pkg) {
        PackageManager pm = AppMain.ctx().getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getPackageInfo(pkg, 0).applicationInfo;
            imageView.setImageDrawable(appInfo.loadIcon(pm));
            textView.setText(appInfo.loadLabel(pm));
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageDrawable(null);
            textView.setText(getString(R.string.not_set));
        }
    }

    /**
     * First closes every dialog this method opens, plus a visible login spinner. A user who needs
     * to pay gets a pay-state check on an io thread, and only an invalid state opens the
     * non-cancellable PayDialog; errors from that check go to RxJava's global error handler. Other
     * users get a non-cancellable alert with msg, whose buttons either open the card dialog
     * through jumpToOthPage(payV) or exit the app.
     */
    public final void showPayDialog(String msg) {
        if (actDialog != null) {
            actDialog.dismiss();
            actDialog = null;
        }
        if (actdialog_pay != null) {
            actdialog_pay.dismiss();
            actdialog_pay = null;
        }
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        if (UsrInfo.Ins().isNeedPay()) {
            String usrid = UsrInfo.Ins().getUsrID();
            new SingleFromCallable<Boolean>(new PayStateCallable(usrid)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ConsumerSingleObserver<Boolean>(valid -> {
                        if (!valid) {
                            actdialog_pay = new PayDialog(MainActivity.this, mHandler);
                            actdialog_pay.setCancelable(false);
                            // Keeps onBootVideoFinished from opening a login spinner over the pay
                            // dialog.
                            shouldShowLoginDialog = false;
                            actdialog_pay.show();
                        }
                    }, Functions.ON_ERROR_MISSING));
        } else {
            actDialog = new AlertDialog.Builder(this, android.R.style.Theme_Dialog)
                    .setCancelable(false)
                    .setTitle(AppMain.res().getString(R.string.tips))
                    .setMessage(msg)
                    .setPositiveButton(R.string.pay_kind, (dialog, which) -> jumpToOthPage(payV))
                    .setNegativeButton(R.string.exit, (dialog, which) -> {
                        exitApp();
                        finish();
                    }).create();
            // Clears the field once the alert closes, so the next call finds no alert to dismiss.
            actDialog.setOnDismissListener(dialog -> actDialog = null);
            actDialog.show();
        }
    }

    /**
     * Handles network and clock broadcasts while the activity is started. Its activity reference
     * is cleared in onReleaseResources, after which broadcasts are ignored.
     */
    public static final class NetReceiver extends BroadcastReceiver {
        public MainActivity activity;

        public NetReceiver(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (activity == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Utils.isNetAvailableWithInfo(context);
            } else if (action.equals(Intent.ACTION_TIME_CHANGED)
                    || action.equals(Intent.ACTION_TIME_TICK)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                activity.updateDateTime();
            }
        }
    }

    public static final class KeyReceiver extends BroadcastReceiver {
        public MainActivity activity;

        public KeyReceiver(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (activity != null) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                if (KeyAction.ACTION.equals(action)) {
                    KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra("keyevent");
                    if (keyEvent != null) {
                        keyEvent.getKeyCode();
                    }
                    Objects.toString(keyEvent);
                }
            }
        }
    }

    /**
     * Holds the activity for the banner; onReleaseResources clears the reference.
     */
    public static final class BannerAdapter implements XBanner.XBannerAdapter {
        public MainActivity activity;

        public BannerAdapter(MainActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Each message code maps to one UI action, and codes the switch does not list fall to default
     * and do nothing. The handler holds its own activity reference, checked first, though as an
     * inner class it can also reach the outer instance, which some cases use.
     */
    public final class MainHandler extends Handler {
        public MainActivity activity;

        public MainHandler(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Card dialog pinned to the top centre at the CardDialog_yOffset height. Its
                // result goes to CardResultHandler with 0 as the second argument, where message 26
                // passes 1.
                case 1: {
                    CardDialog cardDialog = new CardDialog(activity);
                    Window window = cardDialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                    params.y = (int) AppMain.res().getDimension(R.dimen.CardDialog_yOffset);
                    window.setAttributes(params);
                    cardDialog.setCancelable(false);
                    cardDialog.setOnResultListener(new CardResultHandler(this, 0));
                    cardDialog.show();
                    break;
                }
                // Payment result from ActListener.onPay. On success a toast is queued as message
                // 5, the pay dialog closes, the cached request files are removed and ExActer logs
                // in again. On failure an alert shows the error and pay_msg, with buttons to
                // reopen the card dialog (message 1) or exit.
                case 2: {
                    Bundle bundle1 = msg.getData();
                    boolean ok = bundle1.getBoolean("pay_val", false);
                    if (ok) {
                        Utils.sendMsg(this, AppMain.res().getString(R.string.pay_success), 5);
                        if (activity.actdialog_pay != null) {
                            activity.actdialog_pay.dismiss();
                            activity.actdialog_pay = null;
                        }
                        // drop the cached login and heart requests so the next login is fresh
                        UsrInfo info = UsrInfo.Ins();
                        String rootPath = Utils.getRootPath(AppMain.ctx());
                        String separator = File.separator;
                        // Each path is the root path, a separator, the config name and a fixed
                        // suffix. A config name of conf gives ".../conf_ser_req_login.json" and
                        // ".../conf_ser_req_heart.json".
                        String loginPath = rootPath + separator + info.getConfName() + "_ser_req_login.json";
                        String heartPath = Utils.getRootPath(AppMain.ctx()) + separator
                                + info.getConfName() + "_ser_req_heart.json";
                        Utils.deleteFilePath(loginPath);
                        Utils.deleteFilePath(heartPath);
                        activity.exActer.login(activity, true);
                    } else {
                        String payMsg = bundle1.getString("pay_msg");
                        new AlertDialog.Builder(activity)
                                .setMessage(String.format("%s\n%s", AppMain.res().getString(R.string.card_pay_err), payMsg))
                                .setCancelable(false)
                                .setNegativeButton(R.string.again_input, (dialog, which) -> Utils.sendMsg(this, 1))
                                .setPositiveButton(R.string.exit, (dialog, which) -> activity.exitApp())
                                .create().show();
                    }
                    break;
                }
                // Login result from ActListener.onAct, carrying its message text as obj. It
                // updates the user line, then either starts the logged-in refresh and content
                // loads or falls back to the pay dialog with that text.
                case 3: {
                    UsrInfo info = UsrInfo.Ins();
                    String usrID = info.getUsrID();
                    // An empty expiry counts as 0 days.
                    int days;
                    if (TextUtils.isEmpty(info.getExpire())) {
                        days = 0;
                    } else {
                        days = Integer.parseInt(info.getExpire());
                    }
                    if (!TextUtils.isEmpty(usrID)) {
                        com.blankj.utilcode.util.SPUtils sp = com.blankj.utilcode.util.SPUtils.getInstance();
                        boolean permanent;
                        // Once stored as true, the flag stays true, because the first condition
                        // needs it false. Otherwise the account counts as permanent with at least
                        // 380 days, or with more than 300 days and a user ID of 7000 or less. So
                        // 350 days with ID 5000 gives the forever text, while 350 days with ID
                        // 8000 shows 350.
                        if (!sp.getBoolean("IS_permanent", false) && days < 380
                                && (Integer.parseInt(usrID) > 7000 || days <= 300)) {
                            permanent = false;
                        } else {
                            permanent = true;
                        }
                        sp.put("IS_permanent", permanent);
                        String daysText;
                        if (permanent) {
                            daysText = AppMain.ctx().getString(R.string.forever);
                        } else {
                            daysText = String.valueOf(days);
                        }
                        activity.mainUsrInfoV.setText(activity.getString(R.string.usr_info_fmt, usrID, daysText, "20261130"));
                        activity.mainUsrInfoV1.setText(activity.getString(R.string.usr_info_fmt, usrID, daysText, "20261130"));
                    }
                    // The refresh task is restarted on every login result, but the first row loads
                    // only while it is empty, so a repeated result does not reload content already
                    // shown.
                    if (activity.exActer.isLoggedIn()) {
                        ExActer acter = activity.exActer;
                        acter.cancelRefreshTask();
                        acter.refreshFuture = acter.submit(acter.refreshTask = new ExActer.RefreshTask(acter));
                        if (activity.mainCommAdapter.getItemCount() <= 0) {
                            VodHelper helper = activity.vodHelper;
                            MainActivity act = activity;
                            if (helper.loadTask != null) {
                                helper.loadTask.cancel();
                                helper.loadTask = null;
                            }
                            if (helper.loadFuture != null) {
                                helper.loadFuture.cancel(true);
                                helper.loadFuture = null;
                            }
                            helper.loadFuture = helper.submit(helper.loadTask = new VodHelper.LoadTask(helper, act, this));
                            // The VOD kinds that the VOD screen's tiles open (message 28); the
                            // preview list after them comes as message 30.
                            app.vod.CyroToManager vod = app.vod.CyroToManager.getInstance();
                            vod.typeTagsTask = new app.vod.CyroToManager.LoadTypeTagsTask(vod, act, this);
                            vod.typeTagsFuture = vod.submitTask(vod.typeTagsTask);
                        }
                        // The second row is filled only while its count is zero, from the fixed
                        // kind built here. Results come back through mHandler.
                        if (activity.malayCommAdapter.count <= 0) {
                            GoVODKind kind = new GoVODKind();
                            kind.kid = 31;
                            kind.pid = 38;
                            kind.name = "Trending Hot";
                            VodLoader.getInstance().startInitKindMovies(kind, activity, MainActivity.this.mHandler, 3, " ");
                        }
                        // Message 8 with arg1 0 closes the login spinner and clears
                        // shouldShowLoginDialog.
                        Utils.sendMsgArg1(this, 0, 8);
                        break;
                    }
                    // Reached only when not logged in; the login message becomes the alert text.
                    activity.showPayDialog((String) msg.obj);
                    break;
                }
                case 4: {
                    Bundle bundle3 = msg.getData();
                    if (bundle3 != null) {
                        File updateFile = (File) bundle3.getSerializable("FILE_KEY");
                        String msgInfo = bundle3.getString("INFO_KEY");
                        boolean exists = updateFile != null && updateFile.exists();
                        if (exists) {
                            UpdateDialog updateDialog = new UpdateDialog(activity, msgInfo);
                            updateDialog.apkFile = updateFile;
                            updateDialog.show();
                        }
                    }
                    break;
                }
                case 5: {
                    String info = (String) msg.obj;
                    if (!TextUtils.isEmpty(info)) {
                        AppMain.showToast(info);
                    }
                    break;
                }
                case 6:
                    activity.scrollV.stopScroll();
                    activity.mainScrollRootV.setVisibility(View.GONE);
                    break;
                // Scrolling notice from ActListener.onInfo. A delay of 0 or more schedules message
                // 6 to hide it after that many milliseconds, so 30000 hides it after 30 s; a
                // negative delay keeps it until a later message 6. onInfo sends message 6 directly
                // for a delay of 0, so a 0 delay does not reach this case from that path.
                case 7: {
                    BaseBundle bundle2 = msg.getData();
                    if (bundle2 != null) {
                        String infoMsg = bundle2.getString("INFO_KEY");
                        long delay = bundle2.getLong("NUM_KEY");
                        activity.mainScrollRootV.setVisibility(View.VISIBLE);
                        activity.scrollV.setContent(infoMsg);
                        if (delay >= 0) {
                            Utils.sendMsg(activity.mHandler, 6, delay);
                        }
                    }
                    break;
                }
                // arg1 1 opens the login spinner, only after the boot video (see showLoginDialog).
                // arg1 0 closes it and stops the boot phase from opening one later. Other values
                // do nothing.
                case 8: {
                    int arg1 = msg.arg1;
                    if (arg1 == 1) {
                        showLoginDialog(activity);
                    } else if (arg1 == 0) {
                        activity.shouldShowLoginDialog = false;
                        dismissLoginDialog(activity);
                    }
                    break;
                }
                // Password-change dialog with the same top placement as message 1; its result goes
                // to CardResultHandler with 1.
                case 26: {
                    ChangePsDialog changePsDialog = new ChangePsDialog(activity);
                    Window window2 = changePsDialog.getWindow();
                    WindowManager.LayoutParams params2 = window2.getAttributes();
                    window2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                    params2.y = (int) AppMain.res().getDimension(R.dimen.CardDialog_yOffset);
                    window2.setAttributes(params2);
                    changePsDialog.setCancelable(false);
                    changePsDialog.setOnResultListener(new CardResultHandler(this, 1));
                    changePsDialog.show();
                    break;
                }
                // Data for the first recommendation row under the load_datas key. A message
                // without a bundle returns early.
                case 30: {
                    Bundle bundle4 = msg.getData();
                    if (bundle4 == null) {
                        return;
                    }
                    ArrayList<Movie_list> datas = bundle4.getParcelableArrayList(activity.getString(R.string.load_datas));
                    activity.mainCommAdapter.setDatas(datas);
                    break;
                }
                // Replaces the second row's list: the old list is cleared, and the new list and
                // count are set together. Then the whole row refreshes and scrolls back to its
                // first item after layout. A null list leaves count at 0, which message 3 reads as
                // empty and reloads.
                case 32: {
                    Bundle bundle5 = msg.getData();
                    if (bundle5 == null) {
                        return;
                    }
                    List<GoVODMovie> datas = bundle5.getParcelableArrayList(activity.getString(R.string.load_datas));
                    MalayCommAdapter adapter = activity.malayCommAdapter;
                    if (adapter.datas != null) {
                        adapter.datas.clear();
                        adapter.datas = null;
                    }
                    adapter.datas = datas;
                    adapter.count = datas == null ? 0 : datas.size();
                    adapter.notifyDataSetChanged();
                    adapter.recyclerView.post(() -> adapter.recyclerView.scrollToPosition(0));
                    break;
                }
                // Clears the typed digits, three seconds after a digit was entered.
                case 52:
                    if (activity.keyBuilder != null) {
                        activity.keyBuilder.setLength(0);
                    }
                    break;
                // Network-gated restart of the login: init is enabled again and the restart flag
                // cleared. Then there is either a fresh login, after cancelling any pending one,
                // or a replay of a successful onAct, which posts message 3 so the UI updates as
                // after a login.
                case 53:
                    if (activity.exActer != null) {
                        activity.exActer.setInitDisabled(false);
                        if (Utils.isNetAvailable(activity)) {
                            activity.isRestarted.set(false);
                            if (!ExActer.getIns().isLoggedIn()) {
                                activity.exActer.cancelLogin(true);
                                activity.exActer.login(AppMain.ctx(), false);
                            } else {
                                if (activity.mOnActListener != null) {
                                    activity.mOnActListener.onAct(true, "");
                                }
                            }
                        }
                    }
                    break;
                case 54: {
                    UsrInfo info4 = UsrInfo.Ins();
                    String region = (String) msg.obj;
                    if (ExActer.getIns().isLoggedIn()) {
                        MLog.d(TAG, "useraddress = " + region + "days = " + info4.getExpire() + "id = " + info4.getUsrID());
                        try {
                            // users from CN with less than 400 days left get a notice
                            if (region.equals("CN") && Integer.parseInt(info4.getExpire()) < 400) {
                                new AlertDialog.Builder(activity)
                                        .setTitle(R.string.tips)
                                        .setMessage(R.string.close_china)
                                        .setPositiveButton("确定", (dialog, which) -> {

                                        })
                                        .setCancelable(false)
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Download request; the URL comes in the download_vod_url extra.
                case 57: {
                    Bundle bundle = msg.getData();
                    String vodUrl = bundle.getString("download_vod_url");
                    showDownloadDialog(MainActivity.this, vodUrl);
                    break;
                }
                case 87: {
                    BaseBundle bundle6 = msg.getData();
                    if (!TextUtils.isEmpty(bundle6 != null
                            ? bundle6.getString(AppMain.res().getString(R.string.speech_final_speak)) : "")) {
                        Objects.requireNonNull(SpeechParser.getIns());
                    }
                    break;
                }
                // Stores the logo video URL and tries to play it 5000 ms later through
                // playLogoVideo, which waits for the boot video. InfoListener removes queued
                // messages of this code on any player info event.
                case 91:
                    MainActivity.this.logoVideoUrl = (String) msg.obj;
                    if (!TextUtils.isEmpty(MainActivity.this.logoVideoUrl)) {
                        activity.mHandler.postDelayed(() -> playLogoVideo(activity), 5000L);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A slot click launches the saved app, or opens the picker when the slot has no launchable
     * app; clicks on other views go to jumpToOthPage.
     */
    public static final class ClickListener implements View.OnClickListener {
        public MainActivity activity;

        public ClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (activity == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.app_set1:
                case R.id.app_set2:
                case R.id.app_set3:
                case R.id.app_set4:
                    Intent intent = null;
                    PackageManager pm = activity.getPackageManager();
                    // Any previous picker is dismissed and a new one prepared on each slot click.
                    // Its dismiss listener reloads the slots, so a choice made in the picker shows
                    // at once.
                    if (activity.mMyDialog != null) {
                        activity.mMyDialog.dismiss();
                        activity.mMyDialog = null;
                    }
                    View v = activity.getLayoutInflater().inflate(R.layout.home_appdialog, null);
                    activity.mMyDialog = new AppPickerDialog(activity, v);
                    activity.mMyDialog.setCancelable(true);
                    activity.mMyDialog.setOnDismissListener(
                            dialog -> activity.loadSavedApps());
                    // The slot's saved package name gives the launch intent. For a package that is
                    // not installed there is no launch intent, and the picker opens with iconView
                    // pointing at that slot's icon.
                    switch (view.getId()) {
                        case R.id.app_set1:
                            intent = pm.getLaunchIntentForPackage(activity.saveAppBean.getApp_1());
                            activity.mMyDialog.iconView = activity.appImgVArr[0];
                            break;
                        case R.id.app_set2:
                            intent = pm.getLaunchIntentForPackage(activity.saveAppBean.getApp_2());
                            activity.mMyDialog.iconView = activity.appImgVArr[1];
                            break;
                        case R.id.app_set3:
                            intent = pm.getLaunchIntentForPackage(activity.saveAppBean.getApp_3());
                            activity.mMyDialog.iconView = activity.appImgVArr[2];
                            break;
                        case R.id.app_set4:
                            intent = pm.getLaunchIntentForPackage(activity.saveAppBean.getApp_4());
                            activity.mMyDialog.iconView = activity.appImgVArr[3];
                            break;
                        default:
                            break;
                    }
                    if (intent != null) {
                        activity.startActivity(intent);
                    } else {
                        activity.mMyDialog.show();
                    }
                    break;
                default:
                    activity.jumpToOthPage(view);
                    break;
            }
        }
    }

    /**
     * Only key-down events are handled. A move made here returns true to consume the key;
     * everything else returns false, so the system's own focus search runs. Up leads from the
     * slots to the pay button and from live and favourites to the language button; Down, Left and
     * Right follow the fixed pairs below.
     */
    public final class KeyListener implements View.OnKeyListener {
        public MainActivity activity;

        public KeyListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int id = view.getId();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (id != R.id.app_set1 && id != R.id.app_set2
                                && id != R.id.app_set3 && id != R.id.app_set4) {
                            if (id != R.id.home_live_v && id != R.id.home_fav_v) {
                                break;
                            }
                            ViewUtils.requestFocus(activity.langVv, true, true);
                            return true;
                        }
                        ViewUtils.requestFocus(activity.payV, true, true);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (id == R.id.home_live_v) {
                            ViewUtils.requestFocus(activity.home_his_v, true, true);
                            return true;
                        }
                        if (id == R.id.home_pay_btn_v) {
                            ViewUtils.requestFocus(activity.appRootVArr[2], true, true);
                            return true;
                        }
                        if (id == R.id.home_fav_v) {
                            ViewUtils.requestFocus(activity.playbackV, true, true);
                            return true;
                        }
                        if (id == R.id.home_his_v) {
                            ViewUtils.requestFocus(activity.vodV, true, true);
                            return true;
                        }
                        if (id == R.id.home_vod_v) {
                            ViewUtils.requestFocus(activity.home_continue_root_v, true, true);
                            return true;
                        }
                        if (id == R.id.main_scroll_root_v) {
                            activity.new_vod_recommend_root_v.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            ViewUtils.requestFocus(activity.new_vod_recommend_root_v, true, false);
                            activity.new_vod_recommend_rv.post(() -> MainActivity.this.mainCommAdapter.setSelection(0));
                            return true;
                        }
                        // From the continue tile, the slots and the playback button, Down scrolls
                        // the notice row into view and focuses it after the scroll view handles
                        // the post.
                        if (id != R.id.home_continue_root_v && id != R.id.app_set1
                                && id != R.id.app_set2 && id != R.id.app_set3
                                && id != R.id.app_set4 && id != R.id.home_playback_v) {
                            break;
                        }
                        scrollViewIntoView(activity, activity.mainScrollRootV);
                        activity.scrollView.post(() -> ViewUtils.requestFocus(KeyListener.this.activity.mainScrollRootV, true, true));
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (id == R.id.home_pay_btn_v) {
                            ViewUtils.requestFocus(activity.liveV, true, true);
                            return true;
                        }
                        if (id == R.id.home_fav_v) {
                            ViewUtils.requestFocus(activity.appRootVArr[3], true, true);
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (id == R.id.home_pay_btn_v) {
                            ViewUtils.requestFocus(activity.langVv, true, true);
                            return true;
                        }
                        // Right from any view not listed here moves focus to the notice row but
                        // still returns false, so the default handling also runs. From live,
                        // history, VOD or the continue label, Right goes to the first slot.
                        if (id != R.id.home_live_v && id != R.id.home_his_v
                                && id != R.id.home_vod_v && id != R.id.home_continue_watch_v) {
                            ViewUtils.requestFocus(activity.mainScrollRootV, false, false);
                            break;
                        }
                        ViewUtils.requestFocus(activity.appRootVArr[0], true, true);
                        return true;
                    default:
                        break;
                }
            }
            return false;
        }
    }

    /**
     * All views share one animator. A running animation is ended first, which jumps its view to
     * its final scale before the animator is retargeted. Gaining focus scales to the focus values,
     * and losing it scales back to the normal ones.
     */
    public static final class FocusChangeListener implements View.OnFocusChangeListener {
        public MainActivity activity;

        public FocusChangeListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View view, boolean focused) {
            if (activity == null) {
                return;
            }
            ScaleAnimUtils utils = activity.scaleAnimUtils;
            float scaleX = focused ? utils.focusScaleX : utils.normalScaleX;
            float scaleY = focused ? utils.focusScaleY : utils.normalScaleY;
            if (utils.animator.isRunning()) {
                utils.animator.end();
            }
            utils.scaleXHolder.setFloatValues(scaleX);
            utils.scaleYHolder.setFloatValues(scaleY);
            utils.animator.setTarget(view);
            utils.animator.setValues(utils.scaleXHolder, utils.scaleYHolder);
            utils.animator.start();
            if (view instanceof FrameLayout) {
                view.getId();
            }
        }
    }

    /**
     * Receives the top row's item callbacks; onReleaseResources clears its activity reference.
     */
    public static final class AdapterItemListener implements OnAdapterItemListener {
        public MainActivity activity;

        public AdapterItemListener(MainActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onItemClick(View v, int id) {
            if (activity == null) {
                return;
            }
            Objects.requireNonNull(activity.homeTopRvAdapter);
            Objects.requireNonNull(activity.homeTopRvAdapter);
            try {
                throw null;
            } catch (Exception e) {
                return;
            }
        }

        @Override
        public void onItemKeyCode(View v, int id, KeyEvent event, int keyCode) {
        }

        @Override
        public void onItemSelected(View v, int id) {
            if (activity == null) {
                return;
            }
            Objects.requireNonNull(activity.homeTopRvAdapter);
            Objects.requireNonNull(activity.homeTopRvAdapter);
            try {
                throw null;
            } catch (Exception e) {
                return;
            }
        }

        @Override
        public void onItemLongClick(View v, int id) {
        }
    }

    /**
     * Restarting on completion makes the logo video loop.
     */
    public static final class CompletionListener implements IMediaPlayer.OnCompletionListener {
        public MainActivity activity;

        public CompletionListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (activity != null) {
                mp.start();
            }
        }
    }

    /**
     * Buffering start and end become messages 19 and 17; removing both first leaves only the
     * latest one pending. Any info event also removes queued message 91. Returning false lets the
     * player's own info handling continue.
     */
    public static final class InfoListener implements IMediaPlayer.OnInfoListener {
        public MainActivity activity;

        public InfoListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (activity == null) {
                return false;
            }
            Utils.removeMsg(activity.mHandler, 91);
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Utils.removeMsg(activity.mHandler, 17);
                    Utils.removeMsg(activity.mHandler, 19);
                    Utils.sendMsg(activity.mHandler, 19);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Utils.removeMsg(activity.mHandler, 17);
                    Utils.removeMsg(activity.mHandler, 19);
                    Utils.sendMsg(activity.mHandler, 17);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Reports that the player is ready as message 11.
     */
    public static final class PreparedListener implements IMediaPlayer.OnPreparedListener {
        public MainActivity activity;

        public PreparedListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (activity == null) {
                return;
            }
            Utils.sendMsg(activity.mHandler, 11);
        }
    }

    /**
     * The updates that UpdateManager downloads (the language window's check): a finished download
     * opens UpdateDialog on the file through message 4.
     */
    public final class UpdateListener extends OnSimpleActListener {
        @Override
        public void onUpdate(File updateFile, String updateInfo) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("FILE_KEY", updateFile);
            bundle.putString("INFO_KEY", updateInfo);
            Utils.sendMsg(mHandler, bundle, 4);
        }
    }

    /**
     * Callbacks from ExActer, which may arrive off the main thread. Each one posts a message to
     * mHandler or uses runOnUiThread before touching views, and most first check the activity
     * reference that onReleaseResources clears.
     */
    public final class ActListener extends OnSimpleActListener {
        public MainActivity activity;

        public ActListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAct(boolean ok, final String msg) {
            if (activity == null) {
                return;
            }
            // The text is attached as obj; message 3 shows it in the pay dialog when the user is
            // not logged in.
            Utils.sendMsg(activity.mHandler, msg, 3);
        }

        @Override
        public void onInfo(final String scroll, final long delay) {
            if (activity == null) {
                return;
            }
            // Text with a non-zero delay shows the notice through message 7; empty text or a zero
            // delay hides it through message 6.
            if (!TextUtils.isEmpty(scroll) && delay != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("INFO_KEY", scroll);
                bundle.putLong("NUM_KEY", delay);
                Utils.sendMsg(activity.mHandler, bundle, 7);
                return;
            }
            Utils.sendMsg(activity.mHandler, 6);
        }

        @Override
        public void onImg(final List<String> urls) {
            MainActivity act = activity;
            if (act != null && act.xBanner != null) {
                // The banner list is rebuilt on the UI thread with one BannerInfo per URL, in
                // order.
                act.runOnUiThread(() -> {
                    final ArrayList<BannerInfo> adInfos = new ArrayList<>(urls.size());
                    for (String url : urls) {
                        BannerInfo adInfo = new BannerInfo();
                        adInfo.url = url;
                        adInfos.add(adInfo);
                    }
                    act.xBanner.setBannerData(adInfos);
                });
            }
        }

        @Override
        public void onUpdate(File updateFile, String updateInfo) {
            MainActivity act = activity;
            if (act != null) {
                act.runOnUiThread(() -> installUpdate(act, updateFile));
            }
        }

        @Override
        public void onUpdateAvailable(UpdateApp updateApp) {
            MainActivity act = activity;
            if (act != null) {
                act.runOnUiThread(() -> showUpdateConfirm(act, updateApp));
            }
        }

        @Override
        public void onUpdateProgress(int percent) {
            MainActivity act = activity;
            if (act != null) {
                act.runOnUiThread(() -> updateDownloadProgress(act, percent));
            }
        }

        @Override
        public void onPay(boolean ok, String payMsg) {
            if (activity == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("pay_val", ok);
            bundle.putString("pay_msg", payMsg);
            Utils.sendMsg(activity.mHandler, bundle, 2);
        }

        /**
         * After a token event, live channel data is loaded only while the token is valid and
         * LiveHelper is not yet ready, so repeated token events do not reload it.
         */
        @Override
        public void onToken() {
            if (activity == null) {
                return;
            }
            if (UsrInfo.Ins().tokenExpired()) {
                return;
            }
            Objects.toString(Thread.currentThread());
            if (!LiveHelper.getInstance().isReady()) {
                LiveHelper.getInstance().loadData();
            }
        }

        /**
         * Acts on the intent that launched this activity once data loading ends. Type play sends
         * the int extra, or -1 when it is absent, to CmdResultConsumer on the main thread. Any
         * other non-empty type treats the extra as a CmdDatas for dispatchCmd, which blocks this
         * callback's thread until its channel search answers; its exceptions are printed and
         * dropped.
         */
        @Override
        public void onGetDataOver() {
            Intent intent = activity.getIntent();
            String type = intent.getStringExtra("extra.action.op.data.type");
            if (TextUtils.isEmpty(type)) {
                return;
            }
            switch (type) {
                case "extra.action.op.data.type.play":
                    MainActivity act = MainActivity.this;
                    int index = intent.getIntExtra("extra.action.op.data", -1);
                    Single.just(index).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ConsumerSingleObserver<>(new CmdResultConsumer(act), Functions.ON_ERROR_MISSING));
                    break;
                default:
                    try {
                        dispatchCmd(MainActivity.this, (CmdDatas) intent.getParcelableExtra("extra.action.op.data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }


    /**
     * Handles the app's own op broadcasts registered in onStart; actions without a case here do
     * nothing.
     */
    public static final class OpReceiver extends BroadcastReceiver {
        public MainActivity activity;

        public OpReceiver(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (activity == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                // The channels come from dispatchCmd and are forwarded to LiveAct when present;
                // without them LiveAct starts without a channel list.
                case "action.op.live":
                    ArrayList<Chal> channels = intent.getParcelableArrayListExtra("extra.action.op.data");
                    Intent livePlayIntent = new Intent();
                    livePlayIntent.setClass(activity, LiveAct.class);
                    if (channels != null) {
                        livePlayIntent.putParcelableArrayListExtra("extra.action.op.data", channels);
                    }
                    activity.startActivity(livePlayIntent);
                    break;
                // Pops the top entry of the support fragment back stack.
                case "action.op.back":
                    activity.getSupportFragmentManager().popBackStack();
                    break;
                case "action.op.exit":
                    activity.exitApp();
                    break;
                // Hands the command to startSpeechTask, which runs it on this receiver's thread,
                // the main thread.
                case "action.op.handle.speech.result":
                    startSpeechTask(activity, (CmdDatas) intent.getParcelableExtra("extra.action.op.data"));
                    break;
                default:
                    break;
            }
        }
    }
}
