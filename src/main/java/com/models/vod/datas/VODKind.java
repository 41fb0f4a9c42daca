/*
 * Plain record of one kind's identity and paging counters, with no logic of its own: each getter
 * returns its field and each setter overwrites it unchecked. Nothing here keeps the UI and cache
 * counters consistent with each other or with totalMovieNum and hotNum, so callers must update
 * related fields together. Unlike the other records with Parcel code, it is not Parcelable.
 */
package com.models.vod.datas;

/**
 * A VOD kind (VOD_KIND): kind kid under the parent pid, with the paging state of its movie list. Movies
 * are cached a cache page at a time and shown a UI page at a time; hotNum, when positive, caps the
 * number of movies of the kind.
 */
public class VODKind {
    /**
     * Boxed Long, so it may be null; it is a separate value from the int pid and kid.
     */
    private Long id;
    private int pid;
    private int kid;
    private String name;
    private int uiPageIndex;
    private int uiPageTotalNum;
    private int cachePageIndex;
    private int cachePageTotalNum;
    private int cachePageMod;
    private int totalMovieNum;
    private int hotNum;

    public VODKind() {
    }

    /**
     * Takes all eleven fields in declaration order; seven int counters follow name in a row, so
     * two swapped counters compile without error.
     */
    public VODKind(Long id, int pid, int kid, String name, int uiPageIndex, int uiPageTotalNum, int cachePageIndex, int cachePageTotalNum, int cachePageMod, int totalMovieNum, int hotNum) {
        this.id = id;
        this.pid = pid;
        this.kid = kid;
        this.name = name;
        this.uiPageIndex = uiPageIndex;
        this.uiPageTotalNum = uiPageTotalNum;
        this.cachePageIndex = cachePageIndex;
        this.cachePageTotalNum = cachePageTotalNum;
        this.cachePageMod = cachePageMod;
        this.totalMovieNum = totalMovieNum;
        this.hotNum = hotNum;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getKid() {
        return kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUiPageIndex() {
        return uiPageIndex;
    }

    public void setUiPageIndex(int uiPageIndex) {
        this.uiPageIndex = uiPageIndex;
    }

    public int getUiPageTotalNum() {
        return uiPageTotalNum;
    }

    public void setUiPageTotalNum(int uiPageTotalNum) {
        this.uiPageTotalNum = uiPageTotalNum;
    }

    public int getCachePageIndex() {
        return cachePageIndex;
    }

    public void setCachePageIndex(int cachePageIndex) {
        this.cachePageIndex = cachePageIndex;
    }

    public int getCachePageTotalNum() {
        return cachePageTotalNum;
    }

    public void setCachePageTotalNum(int cachePageTotalNum) {
        this.cachePageTotalNum = cachePageTotalNum;
    }

    public int getCachePageMod() {
        return cachePageMod;
    }

    public void setCachePageMod(int cachePageMod) {
        this.cachePageMod = cachePageMod;
    }

    public int getTotalMovieNum() {
        return totalMovieNum;
    }

    public void setTotalMovieNum(int totalMovieNum) {
        this.totalMovieNum = totalMovieNum;
    }

    public int getHotNum() {
        return hotNum;
    }

    public void setHotNum(int hotNum) {
        this.hotNum = hotNum;
    }

    @Override
    public String toString() {
        // Shows only pid, kid, name, uiPageIndex, cachePageIndex and totalMovieNum; id, the two
        // page totals, cachePageMod and hotNum are left out.
        return "VODKind{" + "pid=" + pid + ", " + "kid=" + kid + ", " + "name=" + name + ", " + "uiPageIndex=" + uiPageIndex + ", " + "cachePageIndex=" + cachePageIndex + ", " + "totalMovieNum=" + totalMovieNum + '}';
    }
}
