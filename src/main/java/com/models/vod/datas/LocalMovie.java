/*
 * Value object for a movie entry made Parcelable so it can travel in a Bundle or Intent. It holds
 * an id, a URL index, a progress value, fav and his flags, a URL, a name, a picture and insertTs.
 * writeToParcel and the Parcel constructor are a pair that must handle the same fields in the same
 * order with the same encodings, and CREATOR gives the framework that constructor.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMovie implements Parcelable {
    /**
     * Boxed so it can be null; the parcel format records whether it is present with a leading
     * byte.
     */
    private Long vod_id;
    private int urlIndex;
    private int playProgress;
    private boolean isFav;
    private boolean isHis;
    private String playUrl;
    private String name;
    private String vod_pic;
    private long insertTs;

    public LocalMovie(Long vod_id, int urlIndex, int playProgress, boolean isFav, boolean isHis, String playUrl, String name, String vod_pic, long insertTs) {
        this.vod_id = vod_id;
        this.urlIndex = urlIndex;
        this.playProgress = playProgress;
        this.isFav = isFav;
        this.isHis = isHis;
        this.playUrl = playUrl;
        this.name = name;
        this.vod_pic = vod_pic;
        this.insertTs = insertTs;
    }

    @Override
    public String toString() {
        return "LocalMovie{" +
                "vod_id=" + vod_id +
                ", urlIndex=" + urlIndex +
                ", playProgress=" + playProgress +
                ", isFav=" + isFav +
                ", isHis=" + isHis +
                ", playUrl='" + playUrl + '\'' +
                ", name='" + name + '\'' +
                ", vod_pic='" + vod_pic + '\'' +
                ", insertTs=" + insertTs +
                '}';
    }

    /**
     * The framework finds this field by name to rebuild single instances and arrays when
     * unparcelling.
     */
    public static final Creator<LocalMovie> CREATOR = new Creator<LocalMovie>() {
        @Override
        public LocalMovie createFromParcel(Parcel in) {
            return new LocalMovie(in);
        }

        @Override
        public LocalMovie[] newArray(int size) {
            return new LocalMovie[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: a null vod_id writes a single 0 byte and no long, while vod_id 42 writes byte 1
        // then long 42. The reader mirrors this, so after a 0 it goes straight on to urlIndex.
        if (vod_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(vod_id);
        }
        dest.writeInt(this.urlIndex);
        dest.writeInt(this.playProgress);
        // Each boolean takes one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isFav ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHis ? (byte) 1 : (byte) 0);
        // writeString accepts null and readString gives it back as null, so these fields need no
        // presence byte.
        dest.writeString(this.playUrl);
        dest.writeString(this.name);
        dest.writeString(this.vod_pic);
        dest.writeLong(this.insertTs);
    }

    public LocalMovie() {
    }

    public LocalMovie(Parcel in) {
        // Reads must match writeToParcel field for field. A new field has to go at the same
        // position in both, or every later value is read from the wrong place.
        if (in.readByte() == 0) {
            this.vod_id = null;
        } else {
            this.vod_id = in.readLong();
        }
        this.urlIndex = in.readInt();
        this.playProgress = in.readInt();
        this.isFav = in.readByte() != 0;
        this.isHis = in.readByte() != 0;
        this.playUrl = in.readString();
        this.name = in.readString();
        this.vod_pic = in.readString();
        this.insertTs = in.readLong();
    }

    public long getInsertTs() {
        return insertTs;
    }

    /**
     * getIsFav and isFav, like getIsHis and isHis and the two setter pairs, read or write the same
     * field.
     */
    public boolean getIsFav() {
        return this.isFav;
    }

    public boolean getIsHis() {
        return this.isHis;
    }

    public boolean isFav() {
        return isFav;
    }

    public boolean isHis() {
        return isHis;
    }

    public String getName() {
        return name;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getUrlIndex() {
        return urlIndex;
    }

    public Long getVod_id() {
        return vod_id;
    }

    public String getVod_pic() {
        return vod_pic;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public void setHis(boolean his) {
        isHis = his;
    }

    public void setInsertTs(long insertTs) {
        this.insertTs = insertTs;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public void setIsHis(boolean isHis) {
        this.isHis = isHis;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    public void setVod_id(Long vod_id) {
        this.vod_id = vod_id;
    }

    public void setVod_pic(String vod_pic) {
        this.vod_pic = vod_pic;
    }
}
