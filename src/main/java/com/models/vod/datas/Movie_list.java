/*
 * Carries one list entry between screens as a Parcelable and exposes every JSON field through a
 * plain getter and setter. The Parcel constructor reads the fields in the same order writeToParcel
 * writes them. A presence byte guards the nullable vod_id, the ints and strings follow in
 * declaration order, and vod_rel_vod travels as a string list. getVVersions splits vod_version
 * into its parts, and toString prints only the id, name, type, class and language.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A movie of a VOD list page (MOVIE_LIST, keyed by vod_id; saving a page again replaces its rows).
 * Field names are the JSON names of the list reply.
 */
public class Movie_list implements Parcelable {
    /**
     * Nullable so that an entry can exist before it has a key; writeToParcel marks null with a 0
     * byte instead of writing a long.
     */
    private Long vod_id;
    private int id;
    private int type_id_1;
    private String name;
    private int vod_status;
    private String vod_class;
    private String vod_lang;
    private String vod_area;
    private String vod_pic;
    private String vod_pic_thumb;
    private String vod_actor;
    private String vod_director;
    private int vod_total;
    private int vod_serial;
    private String vod_remarks;
    private String vod_year;
    private String vod_version;
    private String vod_state;
    private String vod_score;
    private int vod_time;
    /**
     * May be null; the pair writeStringList and createStringArrayList carries null back as null
     * and an empty list as an empty list.
     */
    private ArrayList<String> vod_rel_vod;
    private int vod_time_add;

    /**
     * Leaves every int at 0 and every reference null, vod_id and vod_rel_vod included.
     */
    public Movie_list() {
    }

    /**
     * Parameters follow the field declaration order and are stored as given; vod_rel_vod keeps the
     * caller's list, so later changes to that list show up here.
     */
    public Movie_list(Long vod_id, int id, int type_id_1, String name, int vod_status, String vod_class,
                      String vod_lang, String vod_area, String vod_pic, String vod_pic_thumb,
                      String vod_actor, String vod_director, int vod_total, int vod_serial,
                      String vod_remarks, String vod_year, String vod_version, String vod_state,
                      String vod_score, int vod_time, ArrayList<String> vod_rel_vod, int vod_time_add) {
        this.vod_id = vod_id;
        this.id = id;
        this.type_id_1 = type_id_1;
        this.name = name;
        this.vod_status = vod_status;
        this.vod_class = vod_class;
        this.vod_lang = vod_lang;
        this.vod_area = vod_area;
        this.vod_pic = vod_pic;
        this.vod_pic_thumb = vod_pic_thumb;
        this.vod_actor = vod_actor;
        this.vod_director = vod_director;
        this.vod_total = vod_total;
        this.vod_serial = vod_serial;
        this.vod_remarks = vod_remarks;
        this.vod_year = vod_year;
        this.vod_version = vod_version;
        this.vod_state = vod_state;
        this.vod_score = vod_score;
        this.vod_time = vod_time;
        this.vod_rel_vod = vod_rel_vod;
        this.vod_time_add = vod_time_add;
    }

    protected Movie_list(Parcel in) {
        // Reads a flag byte first: 0 means the id was null and no long follows, and anything else
        // means the next value is the id.
        vod_id = in.readByte() == 0 ? null : in.readLong();
        id = in.readInt();
        type_id_1 = in.readInt();
        name = in.readString();
        vod_status = in.readInt();
        vod_class = in.readString();
        vod_lang = in.readString();
        vod_area = in.readString();
        vod_pic = in.readString();
        vod_pic_thumb = in.readString();
        vod_actor = in.readString();
        vod_director = in.readString();
        vod_total = in.readInt();
        vod_serial = in.readInt();
        vod_remarks = in.readString();
        vod_year = in.readString();
        vod_version = in.readString();
        vod_state = in.readString();
        vod_score = in.readString();
        vod_time = in.readInt();
        // Rebuilds the list as a new ArrayList, or as null if null was written.
        vod_rel_vod = in.createStringArrayList();
        vod_time_add = in.readInt();
    }

    /**
     * Must write the fields in exactly the order the Parcel constructor reads them; inserting,
     * dropping or swapping one shifts every later read, so that, for example, a String is read
     * where an int was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (vod_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(vod_id);
        }
        // Parcel gives every value after the id block a fixed width or a length prefix, so order
        // alone tells the reader where each value sits.
        dest.writeInt(id);
        dest.writeInt(type_id_1);
        dest.writeString(name);
        dest.writeInt(vod_status);
        dest.writeString(vod_class);
        dest.writeString(vod_lang);
        dest.writeString(vod_area);
        dest.writeString(vod_pic);
        dest.writeString(vod_pic_thumb);
        dest.writeString(vod_actor);
        dest.writeString(vod_director);
        dest.writeInt(vod_total);
        dest.writeInt(vod_serial);
        dest.writeString(vod_remarks);
        dest.writeString(vod_year);
        dest.writeString(vod_version);
        dest.writeString(vod_state);
        dest.writeString(vod_score);
        dest.writeInt(vod_time);
        dest.writeStringList(vod_rel_vod);
        dest.writeInt(vod_time_add);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild an instance sent through an Intent or a Bundle,
     * and newArray to size arrays of them.
     */
    public static final Creator<Movie_list> CREATOR = new Creator<Movie_list>() {
        @Override
        public Movie_list createFromParcel(Parcel in) {
            return new Movie_list(in);
        }

        @Override
        public Movie_list[] newArray(int size) {
            return new Movie_list[size];
        }
    };

