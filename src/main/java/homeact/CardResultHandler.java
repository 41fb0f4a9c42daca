package homeact;

import android.text.TextUtils;

import acter.ExActer;

import com.android.skytv.R;
import com.renbevia.MainActivity;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import app.dialog.CardDialog;
import app.dialog.ChangePsDialog;

/**
 * Result of the home screen's two account dialogs, told apart by kind.
 * Kind 0, the card dialog: a confirmed card id and password start the card payment (the answer
 * comes back through the act listener as message 2); confirming with an empty field opens the
 * dialog again (message 1); cancelling closes the app unless the user is logged in, so the pay
 * requirement stays in force.
 * Kind 1, the account dialog: a confirmed id and password start a new login with them.
 */
public final class CardResultHandler implements CardDialog.CardResultListener, ChangePsDialog.ChangeResultListener {
    public final MainActivity.MainHandler handler;
    public final int kind;

    public CardResultHandler(MainActivity.MainHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    public void onResult(String id, String ps, boolean confirmed) {
        MainActivity activity = handler.activity;
        if (activity == null) {
            return;
        }
        if (kind == 0) {
            if (confirmed) {
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(ps)) {
                    AppMain.showToast(activity.getString(R.string.tips_input_cardinfo));
                    Utils.sendMsg(handler, 1);
                } else {
                    ExActer.getIns().startPayTask(activity, id, ps);
                }
            } else if (!ExActer.getIns().isLoggedIn()) {
                activity.exitApp();
            }
        } else if (confirmed) {
            ExActer.getIns().startInit(activity, id, ps, true);
        }
    }
}
