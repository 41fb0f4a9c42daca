/*
 * Non-cancelable message dialog with one or two buttons. Its texts come from message, leftText and
 * rightText, which must be set before onCreate runs. Both buttons share one ButtonClickListener:
 * the left button sends a handler message chosen from the user's state, and the right button
 * dismisses the dialog and exits the process. If leftText is empty, the left button is hidden and
 * the right button loses its margins; otherwise the left button takes focus. onStop unlinks the
 * listener so that late clicks do nothing.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.utils.ViewUtils;

import com.android.skytv.R;
import com.rendara.data.UsrInfo;
import com.rendara.utils.Utils;

public final class LoginMessageDialog extends Dialog {
  public ButtonClickListener buttonListener;
  public Handler handler;
  public TextView messageView;
  public String message;
  public Context context;
  public Button leftButton;
  public Button rightButton;

  public LoginMessageDialog(Context context) {
    super(context, R.style.Dialog);
    this.context = context;
  }
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setContentView(R.layout.go_login_msg_layout);
    // The back key and outside touches cannot close this dialog, so a button press is the only way
    // out.
    setCancelable(false);
    messageView = (TextView) findViewById(R.id.login_msg_text);
    leftButton = (Button) findViewById(R.id.login_msg_left_btn_v);
    rightButton = (Button) findViewById(R.id.login_msg_right_btn_v);

    // The login background is set on the message view's parent, which this layout treats as the
    // root.
    ViewGroup vgRoot = (ViewGroup) messageView.getParent();
    vgRoot.setBackgroundResource(R.drawable.login_msg_root_bg);

    messageView.setText(message);
    leftButton.setText(leftText);
    rightButton.setText(rightText);
    buttonListener = new ButtonClickListener(this);
    leftButton.setOnClickListener(buttonListener);
    rightButton.setOnClickListener(buttonListener);
    // If leftText is null or empty, the right button is left alone and its margins are cleared.
    if(TextUtils.isEmpty(leftText)){
      ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams)rightButton.getLayoutParams();
      params.setMargins(0, 0, 0, 0);
      rightButton.setLayoutParams(params);
      rightButton.invalidate();

      leftButton.setVisibility(View.GONE);
    }else{
      // Focus is requested in a posted runnable so that it runs after the button is attached and
      // laid out.
      leftButton.post(new Runnable() {
        @Override
        public void run() {
          ViewUtils.requestFocus(leftButton, true, true);
        }
      });
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
  }

  @Override
  public final void onStop() {
    super.onStop();
    // Clearing the back reference makes any queued click return early instead of using a stopped
    // dialog.
    if(buttonListener != null){
      buttonListener.dialog = null;
      buttonListener = null;
    }
  }

  public String leftText;
  public String rightText;

  public static final class ButtonClickListener implements View.OnClickListener {
    public ButtonClickListener(LoginMessageDialog dialog) {
      this.dialog = dialog;
    }
    public LoginMessageDialog dialog;
    @Override
    public final void onClick(View v) {
      if(null == dialog){
        return;
      }
      switch (v.getId()){
        case R.id.login_msg_left_btn_v:
          UsrInfo ulInfo = UsrInfo.Ins();
          // The checks run in order. isNeedPS sends 16 and dismisses; otherwise isNeedPay sends 22
          // and dismisses; otherwise, if the label equals the show_detail string, it sends 17 and
          // keeps the dialog open; otherwise nothing happens.
          if(ulInfo.isNeedPS()){
            Utils.sendMsg(dialog.handler, 16);
            dialog.dismiss();
          } else if(ulInfo.isNeedPay()){
            Utils.sendMsg(dialog.handler, 22);
            dialog.dismiss();
          }else if(dialog.leftText.equals(dialog.context.getString(R.string.show_detail))){
            Utils.sendMsg(dialog.handler, 17);
          }
          break;
        // The right button always ends the process with status -1, right after dismissing.
        case R.id.login_msg_right_btn_v:
          dialog.dismiss();
          System.exit(-1);
          break;
      }
    }
  }
}
