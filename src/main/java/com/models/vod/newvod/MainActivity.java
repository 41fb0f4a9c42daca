/*
 * Hosts the VOD home screen, made of category tiles, a search tile and history and favourites
 * entries, each of which swaps a fragment in through the base activity's changeFragment. onCreate
 * picks the starting page from intent extras (a Primary_label parcel, a Movie_list parcel or a
 * fragment_Flag value), wires click and focus listeners, and registers an ActListener with
 * UpdateManager. onStart swaps in a fresh listener on each start, and onActivityDestroyed clears
 * the page stack and the subtitle singletons. Key presses send voice keys to VoiceHelper, and back
 * handling depends on the top fragment of VodPageStack. The static nested ActListener and
 * MainHandler hold the activity in a public field and reach its private state through static
 * accessors.
 */
package com.models.vod.newvod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.android.skytv.R;
import com.vellanex.data.db.Primary_labelDao;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.Movie_list;
import com.models.vod.datas.Primary_label;
import com.utils.AppMain;
import com.views.MGlideModule;
import com.melmeria.datas.MeanParser;
import com.widget.subtitle.utils.SubStorager;
import com.widget.subtitle.widget.utils.SubHelper;

import base.BaseFragment;
import app.cache.MovieCacheManager;
import voice.control.FinishWithResult;
import voice.control.FocusScaleListener;
import voice.control.VoiceInputListener;
import app.ui.focus.VodPageStack;
import app.dalretix.DalreTixFragment;
import app.dalretix.MovieDetailsPage;
import app.dalretix.VodMainFragment;
import app.dalretix.VodSearchFragment;
import io.reactivex.schedulers.Schedulers;
import speech.SpeechRecognizer;
import app.update.UpdateManager;

import java.util.ArrayList;
import java.util.Objects;

