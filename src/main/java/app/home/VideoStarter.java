/*
 * Runs on the UI thread once a play URL exists. It sets the URL on the fragment's video view,
 * seeks to the movie URL's start position and starts playback, then passes message code 24 and
 * 20000L to Utils.sendMsg on the given handler.
 */
package app.home;

import com.rendara.utils.Utils;
import com.models.skygo.datas.GoVODMovieUrl;
import com.models.vod.views.medias.IjkVideoView;

import kotlin.jvm.internal.Intrinsics;

public final class VideoStarter implements Runnable {
    public final MovieDetailsFragment2 owner;
    public final String url;
    /**
     * Supplies host.movieUrl for the seek start; this is distinct from handler, which receives the
     * message.
     */
    public final MovieDetailsFragment2.MainHandler parent;
    public final MovieDetailsFragment2.MainHandler handler;
    public VideoStarter(MovieDetailsFragment2 owner, String url, MovieDetailsFragment2.MainHandler parent, MovieDetailsFragment2.MainHandler handler) {
        this.owner = owner; this.url = url; this.parent = parent; this.handler = handler;
    }
    @Override
    public void run() {
        MovieDetailsFragment2 this$0 = owner;
        String url = this.url;
        MovieDetailsFragment2.MainHandler this$1 = parent;
        MovieDetailsFragment2.MainHandler handler = this.handler;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this$1, "this$1");
        Intrinsics.checkNotNullParameter(handler, "$handler");
        IjkVideoView videoView = this$0.videoView;
        if (videoView != null) videoView.setVideoPath(url);
        // With no movieUrl the seek target is 0, so playback begins at the start.
        if (videoView != null) {
            GoVODMovieUrl movieUrl = this$1.host.movieUrl;
            videoView.seekTo(movieUrl != null ? movieUrl.startPosition : 0);
        }
        if (videoView != null) videoView.start();
        // Sent even when videoView is null and nothing was played.
        Utils.sendMsg(handler, 24, 20000L);
    }
}
