package com.prinolix.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prinolix.db.datas.VoiceVodMovie;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import query.MovieQueryConfig;

@RunWith(RobolectricTestRunner.class)
public class MovieTagParserTest {

    @Test
    public void eachMovieOfThePageIsTaggedWithTheQueryKeyAndBadItemsAreDropped() {
        MovieQueryConfig cfg = new MovieQueryConfig();
        cfg.queryKey = "{\"method\":\"m\"}";
        String reply = "{\"data\":{\"total_quantity\":120,\"data_list\":["
                + "{\"vod_id\":7,\"name\":\" 世界 \",\"type_id_1\":2,\"vod_serial\":3,\"vod_total\":10,\"vod_remarks\":\"HD\"},"
                + "\"not a movie\"]}}";
        MovieTagParser parser = new MovieTagParser();

        List<VoiceVodMovie> movies = parser.parse(reply, cfg);

        assertEquals(120, parser.getTotalCount());
        assertEquals(1, movies.size());
        VoiceVodMovie movie = movies.get(0);
        assertEquals(cfg.queryKey, movie.queryKey);
        assertEquals("世界", movie.title);
        assertEquals("世界", movie.srcTitle);
        assertEquals("2", movie.typeId);
        assertEquals(7, movie.vodId);
        assertEquals(-1, movie.playPos);
        assertEquals(3, movie.videoNum);
        assertEquals("HD", movie.desc);
        assertNull(parser.parse("", cfg));
    }
}
