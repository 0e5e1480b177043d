/*
 * One VIP product offer shown for purchase. Prices and days are kept as text, and the list sorts
 * by OrderField through compareTo.
 */
package cn.com.evvitix.meiyan.bean;

import android.text.TextUtils;

public class VipBean implements Comparable<VipBean> {
    public String price;
    public String goodsId;
    public String priceNow;//实际
    public String vipDays;
    public String goodsName;//商品名
    public String discountDescription;//优惠描述
    public String goodsDescription;//描述
    public String OrderField;//排序用
    public boolean isSelected;

    /**
     * Entries with an empty OrderField sort before all others. The rest are compared as plain
     * strings, not numbers, so "10" sorts before "9" because '1' < '9'.
     */
    @Override
    public int compareTo(VipBean bean) {
        if (TextUtils.isEmpty(OrderField)) {
            return TextUtils.isEmpty(bean.OrderField) ? 0 : -1;
        }
        if (TextUtils.isEmpty(bean.OrderField)) {
            return 1;
        }
        return OrderField.compareTo(bean.OrderField);
    }
}
