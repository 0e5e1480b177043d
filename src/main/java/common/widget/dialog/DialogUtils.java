/*
 * Shows a two-button AlertDialog and keeps it in one static field, so at most one dialog made here
 * is open at a time; each showDialog first dismisses the previous one. The left and right texts go
 * to the negative and positive buttons, whose clicks are passed on to the listener's onLeftClick
 * and onRightClick.
 */
package common.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.support.dialog.OnDialogButtonClickListener;

/**
 * 两个按钮的提示框，同一时间只保留一个，由 dismissDialog() 关闭
 */
public class DialogUtils {
    /**
     * Holds the last shown dialog until dismissDialog clears it; a button press closes the dialog
     * but does not reset this field.
     */
    private static AlertDialog mDialog;

    public static void showDialog(Activity activity, String title, String content, String leftText, String rightText,
                                  boolean cancelable, final OnDialogButtonClickListener listener) {
        // Closing the earlier dialog before building a new one is what keeps the one-dialog rule.
        dismissDialog();
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener must be non-null; it is only dereferenced when a button is
                        // tapped, not when the dialog is shown.
                        listener.onLeftClick();
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRightClick();
                    }
                })
                .show();
    }

    /**
     * Does nothing when no dialog is held; otherwise it dismisses the dialog and nulls the field,
     * so a second call in a row is a no-op.
     */
    public static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
