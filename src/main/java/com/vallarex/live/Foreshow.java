package com.vallarex.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One programme of a live channel's guide (foreshow): its title and when it starts and ends, in
 * seconds since the epoch, named as in the guide replies (playTimestamp, endTimestamp).
 */
public class Foreshow implements Parcelable {
    private String title;
    private long playTimestamp;
    private long endTimestamp;

    public Foreshow() {
    }

    protected Foreshow(Parcel in) {
        title = in.readString();
        playTimestamp = in.readLong();
        endTimestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(playTimestamp);
        dest.writeLong(endTimestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Foreshow> CREATOR = new Creator<Foreshow>() {
        @Override
        public Foreshow createFromParcel(Parcel in) {
            return new Foreshow(in);
        }

        @Override
        public Foreshow[] newArray(int size) {
            return new Foreshow[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public long getStart() {
        return playTimestamp;
    }

    public long getEnd() {
        return endTimestamp;
    }

    /** On air at the given time (seconds): from its start up to, not including, its end. */
    public boolean isOnAir(long nowSec) {
        return playTimestamp <= nowSec && nowSec < endTimestamp;
    }
}
