/*
 * Runs on the UI thread with the URL built by LoadUrlTask: sets it on the page's video view, seeks
 * to the saved progress unless auto-playing, starts playback and arms message 51 as a watchdog.
 */
package app.dalretix;

import com.rendara.utils.Utils;

public final class SetVideoPathTask implements Runnable
{
	public final LoadUrlTask loader;
	public final String path;

	public SetVideoPathTask(final LoadUrlTask loadUrlTask, final String finalUrl)
	{
		loader = loadUrlTask;
		path = finalUrl;
	}

	@Override
	public void run()
	{
		final MovieDetailsPage page = loader.handler.page;
		if(page.videoView != null && page.historyRecord != null)
		{
			page.videoView.setVideoPath(path);
			if(!loader.autoPlay)
			{
				page.videoView.seekTo(loader.handler.page.historyRecord.getPlayProgress());
			}
			loader.handler.page.videoView.start();
			// The watchdog fires after 500 ms when the view has no surface holder yet, otherwise
			// after 20 s; onPrepared and the end of buffering cancel it.
			Utils.sendMsg(loader.handler, 51, loader.handler.page.videoView.getmSurfaceHolder() == null ? 500L : 20000L);
		}
	}
}
