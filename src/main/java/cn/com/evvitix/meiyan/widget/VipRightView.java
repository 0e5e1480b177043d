/*
 * Builds a vertical, horizontally centred pair of views in code: a square icon on top and a black,
 * centred name label below it. The two setters fill in the icon and the label after construction.
 */
package cn.com.evvitix.meiyan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.foundation.utils.DisplayUtil;

/**
 * 会员权益：图标与名称
 */
public class VipRightView extends LinearLayout {
    private final ImageView mImgIcon;
    private final TextView mTxtName;

    public VipRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The icon's square size comes from DisplayUtil.dp2px(context, 40), so the width and
        // height are always equal.
        int size = DisplayUtil.dp2px(context, 40);
        mImgIcon = new ImageView(context);
        addView(mImgIcon, new LayoutParams(size, size));
        mTxtName = new TextView(context);
        mTxtName.setGravity(Gravity.CENTER);
        mTxtName.setTextColor(getResources().getColor(R.color.black_color));
        // The label is added without layout params, so the vertical LinearLayout gives it full
        // width and wrap-content height. The CENTER gravity set above is what centres the text
        // within that width.
        addView(mTxtName);
    }

    public void setImgIcon(int resId) {
        mImgIcon.setImageResource(resId);
    }

    public void setTxtName(String name) {
        mTxtName.setText(name);
    }
}
