/*
 * Captures the generic type SaveAppBean so Gson can deserialize it.
 */
package com.renbevia;

import com.vallarex.SaveAppBean;
import com.google.gson.reflect.TypeToken;

public final class SaveAppTypeToken extends TypeToken<SaveAppBean> {
    public SaveAppTypeToken() {
    }
}
