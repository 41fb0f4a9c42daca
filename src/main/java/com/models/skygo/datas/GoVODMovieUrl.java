/*
 * Holds one URL row and moves it between screens as a Parcelable. The Parcel constructor reads the
 * eight fields in the order writeToParcel writes them, with a presence byte before the nullable
 * id.
 */
package com.models.skygo.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One play URL of a movie (GO_VODMOVIE_URL, mapped by GoVODMovieUrlDao): the urlIndex-th URL of
 * the movie identified by kid, pid and mid, with the progress played on it.
 */
public class GoVODMovieUrl implements Parcelable {
    /**
     * Null until stored; writeToParcel writes 0 alone for null, or 1 followed by the long.
     */
    public Long id;
    public String url;
    public int urlIndex;
    public int mid;
    public int kid;
    public int pid;
    public int playProgress;
    public int playTotalProgress;

    /**
     * Leaves url null and playProgress and playTotalProgress at 0.
     */
    public GoVODMovieUrl() {
    }

    public GoVODMovieUrl(Long id, String url, int urlIndex, int mid, int kid, int pid, int playProgress,
                         int playTotalProgress) {
        this.id = id;
        this.url = url;
        this.urlIndex = urlIndex;
        this.mid = mid;
        this.kid = kid;
        this.pid = pid;
        this.playProgress = playProgress;
        this.playTotalProgress = playTotalProgress;
    }

    protected GoVODMovieUrl(Parcel in) {
        // Reads the flag byte first and reads the long only when that byte is nonzero, matching
        // the write side.
        id = in.readByte() == 0 ? null : in.readLong();
        url = in.readString();
        urlIndex = in.readInt();
        mid = in.readInt();
        kid = in.readInt();
        pid = in.readInt();
        playProgress = in.readInt();
        playTotalProgress = in.readInt();
    }

    /**
     * Same order as the Parcel constructor; a mismatch shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild an instance from a Parcel and newArray to size
     * arrays of them.
     */
    public static final Creator<GoVODMovieUrl> CREATOR = new Creator<GoVODMovieUrl>() {
        @Override
        public GoVODMovieUrl createFromParcel(Parcel in) {
            return new GoVODMovieUrl(in);
        }

        @Override
        public GoVODMovieUrl[] newArray(int size) {
            return new GoVODMovieUrl[size];
        }
    };
}
