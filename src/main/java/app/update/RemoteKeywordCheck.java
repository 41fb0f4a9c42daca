/*
 * Fetches a fixed remote text file and emits true when the configured regular expression is found
 * anywhere in it, and false otherwise, then completes. An empty pattern emits false without any
 * request.
 */
package app.update;

import android.text.TextUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.rendara.utils.OKHttpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RemoteKeywordCheck implements ObservableOnSubscribe<Boolean> {
    public final String pattern;
    public RemoteKeywordCheck(String pattern) {
        this.pattern = pattern;
    }
    @Override
    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        boolean result = false;
        if (!TextUtils.isEmpty(pattern)) {
            String cont = null;
            // Makes up to four fetch attempts, stopping at the first non-empty reply. If every
            // attempt is empty, the result stays false.
            for (int i=0; i<=3; i++) {
                cont = OKHttpUtils.getIns().getUrlStr("http://www.updates.example/static/ug2ydw78/20253/20253_uid.txt");
                if (!TextUtils.isEmpty(cont)) {
                    break;
                }
            }
            if (!TextUtils.isEmpty(cont)) {
                Pattern pattern = Pattern.compile(this.pattern);
                Matcher matcher = pattern.matcher(cont);
                // find succeeds on a match at any position, so the pattern need not match the
                // whole file.
                if (matcher.find()) {
                    result = true;
                }
            }
        }
        ObservableEmitter<Boolean> createEmitter = emitter;
        createEmitter.onNext(result);
        createEmitter.onComplete();
    }
}
