/*
 * Shows a consent dialog, centred vertically and as wide as the screen, whose message links to a
 * privacy policy and a user agreement. onStart clears the window background and sets its size.
 * onCreateView inflates the layout, wires the cancel and OK buttons, and builds the message with
 * clickable titles. Each button calls the matching method on the public listener, if one is set,
 * and then dismisses the dialog. Tapping a title opens ViewUtils.showTextActivity, with false for
 * the privacy policy and true for the user agreement. Taps outside the dialog do not close it.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;

public class AgreementDialog extends DialogFragment {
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
        // With a transparent background, only the inflated layout is visible. The width fills the
        // screen and the height wraps the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER_VERTICAL;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When no dialog exists, no view is built.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return null;
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.lly_agreement_dialog, container, false);
        TextView mTxtCancel = view.findViewById(R.id.txt_agreement_cancel);
        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; dismiss runs either way.
                if (listener != null) {
                    listener.onClickCancel();
                }
                dismiss();
            }
        });
        TextView mTxtOk = view.findViewById(R.id.txt_agreement_ok);
        mTxtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickOK();
                }
                dismiss();
            }
        });
        TextView mTxtContent = view.findViewById(R.id.txt_agreement_content);
        SpannableStringBuilder spb = new SpannableStringBuilder();
        spb.append("我们将通过");
        SpannableString ss = new SpannableString("《隐私政策》");
        // Both spans cover the whole title. The ClickableSpan below also sets the text colour, to
        // theme_color.
        ss.setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ViewUtils.showTextActivity(getActivity(), false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Styles the link with the theme colour and removes the underline. The colour is
                // read from resources each time the span is drawn.
                ds.setColor(getContext().getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);    //去掉下划线
            }

        }, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spb.append(ss);
        spb.append("和");
        ss = new SpannableString("《用户协议》");
        ss.setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ViewUtils.showTextActivity(getActivity(), true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getContext().getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);    //去掉下划线
            }

        },0,ss.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spb.append(ss);
        spb.append("帮助您了解我们手机、使用、存储和共享个人信息的情况，特别是我们所收集的个人信息的类型和用途的对应关系。此外您还能了解您所享有的相关权限和实现途径，以及我们为保护好您的个人信息所采用的业界领先的安全技术。\n如您同意，请点击以下按钮开始接受我们的服务!");
        // Without LinkMovementMethod the ClickableSpans would not receive taps, and tapping the
        // titles would do nothing.
        mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTxtContent.setText(spb);
        return view;
    }

    /**
     * Assigned by the caller. While it is null, both buttons only dismiss the dialog.
     */
    public OnAgreementClickListener listener;

    public interface OnAgreementClickListener {
        void onClickCancel();

        void onClickOK();
    }
}
