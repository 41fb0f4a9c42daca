package app.parser;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.models.skygo.datas.GoVODKind;
import com.rendara.utils.JsonHelper;

import java.util.ArrayList;

import app.db.DatabaseManager;

/**
 * Stores the filter values of a "tags" reply as kinds under pid -4: the areas of "data.area" with
 * kid -2 and the languages of "data.language" with kid -3, in reply order (the first one sorts
 * highest), where the filter lists read them (DatabaseManager.listKindsByKid).
 */
public final class FilterParser {

    public void parse(Context context, String rVal) {
        JsonObject data = JsonHelper.getAsObject(JsonHelper.getAsObject(rVal), "data");
        ArrayList<GoVODKind> kinds = new ArrayList<>();
        addValues(kinds, JsonHelper.getAsArray(data, "area"), -2);
        addValues(kinds, JsonHelper.getAsArray(data, "language"), -3);
        if (kinds.isEmpty()) return;
        DatabaseManager db = DatabaseManager.getInstance();
        db.dataDb.daoSession.getGoVODKindDao().insertInTx(kinds);
        db.detachKinds();
    }

    private static void addValues(ArrayList<GoVODKind> kinds, JsonArray values, int kid) {
        if (values == null) return;
        int size = values.size();
        for (int i = 0; i < size; i++) {
            JsonElement value = values.get(i);
            if (!value.isJsonPrimitive()) continue;
            GoVODKind kind = new GoVODKind();
            kind.pid = -4;
            kind.kid = kid;
            kind.name = value.getAsString();
            kind.sort = size - i;
            kinds.add(kind);
        }
    }
}
