/*
 * Carries the detail record of one movie: text metadata such as area, language, year, duration,
 * director, cast and synopsis, an image address, a play-address count, and lists of page titles
 * and embedded subtitles. It is a plain holder with getters and setters. The only logic is
 * getSubtitle, a bounds-checked lookup that returns null instead of throwing.
 */
package com.models.vod.datas;

import java.util.ArrayList;
import java.util.List;

public class VODMovieDetail {
    private static final String TAG = "VODMovieDetail";
    /**
     * The id is a boxed Long, so a record built with the no-argument constructor has a null id
     * until setId is called.
     */
    private Long id;
    private String title;// 标题
    private String area;// 地区
    private String language;// 语言
    private String year;// 年代
    private String duration;// 时长
    private String director;// 导演中文名称
    private String actor;// 演员中文名称 多个用/拼接
    private String content;//影片简介
    private String imgUrl;// 宣传图片
    /**
     * playUrlNum is stored on its own. Nothing in this class keeps it equal to the size of
     * pageTitles or subtitles.
     */
    private int playUrlNum;// 播放地址数量
    private List<String> pageTitles;// 标题
    private List<String> subtitles;// 内嵌字幕
    public VODMovieDetail() {
    }

    public VODMovieDetail(Long id, String title, String area, String language, String year, String duration, String director, String actor, String content, String imgUrl, int playUrlNum, List<String> pageTitles, List<String> subtitles) {
        this.id = id;
        this.title = title;
        this.area = area;
        this.language = language;
        this.year = year;
        this.duration = duration;
        this.director = director;
        this.actor = actor;
        this.content = content;
        this.imgUrl = imgUrl;
        this.playUrlNum = playUrlNum;
        // Both lists are stored by reference, so later changes the caller makes to them are
        // visible through the getters.
        this.pageTitles = pageTitles;
        this.subtitles = subtitles;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }


    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getPlayUrlNum() {
        return playUrlNum;
    }

    public void setPlayUrlNum(int playUrlNum) {
        this.playUrlNum = playUrlNum;
    }

    public List<String> getPageTitles() {
        return pageTitles;
    }

    public void setPageTitles(List<String> pageTitles) {
        this.pageTitles = pageTitles;
    }

    public List<String> getSubtitles() {
        return subtitles;
    }

    /**
     * Returns null for a negative index, for a null list, or for an index at or past the end. For
     * example, with two subtitles, index 1 returns the second entry and index 2 returns null.
     */
    public String getSubtitle(int index) {
        if (index >= 0 && subtitles != null && subtitles.size() > index)
            return subtitles.get(index);
        return null;
    }

    /**
     * One of two overloads that assign the same field. A call whose argument has the static type
     * ArrayList binds to the more specific ArrayList overload, and any other List binds here.
     */
    public void setSubtitles(List<String> subtitles) {
        this.subtitles = subtitles;
    }

    @Override
    public String toString() {
        // Lists are printed through their own toString, so a null list appears as "null".
        return "VODMovieDetail{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", area='" + area + '\'' +
                ", language='" + language + '\'' +
                ", year='" + year + '\'' +
                ", duration='" + duration + '\'' +
                ", director='" + director + '\'' +
                ", actor='" + actor + '\'' +
                ", content='" + content + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", playUrlNum=" + playUrlNum +
                ", pageTitles=" + pageTitles +
                ", subtitles=" + subtitles +
                '}';
    }

    public void setSubtitles(ArrayList<String> subtitles) {
        this.subtitles = subtitles;
    }
}
