/*
 * Update prompt dialog that shows description, or the update_or_not string when description is
 * null or empty. OK installs apkFile through the com.android.skytv.fileprovider authority, and
 * Cancel exits the process through ExitClickListener. description must be set before onCreate
 * runs, which happens on the first show.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.skytv.R;
import com.rendara.utils.Utils;

import java.io.File;

public final class UpdateDescriptionDialog extends Dialog {
  public String description;
  public Button okButton;
  public Button cancelButton;
  public Context context;
  public TextView descriptionView;
  public File apkFile;
  public UpdateDescriptionDialog(Context context) {
    super(context, R.style.updatewindow);
    this.context = context;
  }
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.go_confirmwindowfordescription);
    okButton = (Button) findViewById(R.id.ok);
    cancelButton = (Button) findViewById(R.id.cancel);
    descriptionView = (TextView) findViewById(R.id.updateDes);
    descriptionView.setText(description);
    if(!TextUtils.isEmpty(description)){
      descriptionView.setText(description);
    }
    // Testing the view's text rather than the field makes a null description and an empty one both
    // fall back to the default prompt.
    if(TextUtils.isEmpty(descriptionView.getText())){
      descriptionView.setText(context.getString(R.string.update_or_not));
    }
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // apkFile is read when the button is clicked, not when the dialog is created.
        Utils.installAPKF(context, "com.android.skytv.fileprovider", apkFile);
      }
    });
    cancelButton.setOnClickListener(new ExitClickListener());
  }
}
