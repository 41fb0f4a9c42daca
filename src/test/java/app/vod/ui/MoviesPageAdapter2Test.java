/*
 * Checks the labels MoviesPageAdapter2 binds from a Movie_list. A title with more than one episode
 * shows a label holding its serial count and hides the score. A single-episode title hides that
 * label and shows its score with one decimal. The same holder is bound again to show that each
 * bind resets the visibility set by the one before.
 */
package app.vod.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.leanback.widget.Presenter;

import com.models.vod.datas.Movie_list;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.fragment.app.FragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class MoviesPageAdapter2Test {

    @Test
    public void aSeriesShowsItsEpisodesAndASingleTitleItsScoreWithOneDecimal() {
        Context ctx = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MoviesPageAdapter2 presenter = new MoviesPageAdapter2(ctx);
        MoviesPageAdapter2.MoviesPageHolder holder =
                (MoviesPageAdapter2.MoviesPageHolder) presenter.onCreateViewHolder(new FrameLayout(ctx));

        Movie_list series = new Movie_list();
        series.setVod_id(1L);
        // vod_total 30 is above 1, which marks a series; vod_serial 12 is the number shown in the
        // label.
        series.setVod_total(30);
        series.setVod_serial(12);
        presenter.onBindViewHolder(holder, series);
        assertEquals("更新至12集", holder.label2.getText().toString());
        assertEquals(View.GONE, holder.label5.getVisibility());

        Movie_list film = new Movie_list();
        film.setVod_id(2L);
        film.setVod_total(1);
        // A score given as the string "8" is shown as "8.0".
        film.setVod_score("8");
        presenter.onBindViewHolder(holder, film);
        assertEquals(View.GONE, holder.label2.getVisibility());
        assertEquals("8.0", holder.label5.getText().toString());
    }
}
