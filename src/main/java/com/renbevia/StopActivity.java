/*
 * Activity that shows stop_layout and, on Back, hands RESULT_OK with an empty Intent to the
 * activity that started it for a result.
 */
package com.renbevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.skytv.R;

public class StopActivity extends BaseActivity
{

    public StopActivity()
    {
    }

    public void onBackPressed()
    {
        // The result must be set before super.onBackPressed() finishes the activity, or the caller
        // won't receive it.
        setResult(Activity.RESULT_OK, new Intent());
        super.onBackPressed();
    }

    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.stop_layout);
    }

    public final void onDestroy()
    {
        super.onDestroy();
    }
}
