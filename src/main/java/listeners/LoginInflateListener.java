package listeners;

import android.view.View;
import android.view.ViewStub;

import com.renbevia.live.LiveAct;

/**
 * Keeps the binding of the live screen's login view once its stub is inflated, so the view can
 * be hidden when the channel data is ready.
 */
public final class LoginInflateListener implements ViewStub.OnInflateListener {
    public final LiveAct act;

    public LoginInflateListener(LiveAct act) {
        this.act = act;
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        LiveAct.setLoginBind(act, LiveAct.getBinding(act).loginStub.getBinding());
    }
}
