/*
 * Checks that resolveDataSpec rewrites each request URI so that its starttime and endtime values
 * are the range's timestamps. Values already in the query are replaced, not added to, while the
 * path and other parameters are kept.
 */
package hlsrange;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackRangeTest {

    @Test
    public void everyRequestCarriesTheProgrammeWindow() {
        PlaybackRange range = new PlaybackRange();
        range.startTimestamp = "1700000000";
        range.endTimestamp = "1700003600";
        DataSpec spec = new DataSpec(Uri.parse(
                "http://cdn.example/back/one.m3u8?token=a%20b&starttime=1&endtime=2"));

        Uri uri = range.resolveDataSpec(spec).uri;

        assertEquals("/back/one.m3u8", uri.getPath());
        // The percent-encoded token still decodes to a b, so rebuilding the query keeps the
        // original encoding.
        assertEquals("a b", uri.getQueryParameter("token"));
        assertEquals("1700000000", uri.getQueryParameter("starttime"));
        assertEquals("1700003600", uri.getQueryParameter("endtime"));
        // A single starttime value shows the old one was replaced rather than repeated.
        assertEquals(1, uri.getQueryParameters("starttime").size());
    }
}
