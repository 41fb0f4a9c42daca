package names;

import android.content.Context;
import android.text.TextUtils;

import com.melmeria.datas.VoiceItem;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.ArrayList;
import java.util.List;

import pinyin.PinyinConverter;

/**
 * Search keys of a movie's names for the voice search lists, built the way VoiceItem builds its
 * query fields: the name in traditional script, and beside each form its pinyin when that differs.
 */
public final class VodNameUtils {

    /**
     * Keys of one name. A title also gives its search variants (VoiceItem.genTextVariants: without
     * punctuation, digits spelled out); a person's name gives only itself. Empty for an empty name.
     */
    public static List<String> parseKeys(Context context, String name, boolean title) {
        List<String> keys = new ArrayList<>();
        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
            return keys;
        }
        String converted = ChineseConverter.convert(name.trim(), ConversionType.S2TWP, context);
        List<String> forms = new ArrayList<>();
        if (title) {
            forms = VoiceItem.genTextVariants(converted);
        } else {
            forms.add(converted.trim());
        }
        for (String form : forms) {
            if (TextUtils.isEmpty(form)) {
                continue;
            }
            keys.add(form);
            String spelled = PinyinConverter.toPinyin(form, false);
            if (!spelled.equals(form)) {
                keys.add(spelled);
            }
        }
        return keys;
    }

    /** Appends the keys that the list does not hold yet. */
    public static void addKeys(List<String> keys, List<String> into) {
        for (String key : keys) {
            if (!into.contains(key)) {
                into.add(key);
            }
        }
    }

    /** The first count keys, each followed by "|"; builder is cleared and reused. */
    public static String joinKeys(List<String> keys, int count, StringBuilder builder) {
        builder.setLength(0);
        for (int i = 0; i < count; i++) {
            builder.append(keys.get(i)).append('|');
        }
        return builder.toString();
    }
}
