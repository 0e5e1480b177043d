/*
 * Centred, fixed-size dialog that offers to buy or renew VIP. The button label is chosen from the
 * "is_vip" argument, and tapping the button calls listener.onOk. onCreateView stores the context
 * and sets up the window; onResume then sizes the window using that context.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.foundation.utils.DisplayUtil;

public class VipDialog extends DialogFragment {
    public Context context;
    public OnBuyVipListener listener;

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the dialog exists by the time the fragment resumes.
        Window window = getDialog().getWindow();
        // Sets a fixed size of 269 by 288 dp, converted using the context stored in onCreateView.
        window.setLayout(DisplayUtil.dp2px(context, 269), DisplayUtil.dp2px(context, 288));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored here because onResume reads it when setting the window size.
        context = getContext();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        // requestFeature must be called before any content is set. This call comes before the
        // returned view becomes the dialog's content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_vip, container, false);

        TextView txtBuy = view.findViewById(R.id.txt_buy_vip);
        Bundle arguments = getArguments();
        // The label changes only when arguments are present and non-empty; otherwise the layout's
        // own text stays. Example: is_vip true gives "立即续费"; false, or a bundle without that key
        // (getBoolean returns false), gives "立即开通".
        if (null != arguments && !arguments.isEmpty()) {
            boolean isVip = arguments.getBoolean("is_vip");
            txtBuy.setText(isVip ? "立即续费" : "立即开通");
        }
        // The dialog does not dismiss itself here, so it stays open after onOk unless the caller
        // closes it.
        txtBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onOk();
                }
            }
        });
        return view;
    }

    public interface OnBuyVipListener {
        void onOk();
    }
}
