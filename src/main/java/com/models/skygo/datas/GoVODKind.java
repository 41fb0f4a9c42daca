/*
 * Holds one kind row and carries it between screens as a Parcelable. The Parcel constructor reads
 * the fields back in exactly the order writeToParcel writes them, with a presence byte in front of
 * the nullable id. toString prints identity and paging fields but leaves out id, sort and
 * serverPageCount.
 */
package com.models.skygo.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A VOD kind (category) of the catalog (GO_VODKIND, mapped by GoVODKindDao): kind kid under the
 * parent pid, listed by sort, with the paging state of its movie list.
 */
public class GoVODKind implements Parcelable {
    /**
     * Null until the row has a key; the parcel code marks it with a flag byte so that null
     * survives a round trip.
     */
    public Long id;
    public int pid;
    public int kid;
    public String name;
    public int sort;
    /** UI pages of the movie list */
    public int pageCount;
    /** pages the server holds */
    public int serverPageCount;
    /** UI page shown, -1 before the first */
    public int uiPageIndex;
    /** server page loaded last */
    public int serverPageIndex;
    public int movieCount;

    /**
     * Every int starts at 0 here, uiPageIndex included, so a caller that wants the -1 start sets
     * it itself.
     */
    public GoVODKind() {
    }

    public GoVODKind(Long id, int pid, int kid, String name, int sort, int pageCount, int serverPageCount,
                     int uiPageIndex, int serverPageIndex, int movieCount) {
        this.id = id;
        this.pid = pid;
        this.kid = kid;
        this.name = name;
        this.sort = sort;
        this.pageCount = pageCount;
        this.serverPageCount = serverPageCount;
        this.uiPageIndex = uiPageIndex;
        this.serverPageIndex = serverPageIndex;
        this.movieCount = movieCount;
    }

    protected GoVODKind(Parcel in) {
        // A 0 byte means null was written and no long follows; any other byte means the id comes
        // next.
        id = in.readByte() == 0 ? null : in.readLong();
        pid = in.readInt();
        kid = in.readInt();
        name = in.readString();
        sort = in.readInt();
        pageCount = in.readInt();
        serverPageCount = in.readInt();
        uiPageIndex = in.readInt();
        serverPageIndex = in.readInt();
        movieCount = in.readInt();
    }

    /**
     * The order must match the Parcel constructor field for field; a new field goes in at the same
     * place in both, or each later read lands on the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeInt(pid);
        dest.writeInt(kid);
        dest.writeString(name);
        dest.writeInt(sort);
        dest.writeInt(pageCount);
        dest.writeInt(serverPageCount);
        dest.writeInt(uiPageIndex);
        dest.writeInt(serverPageIndex);
        dest.writeInt(movieCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoVODKind> CREATOR = new Creator<GoVODKind>() {
        @Override
        public GoVODKind createFromParcel(Parcel in) {
            return new GoVODKind(in);
        }

        @Override
        public GoVODKind[] newArray(int size) {
            return new GoVODKind[size];
        }
    };

    @Override
    public String toString() {
        return "GoVODKind{pid=" + pid + ", kid=" + kid + ", name='" + name + "', uiPageIndex=" + uiPageIndex
                + ", pageCount=" + pageCount + ", movieCount=" + movieCount + '}';
    }
}
