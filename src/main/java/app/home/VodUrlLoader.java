/*
 * Runnable with two unrelated jobs, chosen by constructor. The handler constructor sets mode 0,
 * which builds the VOD play URL from the host's movieUrl path and posts a VideoStarter to the
 * fragment activity's UI thread. That URL goes through the local proxy when playback acceleration
 * is on, or directly against the current VOD host otherwise. The string constructor sets mode 1,
 * which reuses the same three Object fields for subtitle URL, content and callback and calls
 * SubtitleLoader.doLoad. run casts the fields back, so each must hold the type its mode expects.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.example.MkcpPlayer.network.ProxyConfig;
import com.example.MkcpPlayer.network.ProxyRuntime;
import com.rendara.utils.HostUtil;
import com.models.skygo.datas.GoVODMovieUrl;
import com.utils.AppMain;
import com.widget.subtitle.SubtitleLoader;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class VodUrlLoader implements Runnable {
    /**
     * Holds a MainHandler in mode 0 and the subtitle URL string in mode 1; parent and owner are
     * reused the same way for content and callback.
     */
    public final Object handler;
    public final Object parent;
    public final Object owner;
    public final int mode;
    public VodUrlLoader(MovieDetailsFragment2.MainHandler handler, MovieDetailsFragment2 owner, MovieDetailsFragment2.MainHandler parent) {
        this.mode = 0; this.handler = handler; this.owner = owner; this.parent = parent;
    }
    public VodUrlLoader(String url, String content, SubtitleLoader.Callback callback) {
        this.mode = 1; this.handler = url; this.parent = content; this.owner = callback;
    }
    @Override
    public void run() {
        switch (mode) {
            case 0:
                MovieDetailsFragment2.MainHandler handler = (MovieDetailsFragment2.MainHandler) this.handler;
                MovieDetailsFragment2 owner = (MovieDetailsFragment2) this.owner;
                MovieDetailsFragment2.MainHandler parent = (MovieDetailsFragment2.MainHandler) this.parent;
                Intrinsics.checkNotNullParameter(handler, "this$0");
                Intrinsics.checkNotNullParameter(owner, "this$1");
                Intrinsics.checkNotNullParameter(parent, "$handler");
                // Builds the play URL (through the local proxy when acceleration is on), then starts playback on the UI thread
                try {
                    final boolean speedUp = AppMain.isPlaybackAccelerationEnabled();
                    String playUrl = null;
                    if (speedUp) {
                        Context ctx = AppMain.ctx();
                        Intrinsics.checkNotNullExpressionValue(ctx, "ctx(...)");
                        // A false result aborts with an exception that the catch below logs, and
                        // no playback starts.
                        if (!ProxyRuntime.prepare(ctx, "n2", false)) {
                            throw new IllegalStateException("Local proxy is not ready");
                        }
                        GoVODMovieUrl movieUrl = handler.host.movieUrl;
                        String vodUrl = movieUrl == null ? null : movieUrl.path;
                        playUrl = ProxyConfig.INSTANCE.makeUrl(vodUrl);
                    } else {
                        GoVODMovieUrl movieUrl = handler.host.movieUrl;
                        String vodUrl = movieUrl == null ? null : movieUrl.path;
                        playUrl = AppMain.makeDirectPlaybackUrl(vodUrl, HostUtil.Ins().getCurVodHost());
                    }
                    // Null, empty or whitespace-only URLs stop here; for example, "  " counts as
                    // blank.
                    if (playUrl == null || StringsKt.isBlank(playUrl)) {
                        throw new IllegalStateException("VOD URL is empty");
                    }
                    Activity activity = owner.e();
                    // With no activity, the URL is built but never played, and nothing is logged.
                    if (activity != null) {
                        // Mind the argument order. This loader's handler becomes VideoStarter's
                        // parent, the source of the seek position. This loader's parent becomes
                        // VideoStarter's handler, the receiver of the follow-up message.
                        activity.runOnUiThread(new VideoStarter(owner, playUrl, handler, parent));
                    }
                } catch (Throwable th) {
                    // Catches every Throwable, so a failed proxy, a blank URL or any other error
                    // only produces this log line.
                    Log.e("VodUrlLoader", "Failed to start VOD playback", th);
                }
                break;

            default:
                SubtitleLoader.doLoad((String) this.handler, (String) this.parent, (SubtitleLoader.Callback) this.owner);
                break;
        }
    }
}
