package com.vallarex.live;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A live channel: its number, name, stream URL and the key of its programme guide (foreshow).
 * Channels are equal when their names are, so a channel remembered by name is found again in a
 * new channel list.
 */
public class Chal implements Parcelable {
    private int id;
    private String name;
    private String url;
    private String foreshow;

    public Chal() {
    }

    protected Chal(Parcel in) {
        id = in.readInt();
        name = in.readString();
        url = in.readString();
        foreshow = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(foreshow);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Chal> CREATOR = new Creator<Chal>() {
        @Override
        public Chal createFromParcel(Parcel in) {
            return new Chal(in);
        }

        @Override
        public Chal[] newArray(int size) {
            return new Chal[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getForeshow() {
        return foreshow;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Chal && TextUtils.equals(name, ((Chal) o).name));
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return "Chal{id=" + id + ", name='" + name + "'}";
    }
}
