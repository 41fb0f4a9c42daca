package com.vellanex.data;

/**
 * A video of the remote playlist: its URL, the isPlay flag and the MD5 that UpdateManager.valiVideo
 * checks a non-YouTube video with isPlay "0" against.
 */
public class YouTubedata {
    private String url;
    private String isPlay;
    private String md5;

    public String getUrl() {
        return url;
    }

    public String getIsPlay() {
        return isPlay;
    }

    public String getMd5() {
        return md5;
    }
}
