package acter;

import android.text.TextUtils;

import app.protocol.LoginSession;

import com.rendara.data.UsrInfo;
import com.utils.AppMain;

import java.util.concurrent.Callable;

/**
 * Asks the licence server whether the account is paid: a heartbeat (method 1-1-3) for it, read as
 * a login reply. True only when the server accepts it and asks for no payment.
 */
public final class PayStateCallable implements Callable<Boolean> {
    public final String usrId;

    public PayStateCallable(String usrId) {
        this.usrId = usrId;
    }

    @Override
    public Boolean call() {
        if (TextUtils.isEmpty(usrId)) {
            return false;
        }
        String reply = ExActer.getIns().getMethodVal("1-1-3");
        LoginSession session = new LoginSession(AppMain.ctx(), usrId, UsrInfo.Ins().getUsrPS());
        return session.parseResult(reply, "1-1-3") && !UsrInfo.Ins().isNeedPay();
    }
}
