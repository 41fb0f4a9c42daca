/*
 * Shows an untitled dialog with pay and exit buttons. Pay passes the constructor's handler and 1
 * to Utils.sendMsg and leaves the dialog open. Exit dismisses and then ends the whole process with
 * System.exit(0).
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.skytv.R;
import com.rendara.utils.Utils;

public final class PayDialog extends Dialog {

    public Handler handler;
    public Button payButton;

    public PayDialog(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the framework rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actdialog_layout);
        payButton = (Button) findViewById(R.id.act_pay);
        Button exitButton = (Button) findViewById(R.id.act_exit);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PayDialog.this.dismiss();
                // Ends the whole application process, not just this dialog.
                System.exit(0);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Utils.sendMsg(handler, 1);
            }
        });
    }
}
