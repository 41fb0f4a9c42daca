package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.skytv.R;
import com.rendara.data.UsrInfo;

/**
 * Tells the user that the device is not logged in (who it is, as the login knows it) and waits
 * for the user to take note; the listener then hears of it.
 */
public class ResultDialog extends Dialog implements View.OnClickListener {
    public interface OnResultListener {
        void onResult();
    }

    private OnResultListener listener;

    public ResultDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cr_vod_result_dialog);
        UsrInfo info = UsrInfo.Ins();
        TextView msgV = findViewById(R.id.cr_vod_result_msg);
        msgV.setText(getContext().getString(R.string.no_act_tips, info.getUsrID(), info.getUsrSN(),
                "-", "-", info.getUsrMAC(), "-"));
        Button ok = findViewById(R.id.cr_vod_result_ok);
        ok.setOnClickListener(this);
        ok.requestFocus();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onResult();
        }
    }
}
