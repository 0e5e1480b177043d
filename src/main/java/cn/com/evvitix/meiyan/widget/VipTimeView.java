/*
 * Stacks three centred text lines for one plan: the name, the current price in the theme colour,
 * and a struck-through old price. They appear top to bottom in the order addText is called,
 * because each call appends a child. Both price setters put a yuan sign in front of the string
 * they are given.
 */
package cn.com.evvitix.meiyan.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evvitix.meiyan.R;

/**
 * 会员套餐：名称、原价（划线）与现价
 */
public class VipTimeView extends LinearLayout {
    private final TextView mTxtName;
    private final TextView mTxtOldValue;
    private final TextView mTxtValue;

    public VipTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTxtName = addText(context, 15, R.color.black_color);
        mTxtValue = addText(context, 22, R.color.theme_color);
        // The fields are declared as name, old, current, but the views are added as name, current,
        // old, so the struck-through old price ends up last.
        mTxtOldValue = addText(context, 12, R.color.morethan_3_color);
        // OR-ing keeps the paint's existing flags and adds only the strike-through.
        mTxtOldValue.setPaintFlags(mTxtOldValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Creates a centred label sized in dp units and coloured from a resource. It appends the label
     * as the next child and returns it, so the constructor can keep a reference that fixes its
     * position.
     */
    private TextView addText(Context context, int sizeDp, int colorId) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        textView.setTextColor(getResources().getColor(colorId));
        addView(textView);
        return textView;
    }

    public void setVipName(String name) {
        mTxtName.setText(name);
    }

    /**
     * The yuan sign is concatenated in front: passing "6.00" shows "￥6.00", and a null value would
     * show the sign followed by the text "null".
     */
    public void setVipOldValue(String value) {
        mTxtOldValue.setText("￥" + value);
    }

    public void setVipValue(String value) {
        mTxtValue.setText("￥" + value);
    }
}
