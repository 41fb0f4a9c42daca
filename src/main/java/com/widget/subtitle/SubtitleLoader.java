package com.widget.subtitle;

import android.text.TextUtils;

import com.rendara.utils.OKHttpUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads a subtitle file (SubRip .srt, or WebVTT, whose times use '.' before the milliseconds)
 * into cues. doLoad works on the calling thread: given content it parses that; otherwise it reads
 * url, an http(s) address or a local file path. The callback gets the cues in file order, or the
 * error when nothing could be read. A block without a valid time line is skipped.
 */
public final class SubtitleLoader {
    private static final Pattern TIME_LINE = Pattern.compile(
            "(?:(\\d+):)?(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(?:(\\d+):)?(\\d{2}):(\\d{2})[,.](\\d{3})");

    private SubtitleLoader() {
    }

    public static void doLoad(String url, String content, Callback callback) {
        try {
            String text = content;
            if (text == null) {
                if (TextUtils.isEmpty(url)) {
                    throw new IOException("no subtitle address");
                }
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    text = OKHttpUtils.getIns().getUrlStr(url);
                } else {
                    text = new String(Files.readAllBytes(new File(url).toPath()), StandardCharsets.UTF_8);
                }
                if (text == null) {
                    throw new IOException("subtitle not loaded: " + url);
                }
            }
            callback.onSuccess(parse(text));
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    private static List<Subtitle> parse(String text) {
        List<Subtitle> cues = new ArrayList<>();
        // a UTF-8 byte order mark and Windows line ends are dropped first
        String normalized = text.replace("\uFEFF", "").replace("\r\n", "\n").replace('\r', '\n');
        for (String block : normalized.split("\n\\s*\n")) {
            String[] lines = block.trim().split("\n");
            int timeLine = -1;
            Matcher m = null;
            for (int i = 0; i < lines.length && timeLine < 0; i++) {
                m = TIME_LINE.matcher(lines[i]);
                if (m.find()) {
                    timeLine = i;
                }
            }
            if (timeLine < 0) {
                continue;
            }
            long start = toMs(m, 1);
            long end = toMs(m, 5);
            StringBuilder cue = new StringBuilder();
            for (int i = timeLine + 1; i < lines.length; i++) {
                if (cue.length() > 0) {
                    cue.append('\n');
                }
                cue.append(lines[i].trim());
            }
            cues.add(new Subtitle(start, end, cue.toString()));
        }
        return cues;
    }

    private static long toMs(Matcher m, int group) {
        long hours = m.group(group) == null ? 0 : Long.parseLong(m.group(group));
        return ((hours * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    public interface Callback {
        void onSuccess(List<Subtitle> subtitles);

        void onError(Exception e);
    }
}
