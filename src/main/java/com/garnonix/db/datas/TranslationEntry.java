/*
 * A translation record: a source text, its translated text, the source and target language codes,
 * and an optional numeric id. It can be passed between Android components as a Parcelable.
 */
package com.garnonix.db.datas;

import android.os.Parcel;
import android.os.Parcelable;

public class TranslationEntry implements Parcelable {
    /**
     * Nullable. In a parcel it is written after a one-byte presence flag, so a null id survives
     * the round trip.
     */
    private Long id;
    // 原文本
    private String srcText;
    // 翻译文本
    private String translationText;
    // 原语言
    private String srcLang;
    // 目标语言
    private String dstLang;

    /**
     * Reads the fields in the same order that writeToParcel writes them: the flag byte, the long
     * only when the flag is nonzero, then the four strings. Changing one order without the other
     * shifts every later field.
     */
    public TranslationEntry(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        srcText = in.readString();
        translationText = in.readString();
        srcLang = in.readString();
        dstLang = in.readString();
    }

    @Override
    public String toString() {
        // The id is not included in this text.
        return "[TranslationEntry: srcText=" + srcText + " translationText=" + translationText + " srcLang=" + srcLang + " dstLang=" + dstLang  + "]";
    }


    /**
     * Parcelable rebuilds instances through this field. newArray returns an array whose slots are
     * all null.
     */
    public static final Creator<TranslationEntry> CREATOR = new Creator<TranslationEntry>() {
        @Override
        public TranslationEntry createFromParcel(Parcel in) {
            return new TranslationEntry(in);
        }

        @Override
        public TranslationEntry[] newArray(int size) {
            return new TranslationEntry[size];
        }
    };

    @Override
    public int describeContents() {
        // Only a Long and Strings are carried, with no file descriptors, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 0 for a null id, or writes 1 followed by the long value.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(srcText);
        dest.writeString(translationText);
        dest.writeString(srcLang);
        dest.writeString(dstLang);
    }

    public TranslationEntry(Long id, String srcText, String translationText,
            String srcLang, String dstLang) {
        this.id = id;
        this.srcText = srcText;
        this.translationText = translationText;
        this.srcLang = srcLang;
        this.dstLang = dstLang;
    }

    /**
     * Leaves every field null. Callers fill it through the setters.
     */
    public TranslationEntry() {
    }

    public String getDstLang() {
        return this.dstLang;
    }

    public Long getId() {
        return this.id;
    }

    public String getSrcLang() {
        return this.srcLang;
    }

    public String getSrcText() {
        return this.srcText;
    }

    public String getTranslationText() {
        return this.translationText;
    }

    public void setDstLang(String dstLang) {
        this.dstLang = dstLang;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public void setTranslationText(String translationText) {
        this.translationText = translationText;
    }
}
