/*
 * Reuses the order list screen. It changes only the page title and shows each order through a
 * message adapter instead of the order adapter.
 */
package cn.com.evvitix.meiyan.activity;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MessageAdapter;

import cn.com.evvitix.meiyan.bean.OrderBean;

import java.util.List;

/**
 * 消息通知：每笔订单一条消息
 */
public class MessageListActivity extends MyOrderListActivity {

    @Override
    protected String getPageTitle() {
        return "消息通知";
    }

    @Override
    protected RecyclerView.Adapter createAdapter(List<OrderBean.ItemBean> items) {
        return new MessageAdapter(this, items);
    }
}
