/*
 * Holds one movie row and moves it between screens as a Parcelable, and GoSearchMovie reuses its
 * constructors and Parcel layout. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them. The nullable id goes behind a presence byte and the two flags go as
 * single bytes. toString prints the ids, play position, title and flags for logs.
 */
package com.models.skygo.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A VOD movie of the catalog (GO_VODMOVIE, mapped by GoVODMovieDao). The same rows in the second
 * database carry the favorite and history flags; a record there is identified by kid, pid and mid.
 */
public class GoVODMovie implements Parcelable {
    /**
     * Null until stored; it is written behind a flag byte so that null comes back as null.
     */
    public Long id;
    public int mid;
    public int kid;
    public int pid;
    /** index of the play URL last played, -1 for none */
    public int playPos;
    public String title;
    public String img;
    public String uuid;
    public String year;
    public String content;
    public String director;
    public String actor;
    public boolean isFav;
    public boolean isHistory;
    public String bigImg;
    public String desc;
    public long insertTs;

    public GoVODMovie() {
    }

    /**
     * The argument order follows the field order, and GoSearchMovie's constructor passes its
     * arguments to super in this order, so a reordering here must be mirrored there.
     */
    public GoVODMovie(Long id, int mid, int kid, int pid, int playPos, String title, String img, String uuid,
                      String year, String content, String director, String actor, boolean isFav,
                      boolean isHistory, String bigImg, String desc, long insertTs) {
        this.id = id;
        this.mid = mid;
        this.kid = kid;
        this.pid = pid;
        this.playPos = playPos;
        this.title = title;
        this.img = img;
        this.uuid = uuid;
        this.year = year;
        this.content = content;
        this.director = director;
        this.actor = actor;
        this.isFav = isFav;
        this.isHistory = isHistory;
        this.bigImg = bigImg;
        this.desc = desc;
        this.insertTs = insertTs;
    }

    /**
     * Protected so that GoSearchMovie's Parcel constructor can read the same layout.
     */
    protected GoVODMovie(Parcel in) {
        id = in.readByte() == 0 ? null : in.readLong();
        mid = in.readInt();
        kid = in.readInt();
        pid = in.readInt();
        playPos = in.readInt();
        title = in.readString();
        img = in.readString();
        uuid = in.readString();
        year = in.readString();
        content = in.readString();
        director = in.readString();
        actor = in.readString();
        // Booleans travel as one byte each: 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isFav = in.readByte() != 0;
        isHistory = in.readByte() != 0;
        bigImg = in.readString();
        desc = in.readString();
        insertTs = in.readLong();
    }

    /**
     * The write order must match the read order above; an added field goes in at the same position
     * in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeInt(mid);
        dest.writeInt(kid);
        dest.writeInt(pid);
        dest.writeInt(playPos);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(uuid);
        dest.writeString(year);
        dest.writeString(content);
        dest.writeString(director);
        dest.writeString(actor);
        dest.writeByte((byte) (isFav ? 1 : 0));
        dest.writeByte((byte) (isHistory ? 1 : 0));
        dest.writeString(bigImg);
        dest.writeString(desc);
        dest.writeLong(insertTs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always builds a GoVODMovie, so a subclass needs its own CREATOR, as GoSearchMovie has, to
     * come back as its own type.
     */
    public static final Creator<GoVODMovie> CREATOR = new Creator<GoVODMovie>() {
        @Override
        public GoVODMovie createFromParcel(Parcel in) {
            return new GoVODMovie(in);
        }

        @Override
        public GoVODMovie[] newArray(int size) {
            return new GoVODMovie[size];
        }
    };

    @Override
    public String toString() {
        return "GoVODMovie{id=" + id + ", mid=" + mid + ", kid=" + kid + ", pid=" + pid + ", playPos=" + playPos
                + ", title='" + title + "', isFav=" + isFav + ", isHistory=" + isHistory + '}';
    }
}
