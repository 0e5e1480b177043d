/*
 * Builds one personal-centre row in code: a 20 dp icon followed by a 15 dp black label, centred
 * vertically. The row stays blank until setImgIconText picks an entry from two parallel arrays by
 * index.
 */
package cn.com.evvitix.meiyan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.foundation.utils.DisplayUtil;

/**
 * 个人中心的一行：图标与名称
 */
public class MineItemView extends LinearLayout {
    /**
     * ICONS and NAMES are parallel: the same index gives an entry's icon and its label, so the two
     * must be changed together and kept the same length.
     */
    private static final int[] ICONS = {R.mipmap.icon_mine_order, R.mipmap.icon_mine_message, R.mipmap.icon_mine_fk,
            R.mipmap.icon_mine_kf, R.mipmap.icon_mine_ys, R.mipmap.icon_mine_about};
    private static final String[] NAMES = {"个人账单", "消息通知", "意见反馈", "客服建议", "隐私政策", "关于我们"};

    private final ImageView mImgIcon;
    private final TextView mTxtName;

    public MineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = DisplayUtil.dp2px(context, 20);
        mImgIcon = new ImageView(context);
        addView(mImgIcon, new LayoutParams(size, size));
        mTxtName = new TextView(context);
        mTxtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mTxtName.setTextColor(getResources().getColor(R.color.black_color));
        // The left padding is half the icon size, so for example a 20 dp icon leaves a 10 dp gap
        // before the text.
        mTxtName.setPadding(size / 2, 0, 0, 0);
        addView(mTxtName);
    }

    /**
     * @param type 0-个人账单 1-消息通知 2-意见反馈 3-客服建议 4-隐私政策 5-关于我们
     */
    public void setImgIconText(int type) {
        // type must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException before either
        // view changes.
        mImgIcon.setImageResource(ICONS[type]);
        mTxtName.setText(NAMES[type]);
    }
}
