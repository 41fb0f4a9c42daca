/*
 * Wraps the single MovieDetail of a reply behind a getter and a setter; movieDetail stays null
 * until it is set.
 */
package com.models.vod.datas;

/**
 * Data part of a movie-detail reply.
 */
public class DetailData {
    private MovieDetail movieDetail;

    public MovieDetail getMovieDetail() {
        return movieDetail;
    }

    public void setMovieDetail(MovieDetail movieDetail) {
        this.movieDetail = movieDetail;
    }

    @Override
    public String toString() {
        return "DetailData{movieDetail=" + movieDetail + '}';
    }
}
