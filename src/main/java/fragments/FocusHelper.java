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
 * First page of the CR VOD screen on its first start: the user chooses the password that guards
 * the screen (typed twice). The password is kept under cr_vod_password_key, cr_vod_relief_flag
 * is set so later starts go to the disclaimer (ReliefFragment, which asks for the password), and
 * message 47 shows the disclaimer now.
 */
public class FocusHelper extends BaseFragment implements View.OnClickListener {
    public EditText passwordInput, confirmInput;
    public Button okButton;

    /** The string that tells what is wrong with a new password and its repetition, or 0. */
    public static int checkNewPassword(String password, String confirm) {
        if (TextUtils.isEmpty(password)) {
            return R.string.cr_vod_password_not_is_empty;
        }
        if (TextUtils.isEmpty(confirm)) {
            return R.string.cr_vod_please_input_confirm_password;
        }
        if (!password.equals(confirm)) {
            return R.string.cr_vod_password_error_twice;
        }
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cr_vod_password_fragment, container, false);
        passwordInput = root.findViewById(R.id.cr_vod_password_input);
        confirmInput = root.findViewById(R.id.cr_vod_confirm_input);
        okButton = root.findViewById(R.id.cr_vod_password_ok);
        okButton.setOnClickListener(this);
        passwordInput.requestFocus();
        return root;
    }

    @Override
    public void onClick(View v) {
        String password = passwordInput.getText().toString();
        String confirm = confirmInput.getText().toString();
        int error = checkNewPassword(password, confirm);
        if (error != 0) {
            AppMain.showToast(getString(error));
            return;
        }
        AppAdapter adapter = AppAdapter.getInstance();
        adapter.saveStr(getString(R.string.cr_vod_password_key), password);
        adapter.saveB(getString(R.string.cr_vod_relief_flag), true);
        AppMain.showToast(getString(R.string.cr_vod_your_password, password));
        Utils.sendMsg(((BaseActivity) getActivity()).getHandler(), 47);
    }

    @Override
    public void release() {
        if (okButton != null) {
            okButton.setOnClickListener(null);
        }
        passwordInput = confirmInput = null;
        okButton = null;
    }
}
