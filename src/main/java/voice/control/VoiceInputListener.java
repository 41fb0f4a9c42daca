package voice.control;

import homeutils.VoiceHelper;
import com.models.vod.newvod.MainActivity;
import com.melmeria.datas.CmdDatas;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import speech.SpeechParser;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Turns a recognised voice string into commands and runs each one through VoiceCommandHandler on
 * the main thread.
 */
public final class VoiceInputListener
implements VoiceHelper.Listener {

    public final MainActivity activity;
    public VoiceInputListener(MainActivity ma) {
        activity = ma;
    }

    @Override
    public void onCancel() {
        // 取消时无需处理
    }

    @Override
    public void onVoiceResult(String result) {
        MainActivity act = this.activity;
        VoiceHelper vh = MainActivity.getVoiceHelper(act);
        // The single result is wrapped in a one-element list for the parser.
        ArrayList<String> soj = new ArrayList<>(Collections.singletonList(result));
        // Emitted values need no handling here; errors are consumed so this voice result is dropped.
        SpeechParser.getIns().parse(act, soj).toObservable()
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap(new Function() {
            @Override
            public Object apply(Object o) {
                MainActivity ma = VoiceInputListener.this.activity;
                CmdDatas cdd = (CmdDatas)o;
                return Observable.create(new VoiceCommandHandler(ma, cdd));
            }
        })
        .subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // Values are handled by VoiceCommandHandler.
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
                // Parsing or command handling failed; this voice result is ignored.
            }
        });
    }
}
