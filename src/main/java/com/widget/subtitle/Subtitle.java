package com.widget.subtitle;

/**
 * One cue of a subtitle file: its text and the time it shows, in milliseconds of the video, from
 * start (included) to end (excluded).
 */
public final class Subtitle {
    public final long start;
    public final long end;
    public final String content;

    public Subtitle(long start, long end, String content) {
        this.start = start;
        this.end = end;
        this.content = content;
    }
}
