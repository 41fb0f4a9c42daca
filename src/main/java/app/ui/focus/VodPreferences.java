/*
 * Opens the private SharedPreferences file "vod_pref" from the given context at construction and
 * keeps both.
 */
package app.ui.focus;

import android.content.Context;
import android.content.SharedPreferences;

public final class VodPreferences {
    public Context context;
    public SharedPreferences prefs;

    public VodPreferences(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("vod_pref", Context.MODE_PRIVATE);
    }
}
