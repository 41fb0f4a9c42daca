/*
 * Shows a dialog listing the launcher apps installed on the device as a grid of icon-and-label
 * cards, sorted by display name. Each card's clickable frame gets a SaveAppClickListener carrying
 * that app's package name. That listener records the choice in shared preferences and closes this
 * dialog. The listener stores the package under the tag of iconView, so a caller must assign
 * iconView before any card is clicked.
 */
package app.glide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.skytv.R;

import java.util.Collections;
import java.util.List;

public final class AppPickerDialog extends Dialog {
    public GridLayout appGrid;
    public ImageView iconView;

    public AppPickerDialog(Context context, View view) {
        super(context, R.style.DialogTheme);
        setContentView(view);
        appGrid = findViewById(R.id.app_show_lay);
        // Card size and margins come from dimension resources, truncated to whole pixels; this one
        // params object is applied to every card added below.
        ViewGroup.MarginLayoutParams p = new LinearLayout.LayoutParams((int) getContext().
                getResources().getDimension(R.dimen.register_card_layout_height),
                (int) getContext().getResources().getDimension(R.dimen.add_app_card_height));
        p.setMargins((int) getContext().getResources().getDimension(R.dimen.add_app_card_margin),
                (int) getContext().getResources().getDimension(R.dimen.add_app_card_margin),
                (int) getContext().getResources().getDimension(R.dimen.add_app_card_margin),
                (int) getContext().getResources().getDimension(R.dimen.add_app_card_margin));
        //从包管理器中去获取app信息，并显示【自定义布局】
        PackageManager packageManager = getContext().getPackageManager();
        //查询所有已经安装的应用程序
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN intent with the LAUNCHER category matches launchable activities, so an app with
        // several launcher activities yields one card per activity.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(packageManager));
        for (ResolveInfo info : resolveInfos) {
            //获取app名称
            String appLabel = info.loadLabel(packageManager).toString();
            //获取app图标
            Drawable appIcon = info.activityInfo.loadIcon(packageManager);
            //获取app包名，用于保存
            String packageName = info.activityInfo.packageName;
            View appView = LayoutInflater.from(getContext()).inflate(R.layout.app_show_main, null);
            ImageView icon = appView.findViewById(R.id.app_show_img);
            TextView showText = appView.findViewById(R.id.app_show_text);
            FrameLayout frameLayout = appView.findViewById(R.id.app_show_lin);

            icon.setImageDrawable(appIcon);
            showText.setText(appLabel);
            appGrid.addView(appView, p);
            // Only the frame reacts to clicks, and its listener is bound to this app's package
            // name.
            frameLayout.setOnClickListener(new SaveAppClickListener(this, packageName));
        }
    }
}
