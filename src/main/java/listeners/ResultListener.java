package listeners;

import com.models.crvod.newvod.MainActivity;
import com.rendara.utils.Utils;

import dialogs.ResultDialog;

/**
 * Once the user has taken note of the login result, the CR VOD screen checks the login state
 * again (message 50 shows or hides its start view).
 */
public final class ResultListener implements ResultDialog.OnResultListener {
    public MainActivity.MainHandler handler;

    public ResultListener(MainActivity.MainHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult() {
        Utils.sendMsg(handler, 50);
    }
}
