/*
 * Binds the agree and disagree buttons to one onClick, which tells them apart by identity.
 * Disagree calls exitApp. Agree reads the password saved through AppAdapter and compares it with
 * the typed text. A match posts message 48 to the activity's handler, and a mismatch clears the
 * field and shows a toast. release unhooks both buttons and drops the view references.
 */
package fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.skytv.R;
import com.models.crvod.base.BaseActivity;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import base.BaseFragment;

/**
 * The disclaimer of the CR VOD screen. Agreeing needs the screen's password (the one chosen on
 * FocusHelper) and opens the home page (message 48); a wrong password is refused and cleared.
 * Disagreeing leaves the screen.
 */
public class ReliefFragment extends BaseFragment implements View.OnClickListener {
    public EditText passwordInput;
    public Button agreeButton, disagreeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cr_vod_relief_fragment, container, false);
        passwordInput = root.findViewById(R.id.cr_vod_relief_password_input);
        agreeButton = root.findViewById(R.id.cr_vod_relief_agree_btn);
        disagreeButton = root.findViewById(R.id.cr_vod_relief_disagree_btn);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        passwordInput.requestFocus();
        return root;
    }

    @Override
    public void onClick(View v) {
        BaseActivity activity = (BaseActivity) getActivity();
        // getActivity is null once the fragment is detached, so a late click is ignored.
        if (activity == null) {
            return;
        }
        // Compared by reference, since both buttons share this listener.
        if (v == disagreeButton) {
            activity.exitApp();
            return;
        }
        String saved = AppAdapter.getInstance().getStr(getString(R.string.cr_vod_password_key));
        String typed = passwordInput.getText().toString();
        // A missing saved password counts as "", so with none saved only an empty field matches.
        if (!TextUtils.equals(saved == null ? "" : saved, typed)) {
            // Clears the wrong entry so the user types it again from scratch.
            passwordInput.setText("");
            AppMain.showToast(getString(R.string.cr_vod_input_error_please_again));
            return;
        }
        Utils.sendMsg(activity.getHandler(), 48);
    }

    @Override
    public void release() {
        // Only agreeButton is checked because onCreateView sets both buttons together.
        if (agreeButton != null) {
            agreeButton.setOnClickListener(null);
            disagreeButton.setOnClickListener(null);
        }
        // Dropping the views keeps the fragment from holding them after release.
        passwordInput = null;
        agreeButton = disagreeButton = null;
    }
}
