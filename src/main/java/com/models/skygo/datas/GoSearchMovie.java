package com.models.skygo.datas;

import android.os.Parcel;

/**
 * A movie of a search result (GO_SEARCH_MOVIE, mapped by GoSearchMovieDao). It holds the columns
 * of GoVODMovie, so a result opens the detail page as a GoVODMovie with the same values.
 */
public class GoSearchMovie extends GoVODMovie {

    public GoSearchMovie() {
    }

    public GoSearchMovie(Long id, int mid, int kid, int pid, int playPos, String title, String img, String uuid,
                         String year, String content, String director, String actor, boolean isFav,
                         boolean isHistory, String bigImg, String desc, long insertTs) {
        super(id, mid, kid, pid, playPos, title, img, uuid, year, content, director, actor, isFav, isHistory,
                bigImg, desc, insertTs);
    }

    protected GoSearchMovie(Parcel in) {
        super(in);
    }

    public static final Creator<GoSearchMovie> CREATOR = new Creator<GoSearchMovie>() {
        @Override
        public GoSearchMovie createFromParcel(Parcel in) {
            return new GoSearchMovie(in);
        }

        @Override
        public GoSearchMovie[] newArray(int size) {
            return new GoSearchMovie[size];
        }
    };
}
