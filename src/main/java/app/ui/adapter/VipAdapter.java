/*
 * Shows membership plans, each drawn by one VipTimeView that receives the plan name, the old price
 * and the current price. onBindViewHolder picks the checked or unchecked background from the
 * bean's isSelected field, so which plan looks chosen depends only on the beans at bind time.
 * Clicks on the VipTimeView go through a VipItemClickListener that holds the bound position and
 * forwards it to the adapter's public listener field when that field is set.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.bean.VipBean;
import cn.com.evvitix.meiyan.widget.VipTimeView;

import java.util.List;

/**
 * vip套餐Adapter
 *
 * Lists membership plans with name, old and current price, and a checked or unchecked
 * background.
 */
public class VipAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<VipBean> vips;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public VipAdapter(Context context, List<VipBean> vips) {
        this.context = context;
        this.vips = vips;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return vips == null ? 0 : vips.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lly_vip_item, parent, false);
        VipViewHolder viewHolder = new VipViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VipViewHolder viewHolder = (VipViewHolder) holder;
        VipBean vipBean = vips.get(position);
        // A null bean returns early, so a recycled row keeps its earlier content and handler.
        if (vipBean == null) {
            return;
        }
        viewHolder.vipView.setVipName(vipBean.goodsName);
        viewHolder.vipView.setVipOldValue(vipBean.price);
        viewHolder.vipView.setVipValue(vipBean.priceNow);
        viewHolder.vipView.setBackgroundResource(vipBean.isSelected ? R.drawable.xuxian_bg_checked : R.drawable.xuxian_bg_unchecked);
        // The handler is set on the VipTimeView rather than on itemView, so only clicks inside
        // that view count.
        viewHolder.vipView.setOnClickListener(new VipItemClickListener(this, position));
    }

    public static class VipViewHolder extends RecyclerView.ViewHolder {
        public VipTimeView vipView;

        public VipViewHolder(View view) {
            super(view);
            vipView = view.findViewById(R.id.view_item_vip);
        }
    }
}
