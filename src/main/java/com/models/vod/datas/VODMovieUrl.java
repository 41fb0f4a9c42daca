/*
 * Carries one play URL record between Android components as a Parcelable and holds its fields
 * through getters and setters. writeToParcel and the Parcel constructor must keep the same order:
 * presence flag and id, url, urlIndex, mid, kid, pid, playProgress, playTotalProgress. No method
 * validates values, so urlIndex and both progress values are stored exactly as set, including
 * negatives or a progress above the total.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One play URL of a VOD movie (VOD_MOVIE_URL): the urlIndex-th URL of the movie identified by kid, pid
 * and mid, with the progress played on it.
 */
public class VODMovieUrl implements Parcelable {
    /**
     * Boxed Long, so it may be null; the parcel form carries a presence byte ahead of it.
     */
    private Long id;
    private String url;
    private int urlIndex;
    private int mid;
    private int kid;
    private int pid;
    /**
     * Plain ints; no unit or bound is enforced here.
     */
    private int playProgress;
    private int playTotalProgress;

    public VODMovieUrl() {
    }

    /**
     * Arguments follow field order, with mid before kid and pid; six int parameters follow url, so
     * an argument in the wrong slot still compiles.
     */
    public VODMovieUrl(Long id, String url, int urlIndex, int mid, int kid, int pid, int playProgress, int playTotalProgress) {
        this.id = id;
        this.url = url;
        this.urlIndex = urlIndex;
        this.mid = mid;
        this.kid = kid;
        this.pid = pid;
        this.playProgress = playProgress;
        this.playTotalProgress = playTotalProgress;
    }

    protected VODMovieUrl(Parcel in) {
        // A 0 flag byte means id was null and no long follows; any other value means a long
        // holding it comes next.
        id = in.readByte() == 0 ? null : in.readLong();
        url = in.readString();
        urlIndex = in.readInt();
        mid = in.readInt();
        kid = in.readInt();
        pid = in.readInt();
        playProgress = in.readInt();
        // Last read, matching the last writeInt in writeToParcel.
        playTotalProgress = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: id 5 is written as byte 1 then long 5; a null id is written as byte 0 alone.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(url);
        dest.writeInt(urlIndex);
        dest.writeInt(mid);
        dest.writeInt(kid);
        dest.writeInt(pid);
        dest.writeInt(playProgress);
        dest.writeInt(playTotalProgress);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this creator by the static field name CREATOR; newArray only allocates, and
     * each element is filled through createFromParcel.
     */
    public static final Creator<VODMovieUrl> CREATOR = new Creator<VODMovieUrl>() {
        @Override
        public VODMovieUrl createFromParcel(Parcel in) {
            return new VODMovieUrl(in);
        }

        @Override
        public VODMovieUrl[] newArray(int size) {
            return new VODMovieUrl[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUrlIndex() {
        return urlIndex;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getKid() {
        return kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public int getPlayTotalProgress() {
        return playTotalProgress;
    }

    public void setPlayTotalProgress(int playTotalProgress) {
        this.playTotalProgress = playTotalProgress;
    }

}