import databinding.VodActivityMainBinding;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import homeutils.VoiceHelper;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_MODE = 0;
    private static final String TAG = "Vod/Main";
    private VodMainFragment mainKindFragment;
    private DalreTixFragment dalreTixFragment;
    private MainHandler mHandler;
    /**
     * Holds the intent extras only when no starting page was chosen. MainHandler forwards them
     * once on message 85 and then clears them.
     */
    private Bundle othAppBundle;
    private View contentV;

    /**
     * Releases the shared page stack and subtitle singletons. It detaches the listener by nulling
     * its activity field, so a late UpdateManager callback returns early instead of touching this
     * activity. Then it finishes the activity.
     */
    @Override
    public void onActivityDestroyed() {
        MLog.d(TAG, "execExDestroy");
        VodPageStack.getInstance().clear(this);
        SubStorager.Ins().release();
        SubHelper.Ins().release();
        if (mOnActListener != null) {
            mOnActListener.activity = null;
            mOnActListener = null;
        }
        finish();
    }

    /**
     * 是否是后台唤醒界面
     */
    private boolean isBackagegroud;

    private static final float SCALE_FOCUSED = 1.2f;
    private static final float SCALE_NORMAL = 1.0f;
    private static final int ANIMATION_DURATION = 200; // 动画时间
    private VodActivityMainBinding goMainBinding;
    private VoiceHelper voiceHelper;

    /**
     * Stays null until onCreate reads the intent, where 2 is the default when the extra is absent.
     * onPause resets it to null.
     */
    private Integer fragment_Flag = null;

    /**
     * Reports the current permission state to the listener only when the network is connected and
     * the activity did not just return from being stopped. The flag is cleared after every call,
     * so only the first network change after such a restart is skipped.
     */
    @Override
    public void onNetworkChanged(boolean isNetworkConnect) {
        if (isNetworkConnect && !isBackagegroud) {
            mOnActListener.onAct(UpdateManager.getInstance().hasPermission(), "");
        }
        isBackagegroud = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.d(TAG, "onActivityResult " + data + " requestCode " + requestCode);
        // Only the result for request code 0xFFFE that carries data is handled. The recognised
        // strings are processed on a background scheduler and passed to the voice input listener.
        if (requestCode == 0xFFFE && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            SpeechRecognizer.getInstance().handleResults(this, results).runOn(Schedulers.io())
                    .onResult(text -> new VoiceInputListener(this).onVoiceResult(text)).start();
        }
    }

    @Override
    public void onBackPressed() {
        // In a full-screen details page, back first sends message 57 to the page's handler while
        // its control or menu panel is visible. Otherwise it restores the focus border and leaves
        // full screen. Returning early stops the default back handling in both cases.
        BaseFragment fragment = VodPageStack.getInstance().getTop();
        Objects.toString(fragment);
        if (fragment instanceof MovieDetailsPage) {
            MovieDetailsPage mainFragment = (MovieDetailsPage) fragment;
            if (mainFragment.fullScreen) {
                if (mainFragment.ctrlRoot.isShown() || mainFragment.menuRoot.isShown()) {
                    Utils.sendMsg(mainFragment.handler, 57);
                } else {
                    mainFragment.focusBorder.setVisible(true);
                    mainFragment.toggleFullScreen();
                }
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Each category tile's tag must hold a decimal number, which is parsed and matched against
        // Primary_label Type_id. For example, a tag of "3" queries Type_id == 3. If no row
        // matches, unique() yields null and the click does nothing.
        switch (view.getId()) {
            case R.id.dsj_img_v:
            case R.id.dm_img_v:
            case R.id.yy_img_v:
            case R.id.js_img_v:
            case R.id.zy_img_v:
            case R.id.se_img_v:
            case R.id.movie_img_v:
                long tag = Long.parseLong(String.valueOf(view.getTag()));
                QueryBuilder queryBuilder = MovieCacheManager.getInstance().dataDb.daoSession.getPrimary_labelDao().queryBuilder();
                WhereCondition condition = Primary_labelDao.Properties.Type_id.eq(tag);
                WhereCondition[] moreConditions = new WhereCondition[0];
                queryBuilder.where(condition, moreConditions);
                Primary_label labelEntity = (Primary_label) queryBuilder.unique();
                if (labelEntity != null) {
                    // resetSavedState is called before each new VodMainFragment, both here and in
                    // onCreate.
                    VodMainFragment.resetSavedState();
                    mainKindFragment = new VodMainFragment(labelEntity);
                    super.changeFragment(mainKindFragment);
                }
                break;
            case R.id.home_ex_history_v:
                // The history entry passes true and the favourites entry passes false. onCreate
                // uses the same mapping for fragment_Flag values 0 and 1.
                super.changeFragment(new DalreTixFragment(true));
                break;
            case R.id.home_ex_fav_v:
                super.changeFragment(new DalreTixFragment(false));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDisableDns(true);
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        goMainBinding = DataBindingUtil.setContentView(this, R.layout.vod_activity_main);
        toString();
        enableAutoStart(false);

        // Clears the background of the content view and of every ancestor, walking getParent until
        // it returns null.
        contentV = findViewById(android.R.id.content);
        View view = contentV;
        while (view != null) {
            view.setBackgroundResource(0);
            view = (View) view.getParent();
        }
        // The handler is created here and also handed to the base class, which is why its messages
        // can reach this activity.
        setParentHandler(mHandler = new MainHandler(this));
        Intent intent = getIntent();
        Parcelable parcelable = null;
        // Start page precedence: a Primary_label parcel comes first, then a Movie_list parcel,
        // then fragment_Flag 0 (history) or 1 (favourites). With the default flag 2 the extras are
        // kept in othAppBundle. Any other flag, such as 5, opens no page and keeps no extras.
        if (intent != null) {
            parcelable = intent.getParcelableExtra(getString(R.string.load_datas));
            fragment_Flag = intent.getIntExtra("fragment_Flag", 2);
        }
        if (parcelable instanceof Primary_label) {
            Primary_label labelEntity = (Primary_label) parcelable;
            VodMainFragment.resetSavedState();
            mainKindFragment = new VodMainFragment(labelEntity);
            super.changeFragment(mainKindFragment);
        } else if (parcelable instanceof Movie_list) {
            Movie_list movieBean = (Movie_list) parcelable;
            changeFragment(MovieDetailsPage.newInstance(this, movieBean));
        } else if (fragment_Flag != 2) {
            switch (fragment_Flag) {
                case 0:
                    dalreTixFragment = new DalreTixFragment(true);
                    super.changeFragment(dalreTixFragment);
                    break;

                case 1:
                    dalreTixFragment = new DalreTixFragment(false);
                    super.changeFragment(dalreTixFragment);
                    break;
            }
        } else {
            othAppBundle = intent.getExtras();
        }

        // Empties the "NEW_VOD_SP" preference store on every onCreate.
        com.blankj.utilcode.util.SPUtils.getInstance("NEW_VOD_SP").clear();
        goMainBinding.movieImgV.setOnClickListener(this);
        goMainBinding.dmImgV.setOnClickListener(this);
        goMainBinding.zyImgV.setOnClickListener(this);
        goMainBinding.seImgV.setOnClickListener(this);
        goMainBinding.jsImgV.setOnClickListener(this);
        goMainBinding.yyImgV.setOnClickListener(this);
        // The search tile opens VodSearchFragment with a Bundle holding id 1.
        goMainBinding.searchV.setOnClickListener(view12 -> {
            long id = 1;
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            changeFragment(VodSearchFragment.newInstance(bundle));
        });
        goMainBinding.dsjImgV.setOnClickListener(this);
        goMainBinding.homeExFavV.setOnClickListener(this);
        goMainBinding.homeExHistoryV.setOnClickListener(this);

        // One FocusScaleListener instance is shared by all seven views given it below.
        FocusScaleListener focusListener = new FocusScaleListener(this);
        goMainBinding.movieImgV.setOnFocusChangeListener(focusListener);
        goMainBinding.dmImgV.setOnFocusChangeListener(focusListener);
        goMainBinding.zyImgV.setOnFocusChangeListener(focusListener);
        goMainBinding.searchV.setOnFocusChangeListener(focusListener);
        goMainBinding.seImgV.setOnFocusChangeListener(focusListener);
        goMainBinding.jsImgV.setOnFocusChangeListener(focusListener);
        goMainBinding.yyImgV.setOnFocusChangeListener(focusListener);
        // Registers the first listener. onStart removes it and registers a replacement.
        UpdateManager.getInstance().addActListener(mOnActListener = new ActListener(this));
        MGlideModule.appContext = AppMain.ctx();
        // The focus request is posted so it runs after the current message, once the view has been
        // laid out.
        goMainBinding.movieImgV.post(() -> requestMainFocus(this));

        voiceHelper = new VoiceHelper(this, new VoiceInputListener(this));
    }

    @Override
    public boolean handleAppLunch(MeanParser meanParser, Bundle bundle) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Q, SEARCH and key 217 toggle voice input and consume the event. For back at stack depth
        // 1, a details page that is not full screen leaves the page and exits the app; any other
        // top fragment gets the focus moved to the movie tile. Back then falls through to
        // super.onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_Q:
            case KeyEvent.KEYCODE_SEARCH:
            case 217: // voice
                handleVoice();
                return true;
            case KeyEvent.KEYCODE_BACK:
                VodPageStack pageStack = VodPageStack.getInstance();
                if (pageStack.depth == 1) {
                    BaseFragment fragment = pageStack.getTop();
                    Objects.toString(fragment);
                    if (fragment instanceof MovieDetailsPage) {
                        if (!((MovieDetailsPage) fragment).fullScreen) {
                            onLeavePage();
                            exitApp();
                        }
                    } else {
                        goMainBinding.movieImgV.post(() -> MainActivity.getMainBinding(MainActivity.this).movieImgV.requestFocus());
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing a voice key stops listening if it is still active, so listening started on key
        // down ends on key up. The key-up event is consumed either way.
        switch (keyCode) {
            case KeyEvent.KEYCODE_Q:
            case KeyEvent.KEYCODE_SEARCH:
            case 217: // voice
                if (voiceHelper.listening) {
                    voiceHelper.stopListening();
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Shows a short toast when recognition is unavailable. Otherwise it flips between start and
     * stop based on the listening flag.
     */
    private void handleVoice() {
        if (!voiceHelper.available) {
            Toast.makeText(this, "语音识别不可用", Toast.LENGTH_SHORT).show();
        } else {
            if (voiceHelper.listening) {
                voiceHelper.stopListening();
            } else {
                voiceHelper.startListening();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fragment_Flag = null;
        MLog.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
    }

    @Override
    public void onReceiverUnregistered() {
        UpdateManager.getInstance().delActListener(mOnActListener);
    }

    @Override
    public void onStart() {
        // Captures the base class's stopped flag before super.onStart, so onNetworkChanged can
        // skip the first event after a restart.
        isBackagegroud = execStoped;
        super.onStart();
        MLog.d(TAG, "onStart");
        MGlideModule.setPaused(false);
        SubStorager.Ins().init(getApplicationContext());
        SubHelper.Ins().startInitSubCfg(getApplicationContext());
        // The old listener is unregistered and its activity is nulled, so any callback already
        // queued for it returns early. A new listener is then registered.
        if (mOnActListener != null) {
            UpdateManager.getInstance().delActListener(mOnActListener);
            mOnActListener.activity = null;
        }
        UpdateManager.getInstance().addActListener(mOnActListener = new ActListener(this));
    }

    private ActListener mOnActListener;

    /**
     * onAct posts FinishWithResult to the UI thread through runOnUiThread. A null activity, set on
     * teardown or replacement, makes it a no-op.
     */
    public static final class ActListener extends OnSimpleActListener {
        public MainActivity activity;

        public ActListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAct(boolean isPermission, String description) {
            if (activity == null) return;
            activity.runOnUiThread(new FinishWithResult(this, isPermission, description));
        }
    }

    public static final class MainHandler extends Handler {
        public MainActivity activity;

        public MainHandler(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null) return;
            switch (msg.what) {
                // Forwards the stored extras to this same handler as message 84, then clears them,
                // so they are delivered at most once.
                case 85:
                    if (MainActivity.getOthAppBundle(activity) != null) {
                        Utils.sendMsg(this, MainActivity.getOthAppBundle(activity), 84);
                        MainActivity.clearOthAppBundle(activity);
                    }
                    break;
                case 87: {
                    Bundle bundle = msg.getData();
                    // A null message bundle is treated as empty speech.
                    CharSequence speech = bundle == null ? "" : bundle.getString(AppMain.res().getString(R.string.speech_final_speak));
                    if (!TextUtils.isEmpty(speech)) {
                        Objects.requireNonNull(SpeechRecognizer.getInstance());
                    }
                }
                break;
            }
        }
    }

    /**
     * These static accessors give the nested classes and callers that hold a MainActivity
     * reference access to its private binding, voice helper and extras.
     */
    public static void requestMainFocus(MainActivity main) {
        main.goMainBinding.movieImgV.requestFocus();
    }

    public static VoiceHelper getVoiceHelper(MainActivity main) {
        return main.voiceHelper;
    }

    public static Bundle getOthAppBundle(MainActivity main) {
        return main.othAppBundle;
    }

    public static void clearOthAppBundle(MainActivity main) {
        main.othAppBundle = null;
    }

    public static VodActivityMainBinding getMainBinding(MainActivity main) {
        return main.goMainBinding;
    }

}
