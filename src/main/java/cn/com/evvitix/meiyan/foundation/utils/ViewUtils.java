/*
 * Static UI helpers for activities: drawing the status bar see-through, sizing a number and its
 * unit inside one TextView, showing alert dialogs and long toasts, and opening ShowTextActivity
 * with the user agreement or privacy text. None of them keeps state. Toasts take the application
 * instance as context, so they can be shown without an activity.
 */
package cn.com.evvitix.meiyan.foundation.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evvitix.meiyan.MeiYanApplication;
import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.activity.ShowTextActivity;

public class ViewUtils {
    /**
     * 全屏
     *
     * @param activity Activity实例
     */
    public static void fullScreen(Activity activity) {
        // From Lollipop on, content is laid out behind the status bar and the bar is painted
        // transparent; setStatusBarColor takes effect only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Before Lollipop there is no status bar color setter, so the translucent status flag
            // is added to the window attributes instead.
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            attributes.flags |= flagTranslucentStatus;
            window.setAttributes(attributes);
        }
    }

    /**
     * Expects "value|unit": "12.5|kg" shows "12.5kg" with "kg" at 70% of the normal size. Null,
     * empty, "12.5" or "12.5|" leave the text unchanged, since split drops trailing empty pieces,
     * and pieces after the second are dropped.
     */
    public static void setGarbageSize(TextView textView, String sizeStr) {
        if (TextUtils.isEmpty(sizeStr))
            return;
        String[] split = sizeStr.split("\\|");
        if (split.length < 2)
            return;
        SpannableString content = new SpannableString(split[0] + split[1]);
        RelativeSizeSpan relativeSizeSpan1 = new RelativeSizeSpan(1.0f);
        RelativeSizeSpan relativeSizeSpan2 = new RelativeSizeSpan(0.7f);
        // The first span keeps the value at full size; the second covers the unit, from the end of
        // the value to the end of the text.
        content.setSpan(relativeSizeSpan1, 0, split[0].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        content.setSpan(relativeSizeSpan2, split[0].length(), content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(content);
    }

    public static void showAlert(Context context, String msg) {
        showAlert(context, msg, null);
    }

    public static void showAlert(Context context, String msg, DialogInterface.OnDismissListener listener) {
        // The OK button has no handler; however the dialog closes, listener runs if it is not
        // null.
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).setOnDismissListener(listener).show();
    }

    public static void showTextActivity(Activity activity, boolean isUser) {
        if (activity == null)
            return;
        Intent intent = new Intent(activity, ShowTextActivity.class);

        // True selects the user agreement title, subtitle and text; false selects the privacy
        // terms, and only in that case is isShowDate true.
        intent.putExtra("pageTitle", isUser ? "用户协议" : "隐私条款");
        intent.putExtra("subTitle", activity.getResources().getString(R.string.app_name) + (isUser ? "软件用户协议" : "软件隐私协议"));
        intent.putExtra("content", isUser ? Commons.USER_AGREEMENT_STRING : Commons.USER_YS_STRING);
        intent.putExtra("isShowDate", !isUser);

        activity.startActivity(intent);
    }

    public static void showToast(String msg) {
        Toast.makeText(MeiYanApplication.instance, msg, Toast.LENGTH_LONG).show();
    }
}
