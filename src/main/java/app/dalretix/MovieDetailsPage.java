/*
 * Shows one movie's details beside an embedded ijkplayer video view that can go full screen, with
 * an episode popup, a recommendation row and a settings menu. Loading is a chain of handler
 * messages: details come from playerManager or the local database (34), updateMovieDetailLayout
 * sends 51 to request the history record, and message 35 resets the player and starts LoadUrlTask,
 * after which SetVideoPathTask and the player listeners continue on the UI thread. The nested
 * classes reach the page through a page field and check it for null. Timers are messages too: 57
 * hides the controls, 58 refreshes the seek bar, 56 saves progress and 51 doubles as a retry
 * watchdog.
 */
package app.dalretix;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.MkcpPlayer.network.ProxyConfig;
import com.google.gson.Gson;
import com.blankj.utilcode.util.SPUtils;
import com.vellanex.data.db.MovieDetailDao;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.datas.DetailsRvItem;
import com.models.vod.datas.LocalMovie;
import com.models.vod.datas.MovieDetail;
import com.models.vod.datas.Movie_list;
import com.models.vod.views.MSeekBar;
import com.models.crvod.views.focus.AbsFocusBorder;
import com.models.crvod.views.focus.DrawableFocusBorder;
import com.models.crvod.views.focus.FocusOptionsFactory;
import com.models.vod.views.medias.IjkVideoView;
import com.utils.AppMain;
import com.widget.subtitle.utils.SubStorager;
import com.widget.subtitle.widget.SimpleSubtitleView;
import com.widget.subtitle.widget.SubLangWindow;
import com.widget.subtitle.widget.utils.SubHelper;

import app.vod.ui.MovieListAdapter;
import app.vod.ui.SourceCateAdapter;
import app.vod.ui.VodJujiAdapter;
import base.BaseFragment;
import app.cache.MovieCacheManager;
import clicklistener.OnItemClickListener;
import app.ui2.MovieItemDecoration;
import listeners.MovieItemListener;
import listener.OnItemFocusListener;
import listener.OnItemKeyListener;
import listener.OnSeekChangeListener;
import menu.MenuAdapter;
import menu.SubMenuAdapter;
import popup.EpisodePopup;
import popup.IntroPopup;
import subsetting.SubtitleSettingsDialog;
import app.ui.focus.LocaleUtils;
import app.ui.focus.VodPageStack;
import app.update.UpdateManager;
import app.vod.CyroToManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

public final class MovieDetailsPage extends BaseFragment
{

	/**
	 * Inflated once and kept until onDestroyView clears it; while it is non-null, onCreateView
	 * skips the whole build-and-wire block and reuses the same views.
	 */
	public ViewGroup rootView;
	/**
	 * Focus outline for the page; the focus and click listeners move it with onFocus and hide it
	 * with onFocus(null, null) and setVisible(false).
	 */
	public DrawableFocusBorder focusBorder;

	public MovieListAdapter contentAdapter;
	public HorizontalGridView menuGrid, subMenuGrid;
	public MenuAdapter episodeAdapter;
	public SubMenuAdapter settingAdapter;
	/**
	 * movieListItem is the movie from the fragment arguments; currentMovie is the one being shown,
	 * taken from the constructor or else from the arguments, and replaced when a recommendation is
	 * clicked.
	 */
	public Movie_list movieListItem, currentMovie;
	public MovieDetail movieDetail;

	/**
	 * Episode popup, created once in updateMovieDetailLayout and taken apart field by field in
	 * onDestroyView.
	 */
	public EpisodePopup controlPanel;
	public RelativeLayout ctrlRoot, rootLayout;

	public LinearLayout loadRoot, tipsRoot, menuRoot, contentRoot;
	/**
	 * True while videoParent fills its parent; toggleFullScreen derives it from the current layout
	 * width, and the key, click and focus listeners branch on it.
	 */
	public boolean fullScreen;
	public AppCompatTextView playTipsText;
	public AppCompatTextView titleText, langText, areaText, durationText, directorText, actorText, introText, ctrlTitleText, timeText, endTimeText, loadSpeedText;
	public RecyclerView contentList;
	public AppCompatButton qpButton, jsButton, favButton;

	public IjkVideoView videoView;

	public SimpleSubtitleView subtitleView;

	public AppCompatImageButton playButton;
	public AppCompatImageView loadingImage, pauseIcon;
	public MSeekBar seekBar;
	public AnimationDrawable loadingAnim;
	public ObjectAnimator rotateAnimator;
	public FrameLayout videoParent;
	public FrameLayout.LayoutParams videoParentParams;
	/**
	 * Cleared by VIDEO_RENDERING_START together with tipsShown; message 1001 switches to full
	 * screen only while both are false.
	 */
	public boolean firstFrameShown = false;
	/**
	 * Length in ms of one D-pad seek step: 30 s normally, widened to 60 s by message 1004 after a
	 * seek and narrowed again by the next refresh in message 58.
	 */
	public int seekWindowMs = 30000;
	public boolean tipsShown = false;
	/**
	 * Position that the current run of D-pad seek presses counts from; -1 means no run is in
	 * progress, so the next press starts from the live position. seekStepCount is the signed
	 * number of steps taken from it.
	 */
	public int seekBasePos = -1;
	public int seekStepCount = 0;
	/**
	 * Media length in ms, set in onPrepared; while it is zero message 58 leaves the bar and labels
	 * untouched.
	 */
	public long durationMs;
	/**
	 * durationMs formatted for the end-time label, reused by each refresh and preview.
	 */
	public String durationLabel;
	// General info fetch (parallel async)
	public String actorName = "";
	public String directorName = "";
	public String areaName = "";
	public String langName = "";
	public String durationValue = "";

	/**
	 * Delivers subtitle language picks to subLangListener between onStart and onPause; released in
	 * onDestroy.
	 */
	public SubLangWindow subLangWindow;
	public SubLangHandler subLangListener;
	/**
	 * Single handler for every timer, result and retry message of the page; it drops messages once
	 * its page is null or stopped.
	 */
	public DetailsMessageHandler handler;

	public DetailsActListener actListener;
	public CyroToManager playerManager;
	public RvItemListener rvItemListener;
	public MovieDetailsPage.DetailsClickListener clickListener;
	public DetailsFocusListener focusListener;
	public DetailsKeyListener keyListener;
	public PlayerPreparedListener preparedListener;
	/**
	 * movieRecord is the stored entry for the movie (favourite flag, episode index, play URL);
	 * historyRecord is the record delivered with message 35 and is the one saveProgress writes.
	 * Playback only starts once both exist.
	 */
	public LocalMovie movieRecord, historyRecord;

	/**
	 * One item per audio track of the prepared media: key is the numbered label, val the player's
	 * own track index as text.
	 */
	public ArrayList<DetailsRvItem> audioTracks = new ArrayList<>();
	/**
	 * Position in audioTracks that the user last picked; onPrepared selects it again, so the
	 * choice carries over to the next episode or reload while that position still exists.
	 */
	public int selectedAudioIndex = -1;

	/**
	 * Chosen sub-item position for each settings row, indexed like episodeAdapter's rows; null
	 * means nothing chosen yet. updateMovieDetailLayout sizes it, and message 82 inserts or
	 * removes the audio row's slot to keep both aligned.
	 */
	public Integer[] settingValues;
	/**
	 * Set by messages 83 and 84 and consumed once by message 35; when true, the next episode
	 * starts from the beginning instead of at its saved progress.
	 */
	public Boolean autoPlayNext = Boolean.FALSE;
	/**
	 * Label of the row whose options currently fill settingAdapter; the sub-item click handler
	 * branches on it.
	 */
	public String settingCategory;
	public FocusRestoreTask focusRestoreTask;
	public PlayerInfoListener infoListener;
	public PlayerCompletionListener completionListener;
	public PlayerErrorListener errorListener;
	public SeekBarListener seekListener;

	/**
	 * needsReload is copied from stopped in onResume and tokenExpired is set in message 35; either
	 * makes prepareVideo clear both and send 51. playerPrepared is true only from onPrepared until
	 * releasePlayer or a player error.
	 */
	public boolean favorite, needsReload, tokenExpired, playerPrepared;
	/**
	 * When set, message 35 resets the saved progress to zero, and message 59 starts playback after
	 * its seek and then clears it.
	 */
	public AtomicBoolean seekPending;

	/**
	 * Countdown of outstanding info lookups: set to 5 by fetchDetailInfo and lowered by each
	 * message 1005.
	 */
	public volatile int pendingInfoCount = 0;

	/**
	 * Android recreates fragments through the no-arg constructor; currentMovie is then filled from
	 * the arguments in onCreate.
	 */
	public MovieDetailsPage()
	{
	}

	public MovieDetailsPage(Movie_list data)
	{
		currentMovie = data;
	}


