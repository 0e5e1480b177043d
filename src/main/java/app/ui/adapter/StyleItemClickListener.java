/*
 * Handles a click on a style row. The click goes through when the style has isVipRight set or the
 * row is at adapter position 0. Otherwise a toast asks the user to top up their membership.
 */
package app.ui.adapter;

import android.view.View;

import cn.com.evvitix.meiyan.bean.PhotoStyleBean;
import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;

public class StyleItemClickListener implements View.OnClickListener {
    public final PhotoStyleBean style;
    /**
     * The holder is kept so the position is read at click time rather than fixed at bind time.
     */
    public final StyleAdapter.StyleViewHolder holder;
    public final StyleAdapter adapter;

    public StyleItemClickListener(StyleAdapter styleAdapter, PhotoStyleBean style, StyleAdapter.StyleViewHolder holder) {
        this.adapter = styleAdapter;
        this.style = style;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // 第一项免费，其余需要会员权限
        if (this.style.isVipRight || this.holder.getAdapterPosition() == 0) {
            // The forwarded index comes from getAdapterPosition at click time, so it follows items
            // that moved after binding.
            if (this.adapter.listener != null) {
                this.adapter.listener.onItemClick(this.holder.getAdapterPosition());
            }
        } else {
            ViewUtils.showToast("请充值会员，再使用该功能。");
        }
    }
}
