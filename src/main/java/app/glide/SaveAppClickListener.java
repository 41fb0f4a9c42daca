/*
 * Records a chosen app in shared preferences as one JSON object under SP_SAVE_APPS, then dismisses
 * the picker dialog.
 */
package app.glide;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.vallarex.SaveAppBean;

public final class SaveAppClickListener implements View.OnClickListener {
    public final String packageName;
    public final AppPickerDialog dialog;

    public SaveAppClickListener(AppPickerDialog dialog, String packageName) {
        this.dialog = dialog;
        this.packageName = packageName;
    }

    @Override
    public void onClick(View v) {
        //将选中的app保存到sp中
        SPUtils spUtils = SPUtils.getInstance();
        String savedJson = spUtils.getString("SP_SAVE_APPS", "");
        // With nothing stored yet, parsing starts from a serialized empty SaveAppBean.
        JSONObject savedApps = JSON.parseObject(TextUtils.isEmpty(savedJson) ? JSON.toJSONString(new SaveAppBean()) : savedJson);
        // The key is the tag of the dialog's iconView as text, so picking again for the same tag
        // overwrites the earlier package.
        savedApps.put(String.valueOf(dialog.iconView.getTag()), packageName);
        spUtils.put("SP_SAVE_APPS", JSON.toJSONString(savedApps));
        dialog.dismiss();
    }
}
