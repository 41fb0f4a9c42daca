package speech;

import android.content.Context;
import android.text.TextUtils;

import com.melmeria.datas.CmdDatas;
import com.melmeria.datas.MeanParser;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Turns recognizer texts into one command: the first non-empty text is parsed by MeanParser on
 * the computation scheduler. With no usable text the result is empty, not an error, so callers
 * that subscribe without an error handler are safe.
 */
public final class SpeechParser {
    private static volatile SpeechParser instance;

    public static SpeechParser getIns() {
        if (instance == null) {
            synchronized (SpeechParser.class) {
                if (instance == null) {
                    instance = new SpeechParser();
                }
            }
        }
        return instance;
    }

    public Maybe<CmdDatas> parse(Context context, List<String> texts) {
        return Maybe.fromCallable(() -> parseFirst(context, texts)).subscribeOn(Schedulers.computation());
    }

    private static CmdDatas parseFirst(Context context, List<String> texts) {
        if (texts != null) {
            for (String text : texts) {
                if (!TextUtils.isEmpty(text) && !text.trim().isEmpty()) {
                    return new MeanParser().parse(context, text.trim());
                }
            }
        }
        return null;
    }
}
