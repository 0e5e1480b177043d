/*
 * Shows order items as message rows in a RecyclerView, each with the level name, a display time
 * converted from the item's time field, and a detail line. onCreateViewHolder inflates one row and
 * keeps its three text views in MessageViewHolder. onBindViewHolder fills them and attaches a
 * MessageItemClickListener that carries the bound position. That listener reads the adapter's
 * public listener field only when clicked, so a caller may set or replace it after the adapter is
 * built.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.bean.OrderBean;
import cn.com.evvitix.meiyan.foundation.utils.DataUtil;

import java.util.List;

/**
 * 消息Adapter
 *
 * Lists order items as messages, showing level name, formatted time and transaction number.
 */
public class MessageAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<OrderBean.ItemBean> items;
    public MessageAdapter.OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public MessageAdapter(Context context, List<OrderBean.ItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data is supplied.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lly_message_item, parent, false);
        MessageViewHolder viewHolder = new MessageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageAdapter.MessageViewHolder viewHolder = (MessageAdapter.MessageViewHolder) holder;
        OrderBean.ItemBean info = items.get(position);
        // A null element returns early, so a recycled row keeps the text and click handler it had
        // before.
        if (info == null) {
            return;
        }
        viewHolder.name.setText(info.LevelName);
        viewHolder.time.setText(DataUtil.getShowTimeByNetTime(info.CurrentTime));
        // Joins the two values with a full-width colon, so level "A" and number "123" give
        // "A：123".
        viewHolder.detail.setText(info.LevelName + "：" + info.TransactionNo);
        viewHolder.itemView.setOnClickListener(new MessageItemClickListener(this, position));
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView time;
        public TextView detail;


        public MessageViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_message_name);
            time = view.findViewById(R.id.txt_message_time);
            detail = view.findViewById(R.id.txt_message_detail);
        }
    }
}
