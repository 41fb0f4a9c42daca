/*
 * Checks the subtitle loader's parsing through its static doLoad entry, with content passed inline
 * and no path, and its error report when a path points nowhere. The load helper collects the cues
 * handed to onSuccess and fails the test on onError. Because it returns the list right after
 * doLoad, the assertions rely on doLoad calling back before it returns.
 */
package com.widget.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubtitleLoaderTest {

    private static List<Subtitle> load(String content) {
        List<Subtitle> cues = new ArrayList<>();
        SubtitleLoader.doLoad(null, content, new SubtitleLoader.Callback() {
            @Override
            public void onSuccess(List<Subtitle> subtitles) {
                cues.addAll(subtitles);
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        return cues;
    }

    @Test
    public void srtAndVttCuesKeepTheirTimesAndLinesAndBrokenBlocksAreSkipped() {
        // The input mixes a byte-order mark, CRLF line ends, a two-line cue with comma
        // milliseconds, a numbered block with no time line and a cue with dot milliseconds; only
        // two cues are expected, so the block without times is dropped.
        List<Subtitle> cues = load("\uFEFF1\r\n00:00:01,500 --> 00:00:04,000\r\n第一行\r\n第二行\r\n\r\n"
                + "2\nno time here\n\n"
                + "01:02:03.004 --> 01:02:05.000\nvtt line\n");

        assertEquals(2, cues.size());
        assertEquals(1500, cues.get(0).start);
        assertEquals(4000, cues.get(0).end);
        // The two text lines of one cue are joined with a plain newline, even though the input
        // used CRLF.
        assertEquals("第一行\n第二行", cues.get(0).content);
        // 01:02:03.004 is 3,600,000 + 120,000 + 3,000 + 4 = 3,723,004 ms.
        assertEquals(3_723_004, cues.get(1).start);
        assertEquals("vtt line", cues.get(1).content);
    }

    @Test
    public void aMissingFileIsReportedAsAnError() {
        // A one-element array lets the anonymous callback record the exception it receives.
        Exception[] error = {null};
        // A path with no inline content must end in onError when the file does not exist.
        SubtitleLoader.doLoad("/no/such/file.srt", null, new SubtitleLoader.Callback() {
            @Override
            public void onSuccess(List<Subtitle> subtitles) {
            }

            @Override
            public void onError(Exception e) {
                error[0] = e;
            }
        });
        assertNotNull(error[0]);
    }

    @Test
    public void vttCueTimesWithoutHoursAreRead() {
        // After the header line comes a cue whose times have only minutes and seconds, so
        // 00:01.000 must read as 1000 ms.
        List<Subtitle> cues = load("WEBVTT\n\n00:01.000 --> 00:04.500\nshort line\n");

        assertEquals(1, cues.size());
        assertEquals(1000, cues.get(0).start);
        assertEquals(4500, cues.get(0).end);
        assertEquals("short line", cues.get(0).content);
    }
}
