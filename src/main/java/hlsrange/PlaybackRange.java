package hlsrange;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ResolvingDataSource;

/**
 * The catch-up window of one programme (its start and end timestamps as the guide gives them).
 * Given to ResolvingDataSource.Factory under the HLS source, it puts the window on every request
 * of that source (master and media playlists, segments) as the query parameters starttime and
 * endtime, so the server serves that stretch of the channel's archive. An empty timestamp is left
 * out; a parameter already on the URL is replaced.
 */
public final class PlaybackRange implements ResolvingDataSource.Resolver {
    public static final String START_PARAM = "starttime";
    public static final String END_PARAM = "endtime";

    public String startTimestamp;
    public String endTimestamp;

    public Uri apply(Uri uri) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (START_PARAM.equals(name) || END_PARAM.equals(name)) {
                continue;
            }
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value);
            }
        }
        if (!TextUtils.isEmpty(startTimestamp)) {
            builder.appendQueryParameter(START_PARAM, startTimestamp);
        }
        if (!TextUtils.isEmpty(endTimestamp)) {
            builder.appendQueryParameter(END_PARAM, endTimestamp);
        }
        return builder.build();
    }

    @Override
    public DataSpec resolveDataSpec(DataSpec dataSpec) {
        return dataSpec.withUri(apply(dataSpec.uri));
    }
}
