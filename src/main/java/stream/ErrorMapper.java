package stream;

import com.prinolix.db.datas.VoiceVodMovie;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

/**
 * Turns a failed movie-list load into an empty list, so the page shows nothing instead of failing.
 */
public final class ErrorMapper implements Function<Throwable, List<VoiceVodMovie>> {
    @Override
    public List<VoiceVodMovie> apply(Throwable throwable) {
        return new ArrayList<>();
    }
}
