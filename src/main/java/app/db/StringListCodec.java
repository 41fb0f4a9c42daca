/*
 * Converts between a string list and one semicolon-joined string, with no trailing separator; null
 * or empty input splits to an empty list, and elements containing ';' come back as several.
 */
package app.db;

import android.text.TextUtils;

import java.util.ArrayList;

public final class StringListCodec {
    public final String join(ArrayList<String> list) {
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size - 1; i++) {
            sb.append(list.get(i));
            sb.append(";");
        }
        if (size > 0) {
            sb.append(list.get(size - 1));
        }
        return sb.toString();
    }

    public final ArrayList<String> split(String joinedString) {
        ArrayList<String> list = new ArrayList<>();
        // String.split drops trailing empty parts, so joining ["a", ""] gives "a;", which splits
        // back to just ["a"].
        String[] strs = TextUtils.isEmpty(joinedString) ? null : joinedString.split(";");
        int size = strs == null ? 0 : strs.length;
        for (int i = 0; i < size; i++) {
            list.add(strs[i]);
        }
        return list;
    }
}