    /**
     * The versions of vod_version, which lists them separated by commas (e.g. "4K,字幕"); null when
     * there is none.
     */
    public String[] getVVersions() {
        // TextUtils.isEmpty catches both null and "". String.split drops trailing empty parts but
        // keeps inner ones, so "HD," gives ["HD"] while "HD,,SD" gives ["HD", "", "SD"]. Spaces
        // around a part are not trimmed.
        return TextUtils.isEmpty(vod_version) ? null : vod_version.split(",");
    }

    /**
     * May return null, so unboxing the result into a long throws NullPointerException for an entry
     * that has no key yet.
     */
    public Long getVod_id() {
        return vod_id;
    }

    public void setVod_id(Long vod_id) {
        this.vod_id = vod_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType_id_1() {
        return type_id_1;
    }

    public void setType_id_1(int type_id_1) {
        this.type_id_1 = type_id_1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVod_status() {
        return vod_status;
    }

    public void setVod_status(int vod_status) {
        this.vod_status = vod_status;
    }

    public String getVod_class() {
        return vod_class;
    }

    public void setVod_class(String vod_class) {
        this.vod_class = vod_class;
    }

    public String getVod_lang() {
        return vod_lang;
    }

    public void setVod_lang(String vod_lang) {
        this.vod_lang = vod_lang;
    }

    public String getVod_area() {
        return vod_area;
    }

    public void setVod_area(String vod_area) {
        this.vod_area = vod_area;
    }

    public String getVod_pic() {
        return vod_pic;
    }

    public void setVod_pic(String vod_pic) {
        this.vod_pic = vod_pic;
    }

    public String getVod_pic_thumb() {
        return vod_pic_thumb;
    }

    public void setVod_pic_thumb(String vod_pic_thumb) {
        this.vod_pic_thumb = vod_pic_thumb;
    }

    public String getVod_actor() {
        return vod_actor;
    }

    public void setVod_actor(String vod_actor) {
        this.vod_actor = vod_actor;
    }

    public String getVod_director() {
        return vod_director;
    }

    public void setVod_director(String vod_director) {
        this.vod_director = vod_director;
    }

    public int getVod_total() {
        return vod_total;
    }

    public void setVod_total(int vod_total) {
        this.vod_total = vod_total;
    }

    public int getVod_serial() {
        return vod_serial;
    }

    public void setVod_serial(int vod_serial) {
        this.vod_serial = vod_serial;
    }

    public String getVod_remarks() {
        return vod_remarks;
    }

    public void setVod_remarks(String vod_remarks) {
        this.vod_remarks = vod_remarks;
    }

    public String getVod_year() {
        return vod_year;
    }

    public void setVod_year(String vod_year) {
        this.vod_year = vod_year;
    }

    /**
     * Returns the raw comma-separated text; getVVersions returns it split into parts.
     */
    public String getVod_version() {
        return vod_version;
    }

    public void setVod_version(String vod_version) {
        this.vod_version = vod_version;
    }

    public String getVod_state() {
        return vod_state;
    }

    public void setVod_state(String vod_state) {
        this.vod_state = vod_state;
    }

    public String getVod_score() {
        return vod_score;
    }

    public void setVod_score(String vod_score) {
        this.vod_score = vod_score;
    }

    public int getVod_time() {
        return vod_time;
    }

    public void setVod_time(int vod_time) {
        this.vod_time = vod_time;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this object.
     */
    public ArrayList<String> getVod_rel_vod() {
        return vod_rel_vod;
    }

    /**
     * Stores the reference as given; null is allowed and parcels as null.
     */
    public void setVod_rel_vod(ArrayList<String> vod_rel_vod) {
        this.vod_rel_vod = vod_rel_vod;
    }

    public int getVod_time_add() {
        return vod_time_add;
    }

    public void setVod_time_add(int vod_time_add) {
        this.vod_time_add = vod_time_add;
    }

    @Override
    public String toString() {
        // Prints only five fields, so two entries that differ in any other field can log the same
        // line.
        return "Movie_list{" + "vod_id=" + vod_id + ", " + "name=" + name + ", " + "type_id_1=" + type_id_1 + ", " + "vod_class=" + vod_class + ", " + "vod_lang=" + vod_lang + '}';
    }
}
