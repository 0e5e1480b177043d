/*
 * Drives the VIP purchase page, the VIP prompt on the main screen, and the order and message lists
 * against the StandInServer. Purchase tests click the commit button, wait until the server's order
 * count grows, and judge success by the page finishing with a toast and opening the person center.
 * An order only counts as paid once the server marks it, whatever the client reports. In the
 * Alipay case, PayTask.setResult steers the payment result, and its optional callback lets the
 * test mark the order paid.
 */
package cn.com.evvitix.meiyan;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.evvitix.meiyan.activity.BuyVipActivity;
import cn.com.evvitix.meiyan.activity.MainActivity;
import cn.com.evvitix.meiyan.activity.MessageListActivity;
import cn.com.evvitix.meiyan.activity.MyOrderListActivity;
import cn.com.evvitix.meiyan.activity.PersonCenterActivity;
import com.alipay.sdk.app.PayTask;
import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buy VIP with WeChat or Alipay, the order check, the VIP prompt, orders and messages.
 */
public class BuyVipTest extends AppTestCase {

    /**
     * Returns the resource id the view's background drawable was created from; this is how the
     * checked and unchecked states are told apart.
     */
    private static int backgroundRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * The row at that position must already be laid out, since findViewHolderForAdapterPosition
     * returns null for rows that are not, and this line would then throw.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static RecyclerView loadedList(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Waits until an adapter is set and the first row is laid out, because the list is filled
        // from a server reply on another thread.
        idleUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private ActivityController<BuyVipActivity> buyPage() {
        // Returns the controller rather than the activity, so tests can pause and resume the page
        // to trigger its check of the order on return.
        ActivityController<BuyVipActivity> controller = Robolectric.buildActivity(BuyVipActivity.class).setup();
        loadedList(controller.get(), R.id.rcv_vip_list);
        return controller;
    }

    private void pay(BuyVipActivity activity, int ordersBefore) {
        // Counting the orders before the click lets the wait end exactly when this click's order
        // reaches the server.
        activity.findViewById(R.id.txt_commit).performClick();
        idleUntil(() -> server.orders.size() > ordersBefore);
    }

    @Test
    public void plansAreListedAndPlanAndPayWayCanBeChosen() {
        loggedIn();
        BuyVipActivity activity = buyPage().get();
        RecyclerView list = activity.findViewById(R.id.rcv_vip_list);
        // There are three plans, and the first starts selected, as its xuxian_bg_checked
        // background shows.
        assertEquals(3, list.getAdapter().getItemCount());
        ViewGroup week = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("周会员", ((TextView) week.getChildAt(0)).getText().toString());
        assertEquals("￥6.00", ((TextView) week.getChildAt(1)).getText().toString());
        assertEquals(R.drawable.xuxian_bg_checked, backgroundRes(week));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // idleUntil(() -> true) drains the main looper once, so the adapter update caused by the
        // click is applied before the checks.
        idleUntil(() -> true);
        assertEquals(R.drawable.xuxian_bg_unchecked, backgroundRes(list.findViewHolderForAdapterPosition(0).itemView));
        assertEquals(R.drawable.xuxian_bg_checked, backgroundRes(list.findViewHolderForAdapterPosition(2).itemView));

        // Choosing lly_zfb moves the selected icon from img_weixin_select to img_zfb_select.
        activity.findViewById(R.id.lly_zfb).performClick();
        assertEquals(R.mipmap.icon_selected_pay, backgroundRes(activity.findViewById(R.id.img_zfb_select)));
        assertEquals(R.mipmap.icon_unselected_pay, backgroundRes(activity.findViewById(R.id.img_weixin_select)));
    }

    @Test
    public void weixinOrderIsCheckedOnReturnAndSucceedsOncePaid() {
        StandInServer.User user = loggedIn();
        ActivityController<BuyVipActivity> controller = buyPage();
        BuyVipActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rcv_vip_list);
        // Position 1 is the monthly plan, which the server then records as 月度会员 for 18.00.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleUntil(() -> true);

        pay(activity, server.orders.size());
        // The latest dialog closing marks the pay request as answered.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("月度会员", server.lastOrder().get("LevelName"));
        assertEquals("18.00", server.lastOrder().get("TransactMoney"));
        // Pausing and resuming makes the page check the order. With the order still unpaid the
        // page stays open, and the user's VIPExpired stays empty.
        controller.pause().resume();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("", user.VIPExpired);

        // A second order is placed and marked paid on the server. Only then does the check on
        // return finish the page and open the person center.
        pay(activity, server.orders.size());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        server.markPaid(server.lastOrder().get("TransactionNo"));
        controller.pause().resume();
        idleUntil(activity::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PersonCenterActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void alipayUnpaidAlertsAndPaidSucceeds() {
        loggedIn();
        BuyVipActivity activity = buyPage().get();
        activity.findViewById(R.id.lly_zfb).performClick();

        pay(activity, server.orders.size());
        // With PayTask reset, the payment returns status 6001, and the page shows an alert whose
        // message begins with that status.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("支付宝支付失败resultStatus={6001}"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Result 9000 alone is not enough: the server still holds the order as unpaid, so the page
        // stays open. The wait expects two more shown dialogs, with the last one closed.
        PayTask.setResult("9000", "", null);
        int dialogs = ShadowDialog.getShownDialogs().size();
        pay(activity, server.orders.size());
        idleUntil(() -> ShadowDialog.getShownDialogs().size() == dialogs + 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse("the server still has the order unpaid", activity.isFinishing());

        // This time the callback marks the newest order paid on the server, so the server check
        // succeeds and the page finishes.
        PayTask.setResult("9000", "", () -> server.markPaid(server.lastOrder().get("TransactionNo")));
        pay(activity, server.orders.size());
        idleUntil(activity::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PersonCenterActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void vipPromptFromTheMainScreenFollowsTheUserAndOpensTheBuyPage() {
        StandInServer.User user = loggedIn();
        // The prompt is checked for a user with an empty expiry and for one whose expiry is far in
        // the future; its button reads 立即开通 or 立即续费 accordingly.
        for (boolean vip : new boolean[]{false, true}) {
            user.VIPExpired = vip ? "2999/01/01 00:00:00" : "";
            MainActivity activity = start(MainActivity.class, null);
            activity.findViewById(R.id.txt_main_vip).performClick();
            idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("vip_dialog") != null);
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("vip_dialog");
            TextView buy = dialog.getDialog().findViewById(R.id.txt_buy_vip);
            assertEquals(vip ? "立即续费" : "立即开通", buy.getText().toString());

            buy.performClick();
            idleUntil(() -> true);
            assertEquals(BuyVipActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
            // Clicking buy must both start BuyVipActivity and remove the vip_dialog fragment.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("vip_dialog"));
        }
    }

    @Test
    public void ordersAndMessagesListTheUsersOrders() throws Exception {
        StandInServer.User user = loggedIn();
        // A paid yearly order is placed first and an unpaid weekly order after it. The list shows
        // the newer, unpaid order at row 0.
        String paid = order(user, "vip_year", "98.00");
        server.markPaid(paid);
        String unpaid = order(user, "vip_week", "6.00");

        RecyclerView orders = loadedList(start(MyOrderListActivity.class, null), R.id.rcv_list);
        assertEquals(2, orders.getAdapter().getItemCount());
        assertEquals("周会员：" + unpaid, rowText(orders, 0, R.id.txt_order_name));
        assertEquals("未支付", rowText(orders, 0, R.id.txt_order_status));
        assertEquals("已完成", rowText(orders, 1, R.id.txt_order_status));
        // The yearly row shows the original price of 198.00 beside the 98.00 actually paid.
        assertEquals("原价：￥198.00", rowText(orders, 1, R.id.txt_order_old_money));
        assertEquals("实付：￥98.00", rowText(orders, 1, R.id.txt_order_real_money));
        // The order time is shown to the minute in yyyy-MM-dd HH:mm form.
        assertTrue(rowText(orders, 1, R.id.txt_order_time).matches("下单时间：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        RecyclerView messages = loadedList(start(MessageListActivity.class, null), R.id.rcv_list);
        // In the message list the paid yearly order sits at position 1, with its plan name and
        // trade number.
        assertEquals("年度会员", rowText(messages, 1, R.id.txt_message_name));
        assertEquals("年度会员：" + paid, rowText(messages, 1, R.id.txt_message_detail));
    }
}
