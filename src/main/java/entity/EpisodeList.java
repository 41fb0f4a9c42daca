/*
 * Plain mutable holder for one movie's detail: descriptive text fields, an image address, the
 * episode count and the list of episode titles. It has no logic of its own.
 */
package entity;

import java.util.ArrayList;

/**
 * Detail of one movie with the titles of its episodes (GO_VODMOVIE_DETAIL, mapped by
 * GoVODMovieDetailDao).
 */
public class EpisodeList {
    /**
     * Boxed Long, so it can be null while no id has been set.
     */
    public Long id;
    public String title;
    public String area;
    public String language;
    public String year;
    public String duration;
    public String director;
    public String actor;
    public String content;
    public String imgUrl;
    /** number of play URLs (episodes) */
    public int playUrlNum;
    /**
     * May be null, and nothing here ties its size to playUrlNum.
     */
    public ArrayList<String> pageTitles;

    /**
     * Leaves every reference field null and playUrlNum at 0.
     */
    public EpisodeList() {
    }

    /**
     * Stores the given list reference without copying, so later changes to the caller's list show
     * through here.
     */
    public EpisodeList(Long id, String title, String area, String language, String year, String duration,
                       String director, String actor, String content, String imgUrl, int playUrlNum,
                       ArrayList<String> pageTitles) {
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
        this.pageTitles = pageTitles;
    }
}
