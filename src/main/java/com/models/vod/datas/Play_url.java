package com.models.vod.datas;

/**
 * One episode of a movie detail: its title and play URL.
 */
public class Play_url {
    private String title;
    private String play_url;

    public String getTitle() {
        return title;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    @Override
    public String toString() {
        return "Play_url{title='" + title + "', play_url='" + play_url + "'}";
    }
}
