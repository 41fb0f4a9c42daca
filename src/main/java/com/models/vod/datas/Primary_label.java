/*
 * Lets one catalog label travel between Android components as a Parcelable and be stored through a
 * greenDAO property converter. The parcel code reuses that same converter, so the nested
 * type_extend crosses a Parcel as Gson JSON text rather than as nested parcel fields.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order,
 * so a new field has to be added to both. Constructors and setters store values unchecked, so any
 * object field may be null and any number zero.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * A primary category label of the VOD catalog (PRIMARY_LABEL, keyed by type_id), with the filters
 * of its type_extend. Labels are listed by type_sort.
 */
public class Primary_label implements Parcelable {
    /**
     * Boxed Long, so it may be null; the parcel form therefore puts a presence byte ahead of it.
     */
    private Long type_id;
    private long type_sort;
    private long type_status;
    private String typeName;
    private Type_extend type_extend;

    public Primary_label() {
    }

    public Primary_label(Long type_id, long type_sort, long type_status, String typeName, Type_extend type_extend) {
        this.type_id = type_id;
        this.type_sort = type_sort;
        this.type_status = type_status;
        this.typeName = typeName;
        this.type_extend = type_extend;
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order. Example: a null type_id was
     * written as byte 0 with no long after it, so readLong is skipped; type_id 7 was written as
     * byte 1 then long 7.
     */
    protected Primary_label(Parcel in) {
        type_id = in.readByte() == 0 ? null : in.readLong();
        type_sort = in.readLong();
        type_status = in.readLong();
        typeName = in.readString();
        // The JSON text goes back through the same converter, so a type_extend written as null
        // comes back as null.
        type_extend = EXTEND_CONVERT.convertToEntityProperty(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (type_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(type_id);
        }
        dest.writeLong(type_sort);
        dest.writeLong(type_status);
        dest.writeString(typeName);
        // type_extend is written as one JSON string, not as separate fields, and it must stay
        // after typeName to match the read order.
        dest.writeString(EXTEND_CONVERT.convertToDatabaseValue(type_extend));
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
    public static final Creator<Primary_label> CREATOR = new Creator<Primary_label>() {
        @Override
        public Primary_label createFromParcel(Parcel in) {
            return new Primary_label(in);
        }

        @Override
        public Primary_label[] newArray(int size) {
            return new Primary_label[size];
        }
    };

    /**
     * A single shared instance is enough because the converter keeps no state; each call builds
     * its own Gson.
     */
    private static final Type_extendConvert EXTEND_CONVERT = new Type_extendConvert();

    /**
     * Stores type_extend as its JSON text; null stays null both ways.
     */
    public static class Type_extendConvert implements PropertyConverter<Type_extend, String> {
        @Override
        public Type_extend convertToEntityProperty(String databaseValue) {
            // A null column value skips Gson entirely and yields a null type_extend.
            return databaseValue == null ? null : new Gson().fromJson(databaseValue, Type_extend.class);
        }

        @Override
        public String convertToDatabaseValue(Type_extend entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }

    public Long getType_id() {
        return type_id;
    }

    public void setType_id(Long type_id) {
        this.type_id = type_id;
    }

    public long getType_sort() {
        return type_sort;
    }

    public void setType_sort(long type_sort) {
        this.type_sort = type_sort;
    }

    public long getType_status() {
        return type_status;
    }

    public void setType_status(long type_status) {
        this.type_status = type_status;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Type_extend getType_extend() {
        return type_extend;
    }

    public void setType_extend(Type_extend type_extend) {
        this.type_extend = type_extend;
    }

    @Override
    public String toString() {
        // Leaves out type_status.
        return "Primary_label{type_id=" + type_id + ", type_sort=" + type_sort + ", typeName='" + typeName
                + "', type_extend=" + type_extend + '}';
    }
}
