/*
 * On subscription, emits the fragment's page request, rewriting its search fields first when a
 * refresh is asked for. A refresh converts the current query text, resets both name filters, sets
 * the requery flags and sort order, and fills one name filter chosen by the text's length.
 */
package app.voice;

import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import com.prinolix.cfgs.VodVoiceCfg;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import query.MovieQueryConfig;
import texttools.TextConverter;

public final class ChineseTitleConverter implements ObservableOnSubscribe {
    public final boolean refresh;
    public final VoiceResultFragment fragment;

    public ChineseTitleConverter(VoiceResultFragment voiceResultFragment, boolean refresh) {
        this.fragment = voiceResultFragment;
        this.refresh = refresh;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        VoiceResultFragment voiceResultFragment = this.fragment;
        if (this.refresh) {
            // The query is converted to Traditional Chinese with Taiwan phrasing (OpenCC S2TWP)
            // before it becomes the search key.
            String converted = ChineseConverter.convert(voiceResultFragment.query.get(), ConversionType.S2TWP, voiceResultFragment.getContext());
            String searchKey = TextConverter.toSearchKey(converted, true);
            // The length comes from the converted text, not from the search key.
            int length = converted.length();
            VodVoiceCfg filterRequest = voiceResultFragment.filter;
            // Both names are cleared first, so afterwards exactly one of them is set.
            filterRequest.setSearchName(null);
            filterRequest.setSearchNameDirectorActor(null);
            MovieQueryConfig pageRequest = voiceResultFragment.pageRequest;
            // pageRequest is the fragment's own object, so the fetch sees these flags and the
            // filter changes.
            pageRequest.needsRequery = true;
            pageRequest.useSysLang = true;
            // A single character is searched among titles only, anything longer among titles,
            // directors and actors.
            if (length == 1) {
                filterRequest.setSearchName(searchKey.toUpperCase());
            } else {
                filterRequest.setSearchNameDirectorActor(searchKey.toUpperCase());
            }
            voiceResultFragment.pageRequest.sortOrder = 2;
        }
        // Without refresh the request is emitted unchanged, so a next-page load uses the page
        // number the caller has already set.
        emitter.onNext(voiceResultFragment.pageRequest);
    }
}
