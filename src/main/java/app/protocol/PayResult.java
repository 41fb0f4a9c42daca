package app.protocol;

import com.google.gson.JsonObject;
import com.rendara.utils.JsonHelper;

/**
 * The reply to a card payment (method 1-1-6): {"status": "成功", "msg": "..."}; a payment went
 * through only when status is "成功" (success). A reply that is no JSON object leaves both null.
 */
public class PayResult {
    public String status;
    public String msg;

    public void parse(String valStr) {
        status = null;
        msg = null;
        JsonObject obj = JsonHelper.getAsObject(valStr);
        if (obj == null) {
            return;
        }
        status = JsonHelper.getAsString(obj, "status");
        msg = JsonHelper.getAsString(obj, "msg");
    }
}
