/*
 * Builds the playback URL for the page's current episode on a background thread started by message
 * 35 of the page's handler. With playback acceleration on, it first prepares a local proxy and
 * routes the episode URL through it; otherwise it joins the URL with the current VOD host. A
 * non-empty URL goes to the UI thread as a SetVideoPathTask, and any failure is logged and becomes
 * a toast plus a delayed retry.
 */
package app.dalretix;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.skytv.R;
import com.example.MkcpPlayer.network.ProxyConfig;
import com.example.MkcpPlayer.network.ProxyRuntime;
import com.rendara.utils.HostUtil;
import com.rendara.utils.Utils;
import com.utils.AppMain;

public final class LoadUrlTask implements Runnable
{
	/**
	 * Gives access to the page through its page field, and is the target of the retry message.
	 */
	public final MovieDetailsPage.DetailsMessageHandler handler;
	/**
	 * Passed on to SetVideoPathTask: when true, playback starts from the beginning instead of
	 * seeking to the saved progress.
	 */
	public final boolean autoPlay;

	public LoadUrlTask(final MovieDetailsPage.DetailsMessageHandler detailsMessageHandler, final boolean autoPlayFlag)
	{
		handler = detailsMessageHandler;
		autoPlay = autoPlayFlag;
	}

	@Override
	public void run()
	{
		try
		{
			final String playPath;
			final String finalUrl;
			if(AppMain.isPlaybackAccelerationEnabled())
			{
				playPath = "n2";
				// prepare gets the path name and autoPlay; a false result ends the task through
				// the catch block below.
				if(!ProxyRuntime.prepare(AppMain.ctx(), playPath, autoPlay))
					throw new IllegalStateException("Local proxy is not ready");
				finalUrl = ProxyConfig.INSTANCE.makeUrl(handler.page.movieRecord.getPlayUrl());
			}
			else
			{
				finalUrl = AppMain.makeDirectPlaybackUrl(handler.page.movieRecord.getPlayUrl(), HostUtil.Ins().getCurVodHost());
			}
			// An empty URL, like any other failure, ends the task; a short notice is shown on the
			// UI thread and message 51 tries again later.
			if(TextUtils.isEmpty(finalUrl))
				throw new IllegalStateException("VOD URL is empty");
			// The video view is touched only on the UI thread, so the URL is posted there.
			handler.page.getActivity().runOnUiThread(new SetVideoPathTask(this, finalUrl));
		}
		catch(final Throwable throwable)
		{
			Log.e("LoadUrlTask", "Failed to load playback URL", throwable);
			// A page no longer attached to an activity gets neither the toast nor the retry.
			final Activity activity = handler.page.getActivity();
			if(activity != null)
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(activity, R.string.play_start_failed, Toast.LENGTH_SHORT).show();
						// The same watchdog as SetVideoPathTask's: message 51 tries again in 20 s.
						Utils.sendMsg(handler, 51, 20000L);
					}
				});
		}
	}

}
