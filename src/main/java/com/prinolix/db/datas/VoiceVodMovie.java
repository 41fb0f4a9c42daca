/*
 * Holds one cached movie row as public fields, which callers read and write directly; setters
 * cover only part of them. The all-argument constructor fills every stored field, while descArray,
 * derived from desc, is left for the code that reads the row. A movie built with the no-argument
 * constructor starts with a null id, null strings and list, zero counters and an insertTs of 0.
 */
package com.prinolix.db.datas;

import java.util.ArrayList;

/**
 * A movie found by a tag or voice query (VOICE_VOD_MOVIE, mapped by VoiceVodMovieDao). Rows are
 * cached under queryKey, the JSON of the query's parameters; a movie is stored once per key.
 */
public class VoiceVodMovie {
    /**
     * Boxed, so it stays null until a value is given, as on any movie made with the no-argument
     * constructor.
     */
    public Long id;
    public int vodId;
    /** episode last played, -1 for none */
    public int playPos;
    public int videoNum;
    public int videoTotal;
    public int playProgress;
    /**
     * Since a movie is kept once per key, the same vodId may appear in several rows, one under
     * each query key.
     */
    public String queryKey;
    public String typeId;
    public String title;
    public String srcTitle;
    public String img;
    public String pckName;
    public String year;
    public String content;
    public String director;
    public String actor;
    public String desc;
    /** desc split on "/", filled when the row is read */
    public String[] descArray;
    public String exDesc;
    public String code;
    public String bgImg;
    public String hfImg;
    public String score;
    public String vClass;
    public String lang;
    public String area;
    public String vVersion;
    /**
     * Null when never set; the constructor keeps the list it is given rather than a copy, so later
     * changes to that list show here.
     */
    public ArrayList<String> reMarks;
    /**
     * Zero on a movie made with the no-argument constructor.
     */
    public long insertTs;

    public VoiceVodMovie() {
    }

    /**
     * Assigns each argument to the field of the same name; descArray is not among them and stays
     * null.
     */
    public VoiceVodMovie(Long id, int vodId, int playPos, int videoNum, int videoTotal, int playProgress,
                         String queryKey, String typeId, String title, String srcTitle, String img, String pckName,
                         String year, String content, String director, String actor, String desc, String exDesc,
                         String code, String bgImg, String hfImg, String score, String vClass, String lang,
                         String area, String vVersion, ArrayList<String> reMarks, long insertTs) {
        this.id = id;
        this.vodId = vodId;
        this.playPos = playPos;
        this.videoNum = videoNum;
        this.videoTotal = videoTotal;
        this.playProgress = playProgress;
        this.queryKey = queryKey;
        this.typeId = typeId;
        this.title = title;
        this.srcTitle = srcTitle;
        this.img = img;
        this.pckName = pckName;
        this.year = year;
        this.content = content;
        this.director = director;
        this.actor = actor;
        this.desc = desc;
        this.exDesc = exDesc;
        this.code = code;
        this.bgImg = bgImg;
        this.hfImg = hfImg;
        this.score = score;
        this.vClass = vClass;
        this.lang = lang;
        this.area = area;
        this.vVersion = vVersion;
        this.reMarks = reMarks;
        this.insertTs = insertTs;
    }

    /**
     * Setters exist for only some fields; playProgress, pckName, content, exDesc, code, reMarks,
     * insertTs and id have none and are set through their public fields.
     */
    public void setVodId(int vodId) {
        this.vodId = vodId;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public void setVideoTotal(int videoTotal) {
        this.videoTotal = videoTotal;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSrcTitle(String srcTitle) {
        this.srcTitle = srcTitle;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public void setHfImg(String hfImg) {
        this.hfImg = hfImg;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setVClass(String vClass) {
        this.vClass = vClass;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setVVersion(String vVersion) {
        this.vVersion = vVersion;
    }

    @Override
    public String toString() {
        // Prints only id, vodId, title, typeId and queryKey; a null string shows as the word null
        // inside the quotes, e.g. title='null'.
        return "VoiceVodMovie{id=" + id + ", vodId=" + vodId + ", title='" + title + "', typeId='" + typeId
                + "', queryKey='" + queryKey + "'}";
    }
}
