package com.vallarex.playback;

/**
 * A catch-up channel: its number and name as shown, its stream URL and the id its programme guide
 * is asked for by.
 */
public class Chal {
    private String id;
    private String name;
    private String url;
    private String channelId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getChannelId() {
        return channelId;
    }

    @Override
    public String toString() {
        return "Chal{id='" + id + "', name='" + name + "', channelId='" + channelId + "'}";
    }
}
