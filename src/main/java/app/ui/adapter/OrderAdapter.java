/*
 * Shows order items as RecyclerView rows with a title, a payment status, the order time and two
 * prices. onCreateViewHolder inflates one row and keeps its five text views in OrderViewHolder.
 * onBindViewHolder fills them from the item at that position and attaches an
 * OrderItemClickListener that holds the adapter and the position. Unlike the other adapters here,
 * it has no item-click listener field.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.bean.OrderBean;
import cn.com.evvitix.meiyan.foundation.utils.DataUtil;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<OrderBean.ItemBean> items;


    public OrderAdapter(Context context, List<OrderBean.ItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lly_order_item, parent, false);
        OrderViewHolder viewHolder = new OrderViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderAdapter.OrderViewHolder viewHolder = (OrderAdapter.OrderViewHolder) holder;
        OrderBean.ItemBean info = items.get(position);
        // A null element returns early, so a recycled row keeps its earlier text and handler.
        if (info == null) {
            return;
        }

        viewHolder.name.setText(info.LevelName + "：" + info.TransactionNo);
        // The status depends only on PayDT: null or empty shows 未支付 (unpaid), and any other value
        // shows 已完成 (completed).
        viewHolder.status.setText(TextUtils.isEmpty(info.PayDT) ? "未支付" : "已完成");
        // Puts the label 下单时间 (order time) before the converted time.
        viewHolder.time.setText(new StringBuilder("下单时间：").append(DataUtil.getShowTimeByNetTime(info.CurrentTime)).toString());
        // Prices are appended unformatted after the ￥ sign, so they show in whatever string form
        // the field's type produces.
        viewHolder.oldMoney.setText(new StringBuilder("原价：￥").append(info.LevelPrice).toString());
        viewHolder.realMoney.setText(new StringBuilder("实付：￥").append(info.TransactMoney).toString());
        viewHolder.itemView.setOnClickListener(new OrderItemClickListener(this, position));
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView status;
        public TextView time;
        public TextView oldMoney;
        public TextView realMoney;

        public OrderViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_order_name);
            status = view.findViewById(R.id.txt_order_status);
            time = view.findViewById(R.id.txt_order_time);
            oldMoney = view.findViewById(R.id.txt_order_old_money);
            realMoney = view.findViewById(R.id.txt_order_real_money);
        }
    }
}
