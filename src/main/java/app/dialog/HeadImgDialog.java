/*
 * Full-screen dialog offering three choices: take a photo, pick from the album, or cancel. The
 * first two call the matching method on the public listener, if one is set, and then dismiss the
 * dialog; cancel only dismisses it. onStart makes the window fill the screen in both directions
 * with a transparent background, so the inflated layout alone sets what is visible.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.com.evvitix.meiyan.R;

public class HeadImgDialog extends DialogFragment {

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Both dimensions are MATCH_PARENT, unlike the agreement dialog, which wraps its height.
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return null;
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.lly_update_headimg_dialog, container, false);
        TextView txtTakePhoto = view.findViewById(R.id.txt_take_photo);
        txtTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.takePhoto();
                }
                // Dismissing after the callback means the callback runs while the dialog is still
                // attached.
                dismiss();
            }
        });
        TextView txtGoToAlbum = view.findViewById(R.id.txt_go_to_album);
        txtGoToAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.goToAlbum();
                }
                dismiss();
            }
        });
        TextView txtCancel = view.findViewById(R.id.txt_cancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Assigned by the caller. While it is null, the photo and album choices only close the dialog.
     */
    public OnHeadImgActionListener listener;

    public interface OnHeadImgActionListener {
        void takePhoto();

        void goToAlbum();
    }
}