	/**
	 * Stores the movie in the arguments under the load_datas key so onCreate can read it back
	 * after the fragment is recreated, and also hands it to the constructor.
	 */
	public static MovieDetailsPage newInstance(final Context ctx, final Movie_list data)
	{
		final MovieDetailsPage listPage = new MovieDetailsPage(data);
		final Bundle bundle = new Bundle();
		bundle.putParcelable(ctx.getString(R.string.load_datas), data);
		listPage.setArguments(bundle);
		return listPage;
	}


	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Everything created here lives as long as the fragment, not its view, so it survives each
		// onDestroyView and onCreateView pair.
		handler = new DetailsMessageHandler(this);
		playerManager = CyroToManager.getInstance();
		if(null != getArguments())
			movieListItem = getArguments().getParcelable(getString(R.string.load_datas));
		// The movie given to the constructor wins; the argument copy only fills in after
		// recreation.
		if(null == currentMovie)
			currentMovie = movieListItem;
		actListener = new DetailsActListener(this);
		rvItemListener = new RvItemListener(this);
		clickListener = new MovieDetailsPage.DetailsClickListener(this);
		focusListener = new DetailsFocusListener(this);
		keyListener = new DetailsKeyListener(this);
		preparedListener = new PlayerPreparedListener(this);
		focusRestoreTask = new FocusRestoreTask(this);
		infoListener = new PlayerInfoListener(this);
		completionListener = new PlayerCompletionListener(this);
		errorListener = new PlayerErrorListener(this);
		seekListener = new SeekBarListener(this);
		// prepareVideo treats a null seekPending as not yet created and returns, so calls before
		// this line do nothing.
		seekPending = new AtomicBoolean(false);
		subLangWindow = new SubLangWindow(getContext());
		subLangListener = new SubLangHandler(this);
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// The views are built and wired only once per view lifecycle; a retained rootView skips
		// this block.
		if(null == rootView)
		{
			// Loads the player's native libraries; the profiling begun here is ended in
			// onDestroyView.
			IjkMediaPlayer.loadLibrariesOnce(null);
			IjkMediaPlayer.native_profileBegin("libijkplayer.so");

			fullScreen = false;
			rootView = (ViewGroup)inflater.inflate(R.layout.movie_details_layout, container, false);

			RectF borderRectF = new RectF();
			ViewGroup parent = rootView;
			Objects.requireNonNull(parent, "The FocusBorder parent cannot be null");
			Drawable drawable = parent.getContext().getDrawable(R.drawable.focus_2);
			DrawableFocusBorder focusBorder = new DrawableFocusBorder(parent.getContext(), borderRectF, drawable);
			parent.addView(focusBorder, new ViewGroup.LayoutParams(1, 1));
			this.focusBorder = focusBorder;
			focusBorder.setVisible(false);

			titleText = rootView.findViewById(R.id.movie_details_title_v);
			langText = rootView.findViewById(R.id.movie_details_yy_v);
			areaText = rootView.findViewById(R.id.movie_details_dq_v);
			durationText = rootView.findViewById(R.id.movie_details_sc_v);
			directorText = rootView.findViewById(R.id.movie_details_dy_v);
			actorText = rootView.findViewById(R.id.movie_details_zy_v);
			introText = rootView.findViewById(R.id.movie_details_jj_v);
			contentList = rootView.findViewById(R.id.movie_details_content_list);
			qpButton = rootView.findViewById(R.id.movie_details_qp_v);
			jsButton = rootView.findViewById(R.id.movie_details_js_v);
			favButton = rootView.findViewById(R.id.movie_details_fav_v);
			videoView = rootView.findViewById(R.id.movie_details_video_v);
			subtitleView = rootView.findViewById(R.id.subtitle_view);
			videoParent = rootView.findViewById(R.id.movie_details_video_parent_V);
			rootLayout = rootView.findViewById(R.id.details_root_v);
			contentRoot = rootView.findViewById(R.id.movie_details_content_root_v);
			seekBar = rootView.findViewById(R.id.movie_details_seek_v);
			ctrlRoot = rootView.findViewById(R.id.movie_details_ctrl_root_v);
			ctrlTitleText = rootView.findViewById(R.id.movie_details_ctrl_title_v);
			playButton = rootView.findViewById(R.id.movie_details_play_v);
			timeText = rootView.findViewById(R.id.movie_details_time_v);
			endTimeText = rootView.findViewById(R.id.movie_details_end_time_v);
			loadRoot = rootView.findViewById(R.id.movie_details_load_root_v);
			tipsRoot = rootView.findViewById(R.id.details_tips_root_v);
			menuRoot = rootView.findViewById(R.id.menu_root_v);
			loadSpeedText = rootView.findViewById(R.id.movie_details_load_speed_v);
			loadingImage = rootView.findViewById(R.id.movie_details_load_img_inner_v);
			pauseIcon = rootView.findViewById(R.id.movie_details_ctrl_op_v);
			playTipsText = rootView.findViewById(R.id.movie_details_play_tips_v);
			menuGrid = rootView.findViewById(R.id.menu_gh);
			subMenuGrid = rootView.findViewById(R.id.submenu_gh);
			// One full turn every 500 ms, repeated without end; showLoading starts and cancels it
			// together with loadingAnim.
			rotateAnimator = ObjectAnimator.ofFloat(null, "rotation", 0.0F, 360.0F).setDuration(500);
			loadingAnim = (AnimationDrawable)loadingImage.getDrawable();
			rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

			// Aspect code 4 is the same one the ratio menu applies for 16:9.
			videoView.setAspectRatio(4);
			seekBar.setOnSeekBarChangeListener(seekListener);

			// The same click, focus and key listener objects serve all these views and branch on
			// the view id.
			videoParent.setOnClickListener(clickListener);
			qpButton.setOnClickListener(clickListener);
			jsButton.setOnClickListener(clickListener);
			favButton.setOnClickListener(clickListener);
			playButton.setOnClickListener(clickListener);
			seekBar.setOnClickListener(clickListener);
			pauseIcon.setOnClickListener(clickListener);
			introText.setOnClickListener(clickListener);

			qpButton.setOnFocusChangeListener(focusListener);
			jsButton.setOnFocusChangeListener(focusListener);
			favButton.setOnFocusChangeListener(focusListener);
			playButton.setOnFocusChangeListener(focusListener);
			seekBar.setOnFocusChangeListener(focusListener);
			videoParent.setOnFocusChangeListener(focusListener);
			introText.setOnFocusChangeListener(focusListener);

			videoParent.setOnKeyListener(keyListener);
			qpButton.setOnKeyListener(keyListener);
			jsButton.setOnKeyListener(keyListener);
			favButton.setOnKeyListener(keyListener);
			playButton.setOnKeyListener(keyListener);
			seekBar.setOnKeyListener(keyListener);
			introText.setOnKeyListener(keyListener);
			videoView.setOnKeyListener(keyListener);

			videoView.setOnPreparedListener(preparedListener);
			videoView.setOnInfoListener(infoListener);
			videoView.setOnCompletionListener(completionListener);
			videoView.setOnErrorListener(errorListener);

			// Recommendations scroll horizontally.
			contentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

			contentList.addItemDecoration(new MovieItemDecoration(getContext()));

			rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(new GlobalFocusLogger());

			// The adapter outlives the view and is dropped only in onDestroy, so an existing one
			// is reused and bound to the new list, border and listener.
			if(null == contentAdapter)
			{
				contentAdapter = new MovieListAdapter(getContext());
			}
			contentAdapter.addRvItemListener(rvItemListener);
			contentAdapter.recyclerView = contentList;
			contentAdapter.focusBorder = this.focusBorder;

			contentList.setAdapter(contentAdapter);

			settingAdapter = new SubMenuAdapter(subMenuGrid);
			subMenuGrid.setAdapter(settingAdapter);
			// UP on a sub-item closes the whole menu and gives focus back to the video area after
			// the next layout pass.
			settingAdapter.setOnItemKeyListener(new OnItemKeyListener()
			{
				@Override
				public void onItemKey(int pos, int key)
				{
					if(key == KeyEvent.KEYCODE_DPAD_UP)
					{
						menuRoot.setVisibility(View.GONE);
						ctrlRoot.post(() -> LocaleUtils.setFocusState(videoParent, true, true));
					}
				}
			});

			// Each focus move inside the sub-menu pushes the 5 s auto-hide (message 57) back by
			// cancelling and re-sending it.
			settingAdapter.setOnItemFocusChangeListener(new OnItemFocusListener()
			{
				@Override
				public void onItemFocus(int pos, boolean hasFocus)
				{
					if(hasFocus)
					{
						Utils.removeMsg(handler, 57);
						Utils.sendMsg(handler, 57, 5000L);
					}
				}
			});

			settingAdapter.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(final int pos)
				{
					// Branches on the row whose options are shown, matched by its localized label.
					if(AppMain.res().getString(R.string.subtitle).equals(settingCategory))
					{
						if(null != subLangListener)
						{
							// The last subtitle entry opens the subtitle settings dialog; any
							// other position picks the value at the same index of sub_val_arr, so
							// that array must line up with sub_title_arr position by position.
							if(pos == settingAdapter.getItemCount() - 1)
							{
								final FragmentActivity activity = getActivity();
								final SimpleSubtitleView view = subtitleView;
								if(null != activity)
								{
									final DialogFragment dialog = new SubtitleSettingsDialog(view);
									final FragmentManager manager = activity.getSupportFragmentManager();
									dialog.show(manager, "SubSetMainPage");
								}
							}
							else
							{
								final Resources res = AppMain.res();
								final String[] langVals = res.getStringArray(R.array.sub_val_arr);
								subLangListener.onSubLang(settingAdapter.getItem(pos), langVals[pos]);
							}
						}
					}
					else if(AppMain.res().getString(R.string.audio_track).equals(settingCategory))
					{
						if(audioTracks != null && pos < audioTracks.size())
						{
							// val is the player's own track index, not the list position; the
							// position is kept in selectedAudioIndex so onPrepared can restore it.
							int trackId = Integer.parseInt(audioTracks.get(pos).getVal());
							IjkMediaPlayer ijkMediaPlayer = videoView.mMediaPlayer;
							if(null != ijkMediaPlayer)
								ijkMediaPlayer.selectTrack(trackId);
							selectedAudioIndex = pos;
						}
					}
					else if(AppMain.res().getString(R.string.ratio).equals(settingCategory))
					{
						final String resRate = settingAdapter.getItem(pos);
						if(AppMain.res().getString(R.string.res_4_3).equals(resRate))
						{
							// Ratio labels map to the video view's aspect codes: 4:3 to 5, 16:9 to
							// 4 and 21:9 to 6; any other label changes nothing.
							setAspectRatio(MovieDetailsPage.this, 5);
						}
						else if(AppMain.res().getString(R.string.res_16_9).equals(resRate))
						{
							setAspectRatio(MovieDetailsPage.this, 4);
						}
						else if(AppMain.res().getString(R.string.res_21_9).equals(resRate))
						{
							setAspectRatio(MovieDetailsPage.this, 6);
						}
					}
					else if(AppMain.res().getString(R.string.speed).equals(settingCategory))
					{
						final String speedItem = settingAdapter.getItem(pos);
						// Matched against fixed labels; a speed_arr entry that matches none of
						// them leaves the speed unchanged.
						if(speedItem.equals("0.75X"))
						{
							videoView.setSpeed(0.75f);
						}
						else if(speedItem.equals("1.0X"))
						{
							videoView.setSpeed(1.0f);
						}
						else if(speedItem.equals("1.25X"))
						{
							videoView.setSpeed(1.25f);
						}
						else if(speedItem.equals("1.5X"))
						{
							videoView.setSpeed(1.5f);
						}
					}
					else if(AppMain.res().getString(R.string.decoder_mode).equals(settingCategory))
					{
						final String decMode = settingAdapter.getItem(pos);

						if(AppMain.res().getString(R.string.hw_dec).equals(decMode))
						{
							// After switching the decoder, message 51 saves progress and requests
							// the history record again.
							videoView.setHardwareDecoding(true);
							Utils.sendMsg(handler, 51);
						}
						else if(AppMain.res().getString(R.string.sf_dec).equals(decMode))
						{
							videoView.setHardwareDecoding(false);
							Utils.sendMsg(handler, 51);
						}
					}
					// Records the pick under the row episodeAdapter has focused, then hides the
					// menu at once; settingValues must already exist, which
					// updateMovieDetailLayout ensures.
					settingValues[episodeAdapter.focusedIndex] = pos;
					Utils.sendMsg(handler, 57);
				}
			});

			// Holds the top-level settings rows; the episode row opens the episode popup instead
			// of showing a sub-list.
			episodeAdapter = new MenuAdapter(menuGrid);
			menuGrid.setAdapter(episodeAdapter);
			episodeAdapter.setOnItemKeyListener(new OnItemKeyListener()
			{
				@Override
				public void onItemKey(int pos, int key)
				{
					if(key == KeyEvent.KEYCODE_DPAD_UP)
					{
						// On the episode row UP opens the episode popup when one exists; any other
						// row, or a missing popup, goes on to the sub-menu through
						// SubMenuFocusTask.
						if(AppMain.res().getString(R.string.episode).equals(episodeAdapter.getItem(pos)))
						{
							final EpisodePopup popup = controlPanel;
							if(null != popup)
							{
								popup.show(rootView);
								return;
							}
						}
						subMenuGrid.post(new SubMenuFocusTask(MovieDetailsPage.this, pos));
					}
				}
			});

			episodeAdapter.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(int pos)
				{
					if(AppMain.res().getString(R.string.episode).equals(episodeAdapter.getItem(pos)))
					{
						final EpisodePopup popup = controlPanel;
						if(null != popup)
							popup.show(rootView);
					}
				}
			});
			episodeAdapter.setOnItemFocusChangeListener(new OnItemFocusListener()
			{
				@Override
				public void onItemFocus(int pos, boolean hasFocus)
				{
					// The sub-item marked for this row is un-activated first; a row with no pick
					// uses -1.
					final int selected = settingValues[pos] == null ? -1 : settingValues[pos];
					final BaseViewHolder holder = (BaseViewHolder)settingAdapter.gridView.findViewHolderForAdapterPosition(selected);
					if(null != holder)
						holder.itemView.setActivated(false);
					if(hasFocus)
					{
						Utils.removeMsg(handler, 57);
						String selectName = episodeAdapter.getItem(pos);
						// Each row refills settingAdapter with its own options and records which
						// row they belong to; the episode row gets an empty list, since episodes
						// are picked in the popup.
						if(AppMain.res().getString(R.string.episode).equals(selectName))
						{
							List<String> mTempData = new ArrayList<>();
							settingAdapter.setList(mTempData);
							settingCategory = AppMain.res().getString(R.string.episode);
						}
						else if(AppMain.res().getString(R.string.subtitle).equals(selectName))
						{
							final List<String> subDatas = Arrays.asList(AppMain.res().getStringArray(R.array.sub_title_arr));
							settingAdapter.setList(subDatas);
							settingCategory = AppMain.res().getString(R.string.subtitle);
						}
						else if(AppMain.res().getString(R.string.audio_track).equals(selectName))
						{
							List<String> mTempData = new ArrayList<>();
							// Audio options are the numbered labels collected in onPrepared.
							for(DetailsRvItem track : audioTracks)
								mTempData.add(track.getKey());
							settingAdapter.setList(mTempData);
							settingCategory = AppMain.res().getString(R.string.audio_track);
						}
						else if(AppMain.res().getString(R.string.ratio).equals(selectName))
						{
							List<String> resDatas = Arrays.asList(AppMain.res().getStringArray(R.array.resolution_arr));
							settingAdapter.setList(resDatas);
							settingCategory = AppMain.res().getString(R.string.ratio);
						}
						else if(AppMain.res().getString(R.string.speed).equals(selectName))
						{
							List<String> speedDatas = Arrays.asList(AppMain.res().getStringArray(R.array.speed_arr));
							settingAdapter.setList(speedDatas);
							settingCategory = AppMain.res().getString(R.string.speed);
						}
						else if(AppMain.res().getString(R.string.decoder_mode).equals(selectName))
						{
							final List<String> decModeDatas = Arrays.asList(AppMain.res().getStringArray(R.array.decode_arr));
							settingAdapter.setList(decModeDatas);
							settingCategory = AppMain.res().getString(R.string.decoder_mode);
						}
						// The 5 s auto-hide restarts once the options are refilled.
						subMenuGrid.post(new SubMenuScrollTask(MovieDetailsPage.this, pos));
						Utils.sendMsg(handler, 57, 5000L);
					}
				}
			});
		}

		// Runs on every onCreateView, not only the first; it does nothing until movieDetail is
		// known.
		prepareVideo();

		// On first creation the details are requested from playerManager; when the view is rebuilt
		// with details already loaded, message 34 reads them from the database and rebuilds the
		// layout.
		if(null != movieListItem)
		{
			if(null == movieDetail)
			{
				playerManager.startMovieDetails(getContext(), movieListItem, handler);
			}
			else
			{
				Utils.sendMsg(handler, 34);
			}
		}

		// Also registered in onResume and removed in onPause.
		UpdateManager.getInstance().addActListener(actListener);

		// Posted so focus is requested after the new views have been laid out.
		playButton.post(() -> LocaleUtils.setFocusState(qpButton, true, true));
		return rootView;
	}


	/**
	 * Handles the recommendation row: a click switches the page to another movie in place, focus
	 * tracks the selected index, and UP gives focus back to the buttons above.
	 */
	public static final class RvItemListener implements MovieItemListener
	{
		public MovieDetailsPage page;

		public RvItemListener(MovieDetailsPage page)
		{
			this.page = page;
		}

		@Override
		public void onItemClick(final View view, final int pos)
		{
			if(null == page)
				return;
			final MovieListAdapter adapter = page.contentAdapter;
			final Movie_list item;
			// An out-of-range position leaves currentMovie null, which is then passed on to
			// startMovieDetails.
			if(pos >= 0 && pos < adapter.itemCount)
			{
				adapter.selectedIndex = pos;
				item = adapter.movies.get(pos);
			}
			else
			{
				item = null;
			}
			page.currentMovie = item;
			// Empties the row until message 30 delivers the new movie's recommendations.
			page.contentAdapter.setMovies(null);
			page.contentAdapter.hideFocusBorder(false);
			page.videoView.setRender(1);
			// saveProgress must run before releasePlayer: it only writes while playerPrepared is
			// true, and releasePlayer clears that flag.
			page.saveProgress();
			page.releasePlayer();
			page.showLoading(false);
			page.showControls(false, false, false, false);
			page.fullScreen = false;
			page.playerPrepared = false;
			page.needsReload = false;
			page.favorite = false;
			page.titleText.setText("");
			page.langText.setText("");
			page.areaText.setText("");
			page.durationText.setText("");
			page.directorText.setText("");
			page.actorText.setText("");
			page.introText.setText("");
			page.ctrlTitleText.setText("");
			page.timeText.setText("");
			page.endTimeText.setText("");
			page.loadSpeedText.setText("");
			// With movieDetail and historyRecord dropped, prepareVideo and saveProgress do nothing
			// until the new movie's data arrives.
			page.durationMs = 0;
			page.durationLabel = "";
			page.movieDetail = null;
			page.historyRecord = null;
			// Focus is blocked in the recommendation row and allowed in the top area, and the qp
			// button is focused after layout so the clicked row item does not keep it.
			page.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			LocaleUtils.setFocusState(page.contentRoot, false, false);
			page.rootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			LocaleUtils.setFocusState(page.rootLayout, true, false);
			page.rootLayout.post(() -> LocaleUtils.setFocusState(page.qpButton, true, true));
			page.favButton.setText(page.getString(R.string.sc_tv));
			page.jsButton.setVisibility(View.GONE);

			// Results come back to page.handler, just as on the first load.
			page.playerManager.startMovieDetails(view.getContext(), page.currentMovie, page.handler);
		}

		@Override
		public void onItemFocus(final int pos)
		{
			if(null == page)
				return;
			page.contentAdapter.selectedIndex = pos;
		}


		@Override
		public void onItemKey(final int key)
		{
			if(null == page)
				return;
			if(key == KeyEvent.KEYCODE_DPAD_UP)
			{
				// Same hand-over as after a click, except the top area is unblocked inside the
				// post, after the row has given up focus.
				page.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				LocaleUtils.setFocusState(page.contentRoot, false, false);
				LocaleUtils.setFocusState(page.rootLayout, true, false);
				page.rootLayout.post(() -> {
					page.rootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
					LocaleUtils.setFocusState(page.qpButton, true, true);
				});
			}
		}
	}


	public static final class DetailsActListener extends OnSimpleActListener
	{
		public MovieDetailsPage page;

		public DetailsActListener(MovieDetailsPage page)
		{
			this.page = page;
		}

		@Override
		public void onToken()
		{
			// A token event re-runs prepareVideo, which sends 51 when a reload or an expired token
			// is pending.
			MLog.d("DetailsPage", "MActListener onToken ");
			if(null == page)
				return;
			page.prepareVideo();
		}
	}


	/**
	 * Tears down everything tied to this view tree while the fragment lives on; because rootView
	 * becomes null, the next onCreateView builds it all again.
	 */
	@Override
	public void onDestroyView()
	{
		focusBorder = null;
		showControls(false, false, false, false);
		showLoading(false);
		final EpisodePopup popup = controlPanel;
		if(null != popup)
		{
			final PopupWindow window = popup.popupWindow;
			if(null != window)
			{
				// The dismiss listener is cleared only after dismiss, so it still runs for this
				// dismissal.
				window.dismiss();
				popup.popupWindow.setOnDismissListener(null);
			}
			// The popup and each of its helpers drop their references to one another and to this
			// page's data, so none of them keeps the page reachable.
			final EpisodePopup.EpisodeSelector selector = popup.selector;
			if(null != selector)
			{
				selector.adapter = null;
				popup.selector = null;
			}
			final VodJujiAdapter jujiAdapter = popup.episodeAdapter;
			if(null != jujiAdapter)
			{
				jujiAdapter.release();
				popup.episodeAdapter = null;
			}
			final SourceCateAdapter cateAdapter = popup.sourceAdapter;
			if(null != cateAdapter)
			{
				cateAdapter.itemListeners = null;
				final List items = cateAdapter.sources;
				if(null != items)
				{
					items.clear();
					cateAdapter.sources = null;
				}
				popup.sourceAdapter = null;
			}
			final EpisodePopup.ItemClickHandler itemClickHandler = popup.itemClickHandler;
			if(null != itemClickHandler)
			{
				itemClickHandler.popup = null;
				popup.itemClickHandler = null;
			}
			final EpisodePopup.ItemKeyHandler itemKeyHandler = popup.itemKeyHandler;
			if(null != itemKeyHandler)
			{
				itemKeyHandler.popup = null;
				popup.itemKeyHandler = null;
			}
			popup.popupWindow = null;
			popup.page = null;
			popup.handler = null;
			popup.movieDetail = null;
			popup.episodeList = null;
			popup.sourceList = null;
			popup.localMovie = null;
			popup.contentView = null;
			controlPanel = null;
		}
		// The list drops its adapter and layout manager; the adapter itself is kept for the next
		// view.
		if(null != contentList)
		{
			contentList.setAdapter(null);
			contentList.setLayoutManager(null);
			contentList = null;
		}
		if(null != contentAdapter)
		{
			contentAdapter.recyclerView = null;
			contentAdapter.focusBorder = null;
			contentAdapter.delVodKindListener(rvItemListener);
		}
		if(null != videoView)
		{
			// The player is released before its render is detached and the view reference cleared.
			videoView.release(true);
			videoView.detachRender();
			videoView = null;
		}
		if(null != subtitleView)
		{
			subtitleView.destroy();
		}
		// Removes a pending full-screen focus restore before videoParent is dropped.
		if(null != videoParent)
			videoParent.removeCallbacks(focusRestoreTask);
		// From here on the view fields are null; the handler messages that use them were already
		// removed in onPause, which Android runs before onDestroyView.
		favButton = null;
		jsButton = null;
		qpButton = null;
		endTimeText = null;
		playTipsText = null;
		loadSpeedText = null;
		timeText = null;
		ctrlTitleText = null;
		introText = null;
		actorText = null;
		directorText = null;
		durationText = null;
		areaText = null;
		langText = null;
		titleText = null;
		videoParent = null;
		ctrlRoot = null;
		tipsRoot = null;
		loadRoot = null;
		contentRoot = null;
		rootLayout = null;
		fullScreen = false;
		rootView = null;
		playButton = null;
		pauseIcon = null;
		loadingImage = null;
		loadingAnim = null;
		rotateAnimator = null;
		seekBar = null;

		// Balance the native profiling begin called before the view hierarchy is created.
		IjkMediaPlayer.native_profileEnd();
		super.onDestroyView();
	}


	@Override
	public void onStop()
	{
		super.onStop();

		// Each time the page stops, the current movie is saved as JSON in shared preferences under
		// COUNTINUE_KEY.
		if(currentMovie != null)
		{
			SPUtils.getInstance().put("COUNTINUE_KEY", new Gson().toJson(currentMovie));
		}

	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with delListener in onPause.
		if(null != subLangWindow)
			subLangWindow.addSubLangListener(subLangListener);
	}

	@Override
	public void onResume()
	{
		// stopped is read before super.onResume(); when it is true, the next prepareVideo takes
		// the reload path and sends 51.
		needsReload = stopped;
		super.onResume();
		// Taken off in onPause, so no token reaches a paused or destroyed page.
		UpdateManager.getInstance().addActListener(actListener);
	}

	public static final class PlayerErrorListener
		implements IMediaPlayer.OnErrorListener
	{
		public MovieDetailsPage page;

		public PlayerErrorListener(MovieDetailsPage page)
		{
			this.page = page;
		}

		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra)
		{
			if(null == page)
				return false;
			// The page is marked unprepared first, so the saveProgress inside message 51 writes
			// nothing for the failed player; 51 then requests the history record again.
			page.playerPrepared = false;
			Utils.sendMsg(page.handler, 51);
			return false;
		}
	}

	public static final class PlayerCompletionListener
		implements IMediaPlayer.OnCompletionListener
	{
		public MovieDetailsPage page;

		public PlayerCompletionListener(MovieDetailsPage page)
		{
			this.page = page;
		}

		@Override
		public void onCompletion(IMediaPlayer mp)
		{
			if(null == page)
				return;
			// When the reported position has reached durationMs, saveProgress stores 0.
			page.saveProgress();
			final int size = page.movieDetail.getPlay_url().size();
			// urlIndex is zero-based. With 3 episodes and index 2 this is the last one and the tip
			// is shown; with index 0 the next index is 1, the toast names episode 2 and message 84
			// stores the record and requests it. A single-episode title (size 1, index 0) takes
			// the first branch.
			if(size == page.historyRecord.getUrlIndex() + 1)
			{
				setPlayTipsVisible(page, true);
			}
			else if(size > 1)
			{
				final int nextIndex = page.historyRecord.getUrlIndex() + 1;
				Toast.makeText(page.getContext(), page.getString(R.string.playing_episode, nextIndex + 1), Toast.LENGTH_SHORT).show();
				page.historyRecord.setUrlIndex(nextIndex);
				page.movieRecord.setUrlIndex(nextIndex);
				Utils.sendMsg(page.handler, 84);
			}
		}
	}

	public static final class PlayerInfoListener
		implements IMediaPlayer.OnInfoListener
	{
		public MovieDetailsPage page;

		public PlayerInfoListener(MovieDetailsPage page)
		{
			this.page = page;
		}

		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra)
		{
			if(null == page)
				return false;
			// Returns false in every case.
			switch(what)
			{
				// Buffering finished: cancel the watchdog, clear any drag state, hide loading,
				// restart the one-second refresh after 2 s, push auto-hide back and resume
				// progress saving.
				case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
				{
					Utils.removeMsg(page.handler, 51);
					MovieDetailsPage.setPlayTipsVisible(page, false);
					page.seekListener.tracking = false;
					page.seekBar.dragging = false;
					page.seekBar.seekStep = page.seekBar.defaultSeekStep;
					page.showLoading(false);
					Utils.sendMsg(page.handler, 58, 2000L);
					MovieDetailsPage.resetHideCtrlTimer(page);
					Utils.sendMsg(page.handler, 56);
					break;
				}
				// Buffering began: stop the refresh and arm a 20 s watchdog; if buffering has not
				// ended by then, message 51 runs.
				case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
				{
					Utils.removeMsg(page.handler, 58);
					Utils.sendMsg(page.handler, 51, 20000L);
					page.showLoading(true);
					break;
				}
				// First frame shown: schedule the automatic switch to full screen in 8 s; the
				// flags cleared here are the ones message 1001 checks.
				case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				{
					page.firstFrameShown = false;
					page.tipsShown = false;
					Utils.removeMsg(page.handler, 1001);
					Utils.sendMsg(page.handler, 1001, 8000L);
					break;
				}
				default: break;
			}
			return false;
		}
	}

	/**
	 * Turns user movement of the seek bar into a delayed seek; while tracking is true, the refresh
	 * (58) and progress saving (56) stand still.
	 */
	public static final class SeekBarListener implements OnSeekChangeListener
	{
		public MovieDetailsPage page;
		public boolean tracking;

		public SeekBarListener(MovieDetailsPage page)
		{
			this.page = page;
		}

		/**
		 * Shows the preview time and schedules the real seek as message 59 after 1 s, with the
		 * target in ms as arg1.
		 */
		public final void previewSeekPos(final int ms)
		{
			Utils.removeMsg(page.handler, 57);
			page.timeText.setText(LocaleUtils.formatDuration(ms / 1000));
			page.endTimeText.setText(page.durationLabel);
			Utils.sendMsgArg1(page.handler, ms, 59, 1000L);
		}

		@Override
		public void onStartTrackingTouch(final SeekBar seekBar)
		{}

		@Override
		public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
		{
			// Only user moves on a prepared player count; setProgress calls from the refresh loop
			// arrive with fromUser false.
			if(null == page || !fromUser)
				return;
			if(!page.playerPrepared)
				return;
			tracking = fromUser;
			// Progress scales to ms in long arithmetic: with durationMs 5,400,000, a max of 5,400
			// and progress 2,700, the target is 2,700,000 ms.
			final long seekPos = page.durationMs * progress / seekBar.getMax();

			String.format("onProgressChanged progress=%d seekPos=%d duration=%d increment=%d max=%d", progress, seekPos, page.durationMs, seekBar.getKeyProgressIncrement(), seekBar.getMax());
			previewSeekPos((int)seekPos);
		}

		@Override
		public void onStopTrackingTouch(final SeekBar seekBar)
		{}
	}

	public static final class SubLangHandler implements SubLangWindow.SubLangListener
	{
		public MovieDetailsPage page;

		public SubLangHandler(MovieDetailsPage ref)
		{
			page = ref;
		}

		@Override
		public void onSubLang(final String subDesc, final String subLang)
		{
			if(null == page)
				return;
			// The current subtitle stops whatever was picked; for any entry other than close, the
			// language is saved and the file for the current episode is fetched, arriving as
			// message 61.
			if(null != page.subtitleView)
			{
				page.subtitleView.onSubtitleChanged(null);
				page.subtitleView.stop();
			}
			if(!subDesc.equals(page.getString(R.string.sub_close)))
			{
				AppMain.showToast(page.getString(R.string.sub_load_tips, subDesc), Gravity.CENTER, 0, 0);
				SubStorager.Ins().saveSubLang(subLang);
				SubHelper.Ins().startHandleSub(page.getContext(), page.getSubtitleUrl(subLang), page.handler, 61);
			}
		}
	}

	@Override
	public void onPause()
	{
		// Progress is saved before the player is released, since saveProgress needs
		// playerPrepared, which releasePlayer clears.
		super.onPause();
		UpdateManager.getInstance().delActListener(actListener);
		saveProgress();
		releasePlayer();

		if(null != subLangWindow)
			subLangWindow.delListener(subLangListener);
		if(null != playerManager)
		{
			playerManager.cancelSpeedTest();
			playerManager.cancelMovieDetails();
			playerManager.cancelHistoryRecord();
		}
		// Drops every pending timer, watchdog and result, so none of them fires against a paused
		// page.
		if(null != handler)
			handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy()
	{
		// Clears the back-references of objects that views, the player or adapters may still hold,
		// so their callbacks return early from then on.
		VodPageStack.getInstance().remove(this);
		if(null != subLangWindow)
		{
			subLangWindow.release();
			subLangWindow = null;
		}
		if(null != subLangListener)
		{
			subLangListener.page = null;
			subLangListener = null;
		}
		// The adapter outlives the views, so its list, view, border, inflater and listeners are
		// cleared here.
		if(null != contentAdapter)
		{
			final List<Movie_list> movies = contentAdapter.movies;
			if(null != movies)
			{
				movies.clear();
				contentAdapter.movies = null;
			}
			contentAdapter.recyclerView = null;
			contentAdapter.focusBorder = null;
			contentAdapter.inflater = null;
			contentAdapter.listeners = null;
			contentAdapter.notifyDataSetChanged();
			contentAdapter = null;
		}

		if(null != focusRestoreTask)
		{
			focusRestoreTask.page = null;
			focusRestoreTask = null;
		}
		if(null != keyListener)
		{
			keyListener.page = null;
			keyListener = null;
		}
		if(null != focusListener)
		{
			focusListener.page = null;
			focusListener = null;
		}
		if(null != clickListener)
		{
			clickListener.page = null;
			clickListener = null;
		}
		if(null != preparedListener)
		{
			preparedListener.page = null;
			preparedListener = null;
		}
		if(null != infoListener)
		{
			infoListener.page = null;
			infoListener = null;
		}
		if(null != completionListener)
		{
			completionListener.page = null;
			completionListener = null;
		}
		if(null != errorListener)
		{
			errorListener.page = null;
			errorListener = null;
		}
		super.onDestroy();
	}

	/**
	 * Posted when entering full screen so it runs after the new layout: it lets focus into
	 * videoParent, focuses it and shows the controls, keeping them up while the pause icon is
	 * showing.
	 */
	public static final class FocusRestoreTask implements Runnable
	{
		public MovieDetailsPage page;

		public FocusRestoreTask(MovieDetailsPage page)
		{
			this.page = page;
		}

		@Override
		public void run()
		{
			if(null == page || null == page.videoParent)
				return;
			page.videoParent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			LocaleUtils.setFocusState(page.videoParent, true, true);
			page.showControls(true, false, page.pauseIcon.isShown(), page.videoView.isPlaying());
		}
	}

	public static final class DetailsFocusListener implements View.OnFocusChangeListener
	{
		public MovieDetailsPage page;

		public DetailsFocusListener(MovieDetailsPage page)
		{
			this.page = page;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if(null == page)
				return;
			final int vId = v.getId();
			// In full screen the border is not moved.
			if(page.fullScreen)
				return;

			switch(vId)
			{
				case R.id.movie_details_video_parent_V:
				{
					if(hasFocus)
					{
						// Scale 1.0 for the video area and 1.03 for the intro text are set up
						// before each onFocus call.
						FocusOptionsFactory.get(1.0F, 1.0F);
						page.focusBorder.onFocus(v, AbsFocusBorder.Options.Holder.INSTANCE);
					}
					break;
				}

				case R.id.movie_details_jj_v:
				{
					if(hasFocus)
					{
						FocusOptionsFactory.get(1.03F, 1.03F);
						page.focusBorder.onFocus(v, AbsFocusBorder.Options.Holder.INSTANCE);
					}
					break;
				}

				default: break;
			}
		}

	}

	public static final class DetailsClickListener implements View.OnClickListener
	{
		public MovieDetailsPage page;

		public DetailsClickListener(MovieDetailsPage page)
		{
			this.page = page;
		}

		@Override
		public void onClick(final View v)
		{
			if(null == page)
				return;
			// Any click first pushes auto-hide back while the controls are up.
			resetHideCtrlTimer(page);
			switch(v.getId())
			{
				case R.id.movie_details_qp_v:
				{
					page.focusBorder.setVisible(false);
					page.toggleFullScreen();
					break;
				}

				case R.id.movie_details_js_v:
				{
					final EpisodePopup popup = page.controlPanel;
					if(null != popup)
					{
						popup.show(page.rootView);
					}
					break;
				}

				// The play button and the pause icon both toggle playback.
				case R.id.movie_details_ctrl_op_v:
				case R.id.movie_details_play_v:
				{
					MovieDetailsPage.togglePlayPause(page);
					break;
				}

				case R.id.movie_details_fav_v:
				{
					// Needs movieRecord, so clicks are ignored until details have loaded; a
					// favourite is stored through saveLocalMovie and an unfavourite through
					// removeFavorite.
					if(null != page.movieRecord)
					{
						page.favorite = !page.favorite;
						page.movieRecord.setIsFav(page.favorite);
						final MovieCacheManager cm = MovieCacheManager.getInstance();
						if(page.favorite)
							cm.saveLocalMovie(page.movieRecord);
						else cm.removeFavorite(page.movieRecord);
						MovieDetailsPage.updateFavButton(page);
					}
					break;
				}

				case R.id.movie_details_jj_v:
				{
					// The intro popup needs the loaded content.
					if(null == page.movieDetail)
						break;
					page.focusBorder.setVisible(false);
					page.focusBorder.onFocus(null, null);
					final IntroPopup content = new IntroPopup(page.getContext(), page.qpButton, page.movieDetail.getContent());
					final ViewGroup parent = page.rootView;
					final PopupWindow window = content.popupWindow;
					if(null != window)
					{
						window.showAtLocation(parent, Gravity.CENTER, 0, 0);
					}
					break;
				}

				case R.id.movie_details_video_parent_V:
				{
					// In full screen a click on the video toggles play and pause; otherwise it
					// enters full screen.
					if(page.fullScreen)
					{
						togglePlayPause(page);
						break;
					}
					page.focusBorder.setVisible(false);
					page.toggleFullScreen();
					break;
				}

				default: break;
			}
		}
	}

	/**
	 * Handles D-pad, menu and enter keys on the buttons, intro text, seek bar and video views.
	 * Only events whose action is not ACTION_UP act; true consumes the key, false lets normal
	 * focus movement go on.
	 */
	public static final class DetailsKeyListener implements View.OnKeyListener
	{
		public MovieDetailsPage page;

		public DetailsKeyListener(MovieDetailsPage ref)
		{
			page = ref;
		}

		@Override
		public boolean onKey(final View v, final int keyCode, final KeyEvent event)
		{
			if(null != page && event.getAction() != KeyEvent.ACTION_UP)
			{
				resetHideCtrlTimer(page);
				// Every key except ENTER is sorted by key code first; ENTER goes straight to the
				// play/pause block at the end, and DPAD_CENTER reaches it by breaking out of the
				// switch.
				if(keyCode != KeyEvent.KEYCODE_ENTER)
				{
					// MENU on the video or seek bar opens the settings menu only in full screen,
					// and is consumed on those views either way.
					if(keyCode == KeyEvent.KEYCODE_MENU)
					{
						switch(v.getId())
						{
							case R.id.movie_details_seek_v:
							case R.id.movie_details_video_parent_V:
							case R.id.movie_details_video_v:
							{
								if(page.fullScreen)
								{
									Utils.removeMsg(page.handler, 57);
									page.ctrlRoot.setVisibility(View.GONE);
									page.tipsRoot.setVisibility(View.GONE);
									page.menuRoot.setVisibility(View.VISIBLE);
									page.menuRoot.post(new Runnable()
									{
										@Override
										public void run()
										{
											LocaleUtils.setFocusState(page.menuGrid, true, true);
											Utils.sendMsg(page.handler, 57, 5000L);
										}
									});
								}
								return true;
							}

							default:
								return false;
						}
					}

					switch(keyCode)
					{
						// UP is swallowed on the intro text, seek bar and video views so focus
						// stays where it is.
						case KeyEvent.KEYCODE_DPAD_UP:
						{
							switch(v.getId())
							{
								case R.id.movie_details_jj_v:
								case R.id.movie_details_seek_v:
								case R.id.movie_details_video_parent_V:
								case R.id.movie_details_video_v:
									return true;
								default:
									return false;
							}
						}

						case KeyEvent.KEYCODE_DPAD_DOWN:
						{
							switch(v.getId())
							{
								// DOWN from the top buttons hands focus to the recommendation row
								// at its last selected item, or the first one.
								case R.id.movie_details_fav_v:
								case R.id.movie_details_js_v:
								case R.id.movie_details_qp_v:
								{
									page.rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
									LocaleUtils.setFocusState(page.rootLayout, false, false);
									LocaleUtils.setFocusState(page.contentRoot, true, false);
									page.contentRoot.post(() -> {
										page.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
										page.contentAdapter.setSelection(Math.max(page.contentAdapter.selectedIndex, 0));
									});
									return false;
								}

								case R.id.movie_details_jj_v:
								{
									page.focusBorder.setVisible(false);
									page.focusBorder.onFocus(null, null);
									return false;
								}

								case R.id.movie_details_seek_v:
								case R.id.movie_details_video_parent_V:
								case R.id.movie_details_video_v:
								{
									// In full screen, DOWN opens the settings menu instead of
									// leaving the video.
									if(page.fullScreen)
									{
										if(page.fullScreen)
										{
											Utils.removeMsg(page.handler, 57);
											page.ctrlRoot.setVisibility(View.GONE);
											page.tipsRoot.setVisibility(View.GONE);
											page.menuRoot.setVisibility(View.VISIBLE);
											page.menuRoot.post(new Runnable()
											{
												@Override
												public void run()
												{
													LocaleUtils.setFocusState(page.menuGrid, true, true);
													Utils.sendMsg(page.handler, 57, 5000L);
												}
											});
										}
										return false;
									}
									LocaleUtils.setFocusState(v, false, false);
									LocaleUtils.setFocusState(page.contentRoot, true, false);
									page.contentRoot.post(() -> {
										page.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
										page.contentAdapter.setSelection(Math.max(page.contentAdapter.selectedIndex, 0));
									});
									return false;
								}
								default: return false;
							}
						}

						case KeyEvent.KEYCODE_DPAD_LEFT:
						{
							switch(v.getId())
							{
								case R.id.movie_details_seek_v:
								case R.id.movie_details_video_parent_V:
								case R.id.movie_details_video_v:
								{
									// The first LEFT or RIGHT while the controls are hidden only
									// shows them, with focus on the seek bar; later presses step
									// the seek.
									if(!page.ctrlRoot.isShown())
									{
										page.ctrlRoot.setVisibility(View.VISIBLE);
										page.tipsRoot.setVisibility(View.VISIBLE);
										page.ctrlRoot.post(() -> {
											page.showControls(true, true, false, page.videoView.isPlaying());
											LocaleUtils.setFocusState(page.seekBar, true, true);
										});
										return false;
									}
									seekByStep(page, false);
									return true;
								}
								default: return false;
							}
						}

						case KeyEvent.KEYCODE_DPAD_RIGHT:
						{
							switch(v.getId())
							{
								// RIGHT on these two views is consumed without action.
								case R.id.movie_details_fav_v:
								case R.id.movie_details_jj_v:
									break;
								case R.id.movie_details_seek_v:
								case R.id.movie_details_video_parent_V:
								case R.id.movie_details_video_v:
								{
									if(!page.ctrlRoot.isShown())
									{
										page.ctrlRoot.setVisibility(View.VISIBLE);
										page.tipsRoot.setVisibility(View.VISIBLE);
										page.ctrlRoot.post(() -> {
											page.showControls(true, true, false, page.videoView.isPlaying());
											LocaleUtils.setFocusState(page.seekBar, true, true);
										});
										return false;
									}
									seekByStep(page, true);
									break;
								}
								default: return false;
							}
							return true;
						}

						case KeyEvent.KEYCODE_DPAD_CENTER:
							break;

						default:
							return false;
					}
				}

				// ENTER and DPAD_CENTER
				switch(v.getId())
				{
					case R.id.movie_details_seek_v:
					case R.id.movie_details_video_parent_V:
					case R.id.movie_details_video_v:
					{
						if(page.fullScreen)
						{
							togglePlayPause(page);
							return true;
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

	public final void toggleFullScreen()
	{
		// Does nothing until the player is prepared.
		if(!playerPrepared)
		{
			return;
		}
		// The original small layout is saved once and restored each time full screen ends.
		if(null == videoParentParams)
		{
			videoParentParams = (FrameLayout.LayoutParams)videoParent.getLayoutParams();
		}
		videoParent.removeCallbacks(focusRestoreTask);
		// The direction comes from the current width: anything but MATCH_PARENT means the view is
		// small now and is about to fill the screen.
		fullScreen = FrameLayout.LayoutParams.MATCH_PARENT != videoParent.getLayoutParams().width;
		if(fullScreen)
		{
			// Entering: the detail area stops taking focus, and FocusRestoreTask focuses the video
			// after layout.
			rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			LocaleUtils.setFocusState(rootLayout, false, false);
			videoParent.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			videoParent.invalidate();
			videoParent.post(focusRestoreTask);
		}
		else
		{
			// Leaving: the controls hide, the video stops taking focus and focus returns to the qp
			// button after layout.
			Utils.sendMsg(handler, 57);
			videoParent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			LocaleUtils.setFocusState(videoParent, false, false);
			videoParent.setLayoutParams(videoParentParams);
			videoParent.invalidate();
			LocaleUtils.setFocusState(rootLayout, true, false);
			videoParent.post(() -> LocaleUtils.setFocusState(qpButton, true, true));
		}
	}

	public final void showControls(final boolean show, final boolean keyLR, final boolean keep, final boolean playing)
	{
		String.format("showOrHideCtrl isShow=%b keyLR=%b isKeep=%b isPlaying=%b", show, keyLR, keep, playing);
		// Both timers are cancelled first, so each call restarts them from now.
		Utils.removeMsg(handler, 57);
		Utils.removeMsg(handler, 58);
		if(show)
		{
			playButton.setBackgroundResource(playing ? R.drawable.p_icon_pause : R.drawable.p_icon_play);
			if(!ctrlRoot.isShown())
			{
				ctrlRoot.setVisibility(View.VISIBLE);
				tipsRoot.setVisibility(View.VISIBLE);
				if(keyLR)
				{
					LocaleUtils.setFocusState(seekBar, true, true);
				}
				else
				{
					LocaleUtils.setFocusState(seekBar, true, true);
				}
			}
			// The refresh loop starts at once; auto-hide follows in 5 s unless keep is set, as it
			// is while paused.
			Utils.sendMsg(handler, 58);
			if(!keep)
			{
				Utils.sendMsg(handler, 57, 5000L);
			}
		}
		else
		{
			ctrlRoot.setVisibility(View.GONE);
			tipsRoot.setVisibility(View.GONE);
			menuRoot.setVisibility(View.GONE);
			// With the controls hidden in full screen, focus goes back to the video so keys keep
			// reaching the key listener.
			if(fullScreen)
			{
				videoView.post(() -> LocaleUtils.setFocusState(videoParent, true, true));
			}
		}
	}

	public final void showLoading(final boolean show)
	{
		if(show)
		{
			// The speed test runs only while loading is shown; message 37 puts the text of msg.obj
			// into loadSpeedText.
			playerManager.startSpeedTest(handler);
			loadRoot.setVisibility(View.VISIBLE);
			if(!rotateAnimator.isRunning())
			{
				rotateAnimator.start();
			}
			if(!loadingAnim.isRunning())
			{
				loadingAnim.start();
			}
		}
		else
		{
			playerManager.cancelSpeedTest();
			if(rotateAnimator.isRunning())
			{
				rotateAnimator.cancel();
			}
			if(loadingAnim.isRunning())
			{
				loadingAnim.stop();
			}
			loadRoot.setVisibility(View.GONE);
		}
	}

	public final void releasePlayer()
	{
		// Cleared first so listeners and messages stop treating the player as ready; render mode 0
		// stays until message 35 or a recommendation click sets 1.
		playerPrepared = false;
		if(null != videoView)
		{
			videoView.stopPlayback();
			videoView.resetRender();
			videoView.setRender(0);
		}
	}

	/** Fetch movie details (actor, director, lang, etc.) using parallel async. */
	private void fetchDetailInfo(final MovieDetail detail)
	{
		// The counter is set before any request goes out, one per lookup, so early replies still
		// count down from 5.
		pendingInfoCount = 5;
		detail.getVod_actorAsync(handler, 1005);
		detail.getVod_directorAsync(handler, 1005);
		detail.getVod_areaAsync(handler, 1005);
		detail.getVod_langAsync(handler, 1005);
		detail.getVod_durationAsync(handler, 1005);
	}

	/** Apply a single info result from async query to the UI. Updates display when all fields are ready. */
	private void applyInfoResult(final String field, final String value)
	{
		// A field name that matches none of these still counts down; actorName and the other
		// cached values keep the latest reply.
		if("actor".equals(field)) actorName = value;
		else if("director".equals(field)) directorName = value;
		else if("area".equals(field)) areaName = value;
		else if("lang".equals(field)) langName = value;
		else if("duration".equals(field)) durationValue = value;

		pendingInfoCount--;

		// Progressive update: set whatever we have so far
		switch(field)
		{
			case "actor": actorText.setText(getString(R.string.details_zy_fmt, value)); break;
			case "director": directorText.setText(getString(R.string.details_dy_fmt, value)); break;
			case "area": areaText.setText(getString(R.string.details_area_fmt, value)); break;
			case "lang": langText.setText(getString(R.string.details_lang_fmt, value)); break;
			case "duration": durationText.setText(value); break;
		}

		// Once all five replies are in, each non-empty cached value is written again; empty ones
		// leave the label as it was. Example: if lang replies last, the count goes from 1 to 0 and
		// all five labels are rewritten.
		if(pendingInfoCount <= 0)
		{
			// All info fetched, ensure everything is applied
			if(!TextUtils.isEmpty(directorName)) directorText.setText(getString(R.string.details_dy_fmt, directorName));
			if(!TextUtils.isEmpty(actorName)) actorText.setText(getString(R.string.details_zy_fmt, actorName));
			if(!TextUtils.isEmpty(areaName)) areaText.setText(getString(R.string.details_area_fmt, areaName));
			if(!TextUtils.isEmpty(langName)) langText.setText(getString(R.string.details_lang_fmt, langName));
			if(!TextUtils.isEmpty(durationValue)) durationText.setText(durationValue);
		}
	}

	/**
	 * Fills the labels from the detail at once, then starts the async lookups that may replace
	 * them.
	 */
	private void updateMovieDetailLayout(MovieDetail detail)
	{
		titleText.setText(getString(R.string.details_title_fmt, detail.getName(), detail.getVod_year()));
		langText.setText(getString(R.string.details_lang_fmt, detail.getVod_lang()));
		areaText.setText(getString(R.string.details_area_fmt, detail.getVod_area()));
		durationText.setText(detail.getVod_duration());
		directorText.setText(getString(R.string.details_dy_fmt, detail.getVod_director()));
		actorText.setText(getString(R.string.details_zy_fmt, detail.getVod_actor()));
		introText.setText(getString(R.string.details_intro_fmt, detail.getContent()));

		movieDetail = detail;

		// Fetch actor, director, area, lang async (parallel)
		fetchDetailInfo(detail);

		// The jsButton appears only with more than one play URL.
		final int jsVisibility = movieDetail.getPlay_url().size() > 1 ? View.VISIBLE : View.GONE;
		jsButton.setVisibility(jsVisibility);
		// prepareVideo sets the request headers; message 51 then saves progress and requests the
		// history record.
		prepareVideo();
		Utils.sendMsg(handler, 51);
		MovieCacheManager cacheManager = MovieCacheManager.getInstance();
		LocalMovie localMovie = cacheManager.findLocalMovie(detail.getVod_id());
		// A movie not stored yet gets a fresh record at episode 0, progress 0 and the first play
		// URL; it is not written to the database here.
		if(null == localMovie)
		{
			localMovie = new LocalMovie();
			localMovie.setIsFav(false);
			localMovie.setIsHis(true);
			localMovie.setUrlIndex(0);
			localMovie.setVod_id(detail.getVod_id());
			localMovie.setVod_pic(detail.getVod_pic());
			localMovie.setName(detail.getName());
			localMovie.setPlayProgress(0);
			localMovie.setPlayUrl(detail.getPlay_url().get(0).getPlay_url());
		}
		favorite = localMovie.getIsFav();
		MovieDetailsPage.updateFavButton(this);

		movieRecord = localMovie;
		// Created once per page; later details only replace its record.
		if(null == controlPanel)
		{
			controlPanel = new EpisodePopup(this, handler, movieDetail);
		}
		controlPanel.localMovie = movieRecord;
		// Multi-episode titles focus jsButton and open the episode popup at once; others focus the
		// qp button.
		if(jsVisibility == View.VISIBLE)
		{
			LocaleUtils.setFocusState(jsButton, true, true);
			final EpisodePopup popup = controlPanel;
			if(null != popup)
				popup.show(rootView);
		}
		else
		{
			LocaleUtils.setFocusState(qpButton, true, true);
		}
		final List<String> menuDatas = new ArrayList<>(Arrays.asList(AppMain.res().getStringArray(R.array.menu_arr)));
		// For single-episode titles the first entry of menu_arr is dropped, so its rows must start
		// with the episode row.
		if(movieDetail.getPlay_url().size() <= 1)
		{
			menuDatas.remove(0);
		}

		// One slot per remaining row; for series, slot 0 holds the current episode index, which
		// also marks the matching sub-item.
		settingValues = new Integer[menuDatas.size()];
		if(movieDetail.getPlay_url().size() > 1)
		{
			settingValues[0] = movieRecord.getUrlIndex();
			settingAdapter.setSelectedIndex(settingValues[0]);
		}
		episodeAdapter.setList(menuDatas);
	}

	public static void setAspectRatio(final MovieDetailsPage page, final int aspectRatio)
	{
		if(null != page.videoView)
		{
			page.videoView.setAspectRatio(aspectRatio);
		}
	}

	public static void resetHideCtrlTimer(final MovieDetailsPage page)
	{
		// Only while the controls are on screen and playback is not paused; a paused page keeps
		// its controls.
		if(null != page.ctrlRoot && page.ctrlRoot.isShown() && !page.pauseIcon.isShown())
		{
			Utils.sendMsg(page.handler, 57, 5000L);
		}
	}

	public static void updateFavButton(final MovieDetailsPage page)
	{
		page.favButton.setText(page.getString(page.favorite ? R.string.vod_unfav : R.string.vod_fav));
	}

	public static void setPlayTipsVisible(final MovieDetailsPage page, final boolean visible)
	{
		if(null != page.playTipsText)
		{
			page.playTipsText.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public static void togglePlayPause(final MovieDetailsPage page)
	{
		if(page.playerPrepared)
		{
			// Pausing shows the pause icon and keeps the controls up; resuming hides it and lets
			// auto-hide run. Message 56 restarts progress saving, which continues only while
			// playing.
			final boolean shouldPause = page.videoView.isPlaying();
			if(shouldPause)
			{
				page.videoView.pause();
				page.pauseIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				page.videoView.start();
				page.pauseIcon.setVisibility(View.GONE);
			}
			page.showControls(true, false, shouldPause, !shouldPause);
			Utils.sendMsg(page.handler, 56);
		}
	}

	public static void seekByStep(final MovieDetailsPage page, final boolean forward)
	{
		if(page.playerPrepared)
		{
			// Cancelling the pending 1004 makes presses less than 500 ms apart collapse into one
			// seek to the final target.
			Utils.removeMsg(page.handler, 1004);
			Utils.removeMsg(page.handler, 58);
			final int curPos = page.videoView.getCurrentPosition();
			// Example: at 100,000 ms with a 30,000 ms step, two RIGHT presses give a count of 2
			// and a target of 160,000 ms.
			if(page.seekBasePos == -1)
			{
				page.seekBasePos = curPos;
				page.seekStepCount = 0;
			}
			page.seekStepCount += forward ? 1 : -1;
			int seekPos = page.seekBasePos + page.seekStepCount * page.seekWindowMs;
			// Clamped at 0, with the count set to fit: base 40,000 and two LEFT presses give
			// -20,000, so the target becomes 0 and the count -40,000 / 30,000 = -1 after integer
			// division.
			if(seekPos < 0)
			{
				page.seekStepCount = (0 - page.seekBasePos) / page.seekWindowMs;
				seekPos = 0;
			}
			else if(seekPos > page.durationMs)
			{
				// Clamped at the end: with a duration of 3,600,000, base 3,590,000 and one press,
				// 3,620,000 becomes 3,600,000 and the count 10,000 / 30,000 = 0.
				seekPos = (int)page.durationMs;
				page.seekStepCount = (seekPos - page.seekBasePos) / page.seekWindowMs;
			}
			page.seekListener.tracking = true;
			page.showControls(true, true, false, page.videoView.isPlaying());
			page.timeText.setText(LocaleUtils.formatDuration(seekPos / 1000));
			// The bar moves now while the seek waits: with max 3,600, target 1,800,000 and
			// duration 3,600,000, progress is 1,800.
			final int progress = (int)((float)((long)page.seekBar.getMax() * seekPos) / page.durationMs);
			page.seekBar.setProgress(progress);
			page.seekBar.setSecondaryProgress(progress);
			Utils.sendMsgArg1(page.handler, seekPos, 1004, 500L);
		}
	}


	public final String getSubtitleUrl(final String subLang)
	{
		if(null == movieDetail)
		{
			return null;
		}
		// Without movieRecord the first episode's subtitles are used.
		int urlIndex = 0;
		if(null != movieRecord)
		{
			urlIndex = movieRecord.getUrlIndex();
		}
		final String subSrcPath = movieDetail.getSubtitles(subLang, urlIndex);
		// An empty or null path is returned unchanged; otherwise it is joined to the current data
		// host with a slash.
		return TextUtils.isEmpty(subSrcPath) ? subSrcPath : HostUtil.Ins().getCurDataHost() + "/" + subSrcPath;
	}


	public static final class PlayerPreparedListener implements
		IMediaPlayer.OnPreparedListener
	{
		public MovieDetailsPage page;

		public PlayerPreparedListener(MovieDetailsPage page)
		{
			this.page = page;
		}

		@Override
		public void onPrepared(IMediaPlayer mp)
		{
			if(null == page)
				return;
			// The player is ready, so the load watchdog is cancelled.
			Utils.removeMsg(page.handler, 51);
			page.playerPrepared = true;
			page.showLoading(false);
			page.durationMs = page.videoView.getDuration();
			// The bar's max is the duration divided by getSecondSeekEach, rounded: with durationMs
			// 5,400,000 and a divisor of 1,000 the max is 5,400.
			final double duration = (double)page.durationMs / page.seekBar.getSecondSeekEach();
			page.seekBar.setMax((int)Math.round(duration));
			final MSeekBar bar = page.seekBar;
			final IjkVideoView view = page.videoView;
			if(null != view)
			{
				bar.videoView = view;
				bar.duration = view.getDuration();
				bar.playPosition = -1;
				bar.seekStep = bar.defaultSeekStep;
			}
			page.durationLabel = LocaleUtils.formatDuration((int)(page.durationMs / 1000L));
			// Series show the title with a one-based episode number plus the current time; films
			// show only the name.
			if(page.movieDetail.getPlay_url().size() > 1)
			{
				page.ctrlTitleText.setText(page.getString(R.string.details_ctrl_dsj_title_fmt,
					page.currentMovie.getName(),
					page.movieRecord.getUrlIndex() + 1));
				final int seekPos = page.videoView.getCurrentPosition();
				page.timeText.setText(LocaleUtils.formatDuration(seekPos / 1000));
				page.endTimeText.setText(page.durationLabel);
			}
			else
			{
				page.ctrlTitleText.setText(page.currentMovie.getName());
			}
			// The controls are refreshed only if they are already on screen.
			if(page.playButton.isShown())
			{
				page.showControls(true, false, false, true);
			}

			// Subtitles follow the player's clock; the file for the translation language arrives
			// as message 61.
			page.subtitleView.bindToMediaPlayer(mp);
			final String transLang = LocaleUtils.getTranslationLanguage(page.getContext());
			SubHelper.Ins().startHandleSub(page.getContext(), page.getSubtitleUrl(transLang), page.handler, 61);

			// Starts the 30 s progress-save loop.
			Utils.sendMsg(page.handler, 56);
			// Collect the audio tracks of the prepared media
			if(page.videoView != null)
			{
				page.audioTracks.clear();
				ITrackInfo[] trackInfo = page.videoView.getTrackInfo();
				int trackCount = trackInfo == null ? 0 : trackInfo.length;
				int defaultAudioTrack = page.videoView.getSelectedAudioTrack();
				for(int tr = 0; tr < trackCount; ++tr)
				{
					ITrackInfo info = trackInfo[tr];
					// Only audio tracks with an IjkMediaFormat are listed, labelled 1, 2, and so
					// on in order, with the raw track index as val. Example: tracks [video, audio,
					// audio] give labels 1 and 2 with vals 1 and 2.
					if(info.getFormat() instanceof IjkMediaFormat
						&& ITrackInfo.MEDIA_TRACK_TYPE_AUDIO == info.getTrackType())
					{
						if(defaultAudioTrack == tr)
							defaultAudioTrack = page.audioTracks.size();
						// Use numbered track label
						page.audioTracks.add(new DetailsRvItem(
							AppMain.res().getString(R.string.audio_track_fmt, page.audioTracks.size() + 1),
							String.valueOf(tr), 1, null));
					}
				}
				// Restore previously selected audio track
				if(page.selectedAudioIndex >= 0 && page.selectedAudioIndex < page.audioTracks.size())
				{
					// The earlier pick is applied again while its position still exists; a val
					// that fails to parse is caught and skipped.
					try
					{
						int trackId = Integer.parseInt(page.audioTracks.get(page.selectedAudioIndex).getVal());
						IjkMediaPlayer ijkMediaPlayer = page.videoView.mMediaPlayer;
						if(null != ijkMediaPlayer)
							ijkMediaPlayer.selectTrack(trackId);
					}
					catch(Exception e)
					{
						e.getMessage();
					}
				}
			}
			// Message 82 then adds or removes the audio row to match the track count.
			Utils.sendMsg(page.handler, 82);
		}
	}

	/**
	 * Created in onCreate, so it runs on the UI thread's looper, and every case may touch views
	 * directly.
	 */
	public static final class DetailsMessageHandler extends Handler
	{
		public MovieDetailsPage page;

		public DetailsMessageHandler(MovieDetailsPage page)
		{
			this.page = page;
		}

		@Override
		public void handleMessage(final Message msg)
		{
			// Messages for a cleared or stopped page are dropped, so a stopped page neither
			// updates views nor keeps any loop going.
			if(null == page || page.stopped)
			{
				return;
			}

			switch(msg.what)
			{
				case 30:
				{
					// Recommendation list
					final ArrayList<Movie_list> tempDatas =
						msg.getData().getParcelableArrayList(page.getString(R.string.load_datas));
					page.contentAdapter.setMovies(tempDatas);
					break;
				}

				case 34:
				{
					// Movie detail is read from the local database
					final MovieCacheManager cm = MovieCacheManager.getInstance();
					// greenDAO's unique() returns null when no row matches, and the layout then
					// stays as it is.
					final long vodId = page.currentMovie.getVod_id();
					final QueryBuilder<MovieDetail> query = cm.dataDb.daoSession.getMovieDetailDao().queryBuilder();
					final WhereCondition condition = MovieDetailDao.Properties.Vod_id.eq(vodId);
					query.where(condition, new WhereCondition[0]);
					final MovieDetail detail = query.unique();
					if(null != detail)
					{
						page.updateMovieDetailLayout(detail);
					}
					break;
				}

				case 35:
				{
					// Play address ready
					setPlayTipsVisible(page, false);
					// Resets the controls for the new episode, releases the old player and shows
					// loading before anything new is played.
					page.seekBar.setProgress(0);
					page.seekBar.setSecondaryProgress(0);
					page.timeText.setText("__:__:__");
					page.endTimeText.setText("__:__:__");
					page.ctrlTitleText.setText("");
					page.seekListener.tracking = false;
					page.seekBar.dragging = false;
					page.seekBar.seekStep = page.seekBar.defaultSeekStep;
					Utils.sendMsg(this, 57);
					page.pauseIcon.setVisibility(View.GONE);
					page.releasePlayer();
					page.showLoading(true);
					page.historyRecord = msg.getData().getParcelable(page.getString(R.string.load_datas));
					// movieRecord must already exist here; updateMovieDetailLayout sets it.
					page.favorite = page.movieRecord.getIsFav();
					updateFavButton(page);
					page.tokenExpired = UsrInfo.Ins().tokenExpired();
					// Loading continues only with a history record and a valid token; otherwise
					// the page stays on the loading view.
					if(null != page.historyRecord && !page.tokenExpired)
					{
						if(page.seekPending.get())
						{
							page.seekPending.set(false);
							page.movieRecord.setPlayProgress(0);
						}
						page.videoView.setRender(1);
						// The play URL follows the episode index: index 2 takes the third entry of
						// getPlay_url().
						page.movieRecord.setPlayUrl(page.movieDetail.getPlay_url()
							.get(page.movieRecord.getUrlIndex()).getPlay_url());
						// autoPlayNext is consumed once; LoadUrlTask runs off the UI thread and
						// posts its result back to it.
						final boolean autoPlay = page.autoPlayNext;
						page.autoPlayNext = Boolean.FALSE;
						new Thread(new LoadUrlTask(this, autoPlay)).start();
					}
					break;
				}

				case 37:
				{
					page.loadSpeedText.setText(msg.obj.toString());
					break;
				}

				case 51:
				{
					// Also the retry path for errors and watchdogs: progress is saved if the
					// player is still prepared, then the history record is requested again with
					// this handler as the reply target.
					page.saveProgress();
					page.playerManager.startHistoryRecord(page.getActivity(), page.movieDetail, this);
					break;
				}

				case 56:
				{
					// Periodically store the play progress while playing
					if(!page.seekListener.tracking && page.playerPrepared && page.videoView.isPlaying())
					{
						page.saveProgress();
						// Repeats every 30 s while playing; once playback stops or a seek is being
						// tracked, the loop ends until 56 is sent again.
						Utils.sendMsg(this, 56, 30000L);
					}
					break;
				}

				case 57:
				{
					page.showControls(false, false, false, false);
					break;
				}

				case 58:
				{
					// Refresh the seek bar and time labels every second
					if(!page.seekListener.tracking && !page.seekBar.dragging && page.playerPrepared)
					{
						// Runs every second while no seek is being chosen; setting 30 s here ends
						// the wider step left by message 1004.
						page.seekWindowMs = 30000;
						final float curPos = page.videoView.getCurrentPosition();
						if(page.durationMs > 0L)
						{
							// Example: max 5,400, position 1,350,000 ms and duration 5,400,000 ms
							// give progress 1,350.
							final int progress = (int)(page.seekBar.getMax() * curPos / page.durationMs);
							page.seekBar.setProgress(progress);
							page.seekBar.setSecondaryProgress(progress);
							page.seekBar.playPosition = (int)curPos;
							page.timeText.setText(LocaleUtils.formatDuration((int)(curPos / 1000.0F)));
							page.endTimeText.setText(page.durationLabel);
						}
						sendEmptyMessageDelayed(58, 1000L);
					}
					break;
				}

				case 59:
				{
					String.format("onProgressChanged SEND_SEEK_POS seekPos-%d", msg.arg1);
					// Commits a seek-bar seek and resumes playback if it was paused or a seek was
					// pending.
					page.videoView.seekTo(msg.arg1);
					if(page.pauseIcon.isShown() || page.seekPending.get())
					{
						page.pauseIcon.setVisibility(View.GONE);
						page.videoView.start();
					}
					if(page.seekPending.get())
						page.seekPending.set(false);
					page.playButton.setBackgroundResource(R.drawable.p_icon_pause);
					break;
				}

				case 61:
				{
					Bundle b = msg.getData();
					if(null != b && null != page.subtitleView)
					{
						SubHelper.Ins().changeSubtitleViewAttrs(page.subtitleView);
						page.subtitleView.setSubtitlePath(b.getString(page.getString(R.string.sub_src_path)),
							SubStorager.Ins().getSubLang());
					}
					break;
				}

				case 68:
				{
					page.qpButton.post(() -> LocaleUtils.setFocusState(page.qpButton, true, true));
					break;
				}

				// Shows the audio-track row only with two or more tracks, and keeps settingValues
				// aligned with the rows whenever the row is added or removed.
				case 82:
				{
					// Build key list from existing settings menu (episodeAdapter)
					List<String> originalKeys = new ArrayList<>(page.episodeAdapter.getData());
					String audioTrackKey = AppMain.res().getString(R.string.audio_track);
					int audioTrackPos = originalKeys.indexOf(audioTrackKey);
					int validTrackCount = page.audioTracks == null ? 0 : page.audioTracks.size();

					if(validTrackCount >= 2) {
						if(audioTrackPos >= 0) {
							// Audio tracks exist and setting already enabled — update default selection only
							int defaultAudioTrack = page.videoView.getSelectedAudioTrack();
							int selectedPos = -1;
							for(int i = 0; i < page.audioTracks.size(); ++i) {
								if(String.valueOf(defaultAudioTrack).equals(page.audioTracks.get(i).getVal())) {
									selectedPos = i;
									break;
								}
							}
							// selectedPos stays -1 when the player's selected track is not in the
							// list.
							page.settingValues[audioTrackPos] = selectedPos;
						} else {
							// Audio tracks >= 2 but setting not enabled yet — add it
							int insertPos = originalKeys.indexOf(page.getString(R.string.subtitle));
							// The audio row goes right after the subtitle row, or last if there is
							// none: rows [episode, subtitle, ratio] with two tracks become
							// [episode, subtitle, audio track, ratio].
							if(insertPos >= 0) insertPos++;
							else insertPos = originalKeys.size();
							originalKeys.add(insertPos, audioTrackKey);
							page.episodeAdapter.setList(originalKeys);

							// Keep settingValues in sync
							List<Integer> tempValues = new ArrayList<>(Arrays.asList(page.settingValues));
							// Find default selection
							int selectedPos = -1;
							int defaultAudioTrack = page.videoView.getSelectedAudioTrack();
							for(int i = 0; i < page.audioTracks.size(); ++i) {
								if(String.valueOf(defaultAudioTrack).equals(page.audioTracks.get(i).getVal())) {
									selectedPos = i;
									break;
								}
							}
							tempValues.add(insertPos, selectedPos);
							page.settingValues = tempValues.toArray(new Integer[0]);
						}
					} else {
						if(audioTrackPos >= 0) {
							// Audio tracks < 2 but setting is enabled — remove it
							originalKeys.remove(audioTrackPos);
							page.episodeAdapter.setList(originalKeys);

							// Keep settingValues in sync
							List<Integer> tempValues = new ArrayList<>(Arrays.asList(page.settingValues));
							// The matching slot is removed so the later rows keep their picks.
							tempValues.remove(audioTrackPos);
							page.settingValues = tempValues.toArray(new Integer[0]);
						}
					}
					break;
				}

				case 83:
				{
					// Marks the next load as an auto-play start.
					page.autoPlayNext = Boolean.TRUE;
					break;
				}

				case 84:
				{
					// Next episode: store the history record right away
					page.autoPlayNext = Boolean.TRUE;
					// The record with its new episode index is stored before the history request
					// goes out.
					MovieCacheManager.getInstance().insertOrReplaceLocalMovie(page.historyRecord);
					CyroToManager.getInstance().startHistoryRecord(page.getContext(), page.movieDetail, page.handler);
					break;
				}

				case 1001:
				{
					// Switch to full screen a while after the first frame
					if(!page.firstFrameShown && !page.tipsShown && !page.fullScreen && page.playerPrepared)
					{
						// Skipped if the user already went full screen, a tip was shown, or the
						// player is no longer prepared.
						final EpisodePopup popup = page.controlPanel;
						if(null != popup) popup.dismiss();
						page.focusBorder.setVisible(false);
						page.toggleFullScreen();
					}
					break;
				}

				case 1004:
				{
					// Commits the key-stepped seek, ends the step run and widens later steps to 60
					// s until the refresh 1 s later sets 30 s again.
					page.seekWindowMs = 60000;
					page.videoView.seekTo(msg.arg1);
					page.seekBasePos = -1;
					page.seekStepCount = 0;
					page.seekListener.tracking = false;
					Utils.sendMsg(this, 58, 1000L);
					break;
				}

				case 1005:
				{
					Bundle b = msg.getData();
					if(null != b)
					{
						final String field = b.getString("field");
						final String value = b.getString("value");
						// Each reply names its field; applyInfoResult updates that label and
						// counts down.
						page.applyInfoResult(field, value);
					}
					break;
				}

				default: break;
			}
		}
	}


	public final void saveProgress()
	{
		// Writes nothing unless a history record exists and the player is prepared.
		if(null != historyRecord && playerPrepared)
		{
			int progress = videoView.getCurrentPosition();
			// Out-of-range positions become 0: a position at or past durationMs, as at the end of
			// an episode, means the next start is from the beginning.
			if(progress < 0 || progress >= durationMs)
			{
				progress = 0;
			}
			historyRecord.setPlayProgress(progress);
			final MovieCacheManager cm = MovieCacheManager.getInstance();
			final LocalMovie record = historyRecord;
			LocalMovie existing = cm.findLocalMovie(record.getVod_id());
			// An existing row keeps its other fields and only gets the new progress; a new row is
			// a history entry at episode 0.
			if(null != existing)
			{
				existing.setPlayProgress(record.getPlayProgress());
				cm.dataDb.daoSession.getLocalMovieDao().update(existing);
			}
			else
			{
				LocalMovie newRecord = new LocalMovie();
				newRecord.setVod_id(record.getVod_id());
				newRecord.setIsHis(true);
				newRecord.setIsFav(false);
				newRecord.setPlayProgress(record.getPlayProgress());
				newRecord.setUrlIndex(0);
				cm.dataDb.daoSession.getLocalMovieDao().insertOrReplace(newRecord);
			}
			// detachAll empties greenDAO's identity scope for LocalMovie, so later lookups read
			// rows from the database instead of cached objects.
			cm.dataDb.daoSession.getLocalMovieDao().detachAll();
		}
	}

	public final void prepareVideo()
	{
		// Does nothing before onCreate, while seekPending is unset, or before details are loaded.
		if(null != movieDetail && null != seekPending)
		{
			Map<String, String> headerMap = UpdateManager.getInstance().reqInnerHeaders(getContext(), false);
			// Without request headers nothing else runs, not even a pending reload.
			if(null == headerMap)
			{
				return;
			}
			if(null != videoView)
			{
				videoView.setHeaders(headerMap);
			}
			// Normally nothing is sent; after a stop or an expired token, both flags are cleared
			// and message 51 requests the history record again.
			if(!needsReload && !tokenExpired)
			{
				// Only looks up the playback host here
				if(AppMain.isPlaybackAccelerationEnabled())
					ProxyConfig.INSTANCE.getSAMPLE_HLS_HOST();
				else HostUtil.Ins().getCurVodHost();
			}
			else
			{
				needsReload = false;
				tokenExpired = false;
				Utils.sendMsg(handler, 51);
			}
		}
	}
}
