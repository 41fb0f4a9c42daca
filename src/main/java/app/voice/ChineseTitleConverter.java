package app.voice;

import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import app.ui.focus.VodFilterState;
import filters.FilterRequest;
import rxcore.SourceEmitter;
import rxcore.Subscriber;
import rxoperators.Emitter;
import texttools.TextConverter;

/**
 * First step of a load. On refresh it turns the query into filter terms on the fragment's page
 * request, then emits that request. On paging it emits the request unchanged.
 */
public final class ChineseTitleConverter implements Subscriber {
    public final boolean refresh;
    public final VoiceResultFragment fragment;

    public ChineseTitleConverter(VoiceResultFragment voiceResultFragment, boolean refresh) {
        this.fragment = voiceResultFragment;
        this.refresh = refresh;
    }

    @Override
    public final void subscribe(SourceEmitter emitter) {
        VoiceResultFragment voiceResultFragment = this.fragment;
        if (this.refresh) {
            String str = ChineseConverter.convert(voiceResultFragment.query.get(), ConversionType.S2TWP, voiceResultFragment.getContext());
            String searchKey = TextConverter.toSearchKey(str, true);
            // The length check uses the converted string, not the search key.
            int length = str.length();
            FilterRequest filterRequest = voiceResultFragment.filter;
            // Both fields are cleared first, so afterwards exactly one of letter or keyword is
            // set.
            filterRequest.letter = null;
            filterRequest.keyword = null;
            VodFilterState pageRequest = voiceResultFragment.pageRequest;
            pageRequest.multiSelect = true;
            pageRequest.singleChoice = true;
            // A single character is searched as an initial letter, anything longer as a keyword
            if (length == 1) {
                filterRequest.letter = searchKey.toUpperCase();
            } else {
                filterRequest.keyword = searchKey.toUpperCase();
            }
            voiceResultFragment.pageRequest.pageSize = 2;
        }
        ((Emitter.EmitterHolder) emitter).onNext(voiceResultFragment.pageRequest);
    }
}
