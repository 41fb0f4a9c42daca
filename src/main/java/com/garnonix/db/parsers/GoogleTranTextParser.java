/*
 * Turns a JSON-array translation response into TranslationEntry records, saves them through
 * TranslationDBMgr, and keeps the results of the latest parse for the getters. The first element
 * of the response is a list of segments, and the first item of each segment is a piece of
 * translated text. The pieces are joined, then either saved as one entry or split by the separator
 * into one entry per source piece. Each parse call resets the list, map and count, so the getters
 * reflect only the most recent call.
 */
package com.garnonix.db.parsers;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.garnonix.R;
import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.datas.TranslationEntry;
import com.garnonix.db.interfaces.TranTextParser;

import java.util.ArrayList;
import java.util.List;

import androidx.collection.ArrayMap;

public class GoogleTranTextParser implements TranTextParser {
    private static final String TAG = "GoogleTranTextParser";

    private List<TranslationEntry> entries = null;
    private int entryNum;
    private ArrayMap<String, String> tranTextMap;

    @Override
    public void parse(Context context, String srcText, String srcLang, String srcContent, String dstLang, String separator) {
        // Reset before any early return. An empty input, or a count mismatch, then leaves a count
        // of 0 and an empty map instead of data from an earlier call.
        entries = new ArrayList<>();
        tranTextMap = new ArrayMap<>();
        entryNum = 0;
        if (TextUtils.isEmpty(srcContent)) {
            return;
        }
        if (TextUtils.isEmpty(srcText)) {
            return;
        }
        // Malformed JSON, or a top level that is not an array, throws out of parse instead of
        // returning.
        JsonElement jsonElement = JsonParser.parseString(srcContent);
        JsonArray jsonArray = jsonElement.getAsJsonArray();
        if (jsonArray == null) {
            return;
        }
        if (jsonArray.size() == 0) {
            return;
        }
        // Only the first element is read, and it must itself be an array or the cast throws. For
        // example, [["Hello ", ...], ["world", ...]] gives the joined text "Hello world".
        jsonArray = (JsonArray) jsonArray.get(0);
        int firstItemChildCount = jsonArray == null ? 0 : jsonArray.size();
        if (firstItemChildCount == 0) {
            return;
        }
        StringBuilder trancolBuilder = new StringBuilder();
        for (int i = 0; i < firstItemChildCount; i++) {
            JsonElement jsonElement1;
            JsonArray childItemArray = (JsonArray) jsonArray.get(i);
            int childItemArrayChildCount = childItemArray == null ? 0 : childItemArray.size();
            if (childItemArrayChildCount <= 0) {
                continue;
            }
            jsonElement1 = childItemArray.get(0);
            if (jsonElement1 == null) {
                continue;
            }
            jsonElement1.toString();
            // Null segment heads are skipped. A head that is itself an array or object would make
            // getAsString throw.
            if (jsonElement1 instanceof JsonNull) {
                continue;
            }
            trancolBuilder.append(jsonElement1.getAsString());
        }
        // With no separator, the whole joined text becomes one saved entry. It is keyed in the map
        // by the google_translation_single_line_key string resource, and the entries list stays
        // empty.
        if (TextUtils.isEmpty(separator)) {
            String tranString = trancolBuilder.toString();
            TranslationEntry entry = new TranslationEntry();
            entry.setSrcLang(srcLang);
            entry.setSrcText(srcText);
            entry.setDstLang(dstLang);
            entry.setTranslationText(trancolBuilder.toString());
            this.tranTextMap.put(context.getString(R.string.google_translation_single_line_key), tranString);
            TranslationDBMgr.Ins().insertTranslationEntry(entry);
            entryNum = 1;
            return;
        }
        // split treats the separator as a regular expression and drops trailing empty pieces from
        // both texts.
        String[] srcTextArray = srcText.split(separator);
        String[] translationArray = trancolBuilder.toString().split(separator);
        int srcTextNum = srcTextArray.length;
        int tranTextNum = translationArray.length;
        String.format("srcTextNum=%d tranTextNum=%d", srcTextNum, tranTextNum);
        // 翻译过来的数量必须等于待翻译文本的数量，否则无法保持一一对应的关系
        if (srcTextNum != tranTextNum) {
            return;
        }
        // Map keys are the untrimmed source pieces, while the values are trimmed. For example,
        // source "Hi\nBye" and translation "Hola\n Adiós" with separator "\n" give {Hi=Hola,
        // Bye=Adiós} and a count of 2. A repeated source piece overwrites its map value but still
        // adds its own entry.
        for (int i = 0; i < tranTextNum; i++) {
            String itemSrctext = srcTextArray[i];
            String itemTranText = translationArray[i].trim();
            TranslationEntry entry = new TranslationEntry();
            entry.setSrcLang(srcLang);
            entry.setSrcText(itemSrctext);
            entry.setDstLang(dstLang);
            entry.setTranslationText(itemTranText);
            entries.add(entry);
            this.tranTextMap.put(itemSrctext, itemTranText);
        }
        TranslationDBMgr.Ins().insertTranslationEntrys(entries);
        entryNum = tranTextNum;
    }

    @Override
    public void release() {
        // The count is kept, so getTranTextNum still reports the last parse, while getTranTextMap
        // returns null until the next parse.
        entries = null;
        tranTextMap = null;
    }

    @Override
    public int getTranTextNum() {
        return entryNum;
    }

    @Override
    public ArrayMap<String, String> getTranTextMap() {
        return tranTextMap;
    }
}
