package app.parser;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.models.skygo.datas.GoVODKind;
import com.rendara.utils.JsonHelper;

import java.util.ArrayList;

import app.db.DatabaseManager;

/**
 * Stores the kinds (tags) of a "tags" reply, {"data":{"list":[{"id","type_id","name","sort"}]}},
 * as GoVODKind rows of the catalog database: the tag id is the kind's pid, its type id the kid. The
 * caller empties the kind table before, so the rows are the reply's kinds only.
 */
public final class KindParser {

    public void parse(Context context, String rVal) {
        JsonObject data = JsonHelper.getAsObject(JsonHelper.getAsObject(rVal), "data");
        JsonArray list = JsonHelper.getAsArray(data, "list");
        if (list == null) return;
        ArrayList<GoVODKind> kinds = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isJsonObject()) continue;
            JsonObject item = list.get(i).getAsJsonObject();
            GoVODKind kind = new GoVODKind();
            kind.pid = JsonHelper.getAsInt(item, "id");
            kind.kid = JsonHelper.getAsInt(item, "type_id");
            kind.name = JsonHelper.getAsString(item, "name");
            kind.sort = JsonHelper.getAsInt(item, "sort");
            kind.uiPageIndex = -1;
            kinds.add(kind);
        }
        DatabaseManager db = DatabaseManager.getInstance();
        db.dataDb.daoSession.getGoVODKindDao().insertInTx(kinds);
        db.detachKinds();
    }
}
