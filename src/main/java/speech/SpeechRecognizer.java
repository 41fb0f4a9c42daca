package speech;

import android.app.Activity;
import android.text.TextUtils;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Handles the texts a speech-recognition activity returns (RecognizerIntent.EXTRA_RESULTS) to
 * the VOD screen: the recogniser lists its guesses best first, and the first one that is not
 * blank is the spoken text. handleResults() gives a task that looks for it on the scheduler set
 * with runOn() and hands it, trimmed, to the onResult() consumer on the main thread. When no
 * guess has text, the consumer is not called.
 */
public final class SpeechRecognizer {
    public static volatile SpeechRecognizer instance;

    public static SpeechRecognizer getInstance() {
        if (instance == null) {
            synchronized (SpeechRecognizer.class) {
                if (instance == null) {
                    instance = new SpeechRecognizer();
                }
            }
        }
        return instance;
    }

    public ResultTask handleResults(Activity activity, List<String> results) {
        return new ResultTask(activity, results);
    }

    public static final class ResultTask {
        public Activity activity;
        public List<String> results;
        public Scheduler scheduler;
        public Consumer<String> consumer;

        public ResultTask(Activity activity, List<String> results) {
            this.activity = activity;
            this.results = results;
        }

        public ResultTask runOn(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public ResultTask onResult(Consumer<String> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void start() {
            Observable<String> texts = Observable.defer(() -> {
                if (results != null) {
                    for (String text : results) {
                        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
                            return Observable.just(text.trim());
                        }
                    }
                }
                return Observable.empty();
            });
            if (scheduler != null) {
                texts = texts.subscribeOn(scheduler);
            }
            texts.observeOn(AndroidSchedulers.mainThread()).subscribe(text -> {
                if (consumer != null && activity != null && !activity.isFinishing()) {
                    consumer.accept(text);
                }
            }, Throwable::printStackTrace);
        }
    }
}
