/*
 * Holds one movie entry's category and item ids, playback position, display data and
 * favourite/history flags, and lets Android carry it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields one for one in the same order,
 * because a parcel stores values without names. CREATOR is the static entry point Android uses to
 * rebuild an instance, and it delegates to the Parcel constructor.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

public class VODMovie implements Parcelable {
    /**
     * The id is a boxed Long so it can be null. writeToParcel records whether it is null with a
     * marker byte rather than writing a placeholder value.
     */
    private Long id;
    private int mid;// 电影大类id
    private int kid;// 电影大类子类id
    private int pid;// 电影id
    private int playPos;// 播放位置
    private String title;
    private String img;// 宣传图片
    private String subtitles;// subtitle list json
    private boolean isFav;// 是否是我的收藏
    private boolean isHistory;// 是否是我的历史
    private long lastVisitTimeStamp;// 最后一次访问时间戳
    /**
     * noCache is not a parameter of the full constructor, so objects built that way start with
     * false. It is still written to and read from the parcel, as the last value in each.
     */
    private boolean noCache;// 是否不被缓存处理

    public VODMovie() {
    }

    /**
     * Sets every field except noCache. Reference fields are stored as given.
     */
    public VODMovie(Long id, int mid, int kid, int pid, int playPos, String title, String img, String subtitles, boolean isFav, boolean isHistory, long lastVisitTimeStamp) {
        this.id = id;
        this.mid = mid;
        this.kid = kid;
        this.pid = pid;
        this.playPos = playPos;
        this.title = title;
        this.img = img;
        this.subtitles = subtitles;
        this.isFav = isFav;
        this.isHistory = isHistory;
        this.lastVisitTimeStamp = lastVisitTimeStamp;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMid() {
        return this.mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getKid() {
        return this.kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public int getPid() {
        return this.pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPlayPos() {
        return this.playPos;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSubtitles() {
        return this.subtitles;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public boolean getIsFav() {
        return this.isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public boolean getIsHistory() {
        return this.isHistory;
    }

    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public long getLastVisitTimeStamp() {
        return this.lastVisitTimeStamp;
    }

    public void setLastVisitTimeStamp(long lastVisitTimeStamp) {
        this.lastVisitTimeStamp = lastVisitTimeStamp;
    }

    public boolean isNoCache() {
        return noCache;
    }

    public void setNoCache(boolean noCache) {
        this.noCache = noCache;
    }

    @Override
    public String toString() {
        return "VODMovie{" +
                "id=" + id +
                ", mid=" + mid +
                ", kid=" + kid +
                ", pid=" + pid +
                ", playPos=" + playPos +
                ", title='" + title + '\'' +
                ", img='" + img + '\'' +
                ", subtitles='" + subtitles + '\'' +
                ", isFav=" + isFav +
                ", isHistory=" + isHistory +
                ", lastVisitTimeStamp=" + lastVisitTimeStamp +
                ", noCache=" + noCache +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field written to the parcel is a special object such as a file
        // descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null id is written as the single byte 0 with no long after it. A present id is written
        // as byte 1 followed by the long, so id 42 becomes 1 and then 42L. The reader therefore
        // has to check the marker before reading a long.
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(id);
        }
        parcel.writeInt(mid);
        parcel.writeInt(kid);
        parcel.writeInt(pid);
        parcel.writeInt(playPos);
        parcel.writeString(title);
        parcel.writeString(img);
        parcel.writeString(subtitles);
        // Booleans are written as one byte each, 1 for true and 0 for false. The Parcel
        // constructor treats any non-zero byte as true.
        parcel.writeByte((byte) (isFav ? 1 : 0));
        parcel.writeByte((byte) (isHistory ? 1 : 0));
        parcel.writeLong(lastVisitTimeStamp);
        parcel.writeByte((byte) (noCache ? 1 : 0));
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field on only one side shifts every later read and garbles the object.
     */
    public VODMovie(Parcel parcel) {
        if (parcel.readByte() == 0) {
            id = null;
        } else {
            id = parcel.readLong();
        }
        mid = parcel.readInt();
        kid = parcel.readInt();
        pid = parcel.readInt();
        playPos = parcel.readInt();
        title = parcel.readString();
        img = parcel.readString();
        subtitles = parcel.readString();
        isFav = parcel.readByte() != 0;
        isHistory = parcel.readByte() != 0;
        lastVisitTimeStamp = parcel.readLong();
        noCache = parcel.readByte() != 0;
    }

    /**
     * Android finds this static field by name when it unparcels a VODMovie. newArray only
     * allocates an empty typed array of the requested size, for use when arrays of VODMovie are
     * unparcelled.
     */
    public static final Creator<VODMovie> CREATOR = new Creator<VODMovie>() {
        @Override
        public VODMovie createFromParcel(Parcel parcel) {
            return new VODMovie(parcel);
        }

        @Override
        public VODMovie[] newArray(int i) {
            return new VODMovie[i];
        }
    };
}
