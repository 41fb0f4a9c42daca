/*
 * Carries one command as an int type plus a string array and moves it across Android Parcel
 * boundaries. writeToParcel writes the int and then the array, and the Parcel constructor reads
 * them back in that same order, so the two must change together; CREATOR lets the framework
 * rebuild instances from a Parcel.
 */
package com.melmeria.datas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class CmdDatas implements Parcelable {

    private int cmdType;
    private String[] cmdTexts;

    /**
     * Because of varargs, make(1) stores an empty array rather than null, while make(1, (String[])
     * null) stores null; the array passed in is kept as is, not copied.
     */
    public static CmdDatas make(int cmdType, String... cmdTexts) {
        CmdDatas cmd = new CmdDatas();
        cmd.setCmdType(cmdType);
        cmd.setCmdTexts(cmdTexts);

        return cmd;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CmdDatas{");
        sb.append("cmdType=").append(cmdType);
        // Arrays.toString prints null for a missing array, so toString does not throw when the
        // texts were never set.
        sb.append(", cmdTexts=").append(Arrays.toString(cmdTexts));
        sb.append('}');
        return sb.toString();
    }

//**********************************************************************
//******************    PUBLIC METHODS                       **********
//**********************************************************************

    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public String[] getCmdTexts() {
        return cmdTexts;
    }

    public void setCmdTexts(String... cmdTexts) {
        this.cmdTexts = cmdTexts;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cmdType);
        dest.writeStringArray(this.cmdTexts);
    }

    public CmdDatas() {
    }

    public CmdDatas(Parcel in) {
        this.cmdType = in.readInt();
        this.cmdTexts = in.createStringArray();
    }

    public static final Creator<CmdDatas> CREATOR = new Creator<CmdDatas>() {
        @Override public CmdDatas createFromParcel(Parcel source) {
            return new CmdDatas(source);
        }

        @Override public CmdDatas[] newArray(int size) {
            return new CmdDatas[size];
        }
    };
}
