/*
 * Loads all of the user's orders and shows them in a vertical list. The response is read and
 * parsed in the callback, then the adapter is set on the UI thread. Subclasses change the title
 * and the row adapter through getPageTitle and createAdapter: onCreate calls the first before the
 * request and the second after it succeeds.
 */
package cn.com.evvitix.meiyan.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.HttpCallback;
import app.ui.adapter.OrderAdapter;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.bean.OrderBean;
import cn.com.evvitix.meiyan.foundation.BaseActivity;
import cn.com.evvitix.meiyan.foundation.utils.GsonUtil;
import cn.com.evvitix.meiyan.foundation.utils.NetworkHelper;
import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;

/**
 * 个人账单：用户的全部订单
 */
public class MyOrderListActivity extends BaseActivity {

    private RecyclerView mRcvList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPageTitle runs inside onCreate, so an override must not depend on subclass state set
        // later.
        addMidPage(R.layout.activity_list, getPageTitle());
        mRcvList = findViewById(R.id.rcv_list);
        mRcvList.setLayoutManager(new LinearLayoutManager(this));
        NetworkHelper.getAllOrderList(this, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                String content = null;
                // If reading the body fails, content stays null, and GsonUtil turns that into a
                // null bean, which the UI step reports.
                try {
                    content = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final OrderBean orderBean = GsonUtil.fromJson(content, OrderBean.class);
                // The adapter is set through runOnUiThread because views must be changed on the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (orderBean == null) {
                            // A null bean means the body was empty or could not be parsed, so the
                            // HTTP status message is shown instead.
                            ViewUtils.showToast(response.message());
                        } else if (orderBean.Code != 200) {
                            ViewUtils.showToast(orderBean.Msg);
                        } else {
                            mRcvList.setAdapter(createAdapter(orderBean.Detail));
                        }
                    }
                });
            }
        });
    }

    protected String getPageTitle() {
        return "个人账单";
    }

    /**
     * Hook for subclasses; the list passed in is the Detail of a response whose Code was 200.
     */
    protected RecyclerView.Adapter createAdapter(List<OrderBean.ItemBean> items) {
        return new OrderAdapter(this, items);
    }
}
