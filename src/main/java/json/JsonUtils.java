package json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON text of the lists that entities store in one column, and back.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * The list of itemClass objects in the JSON array json; null for null or empty text.
     */
    public static <T> List<T> fromJson(String json, Class<T> itemClass) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, itemClass).getType());
    }
}
