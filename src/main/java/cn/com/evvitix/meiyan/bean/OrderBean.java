/*
 * Reply model for a user's order list. It inherits the shared response fields from ApiResponse,
 * and each ItemBean holds one transaction's VIP package, prices, times and notes.
 */
package cn.com.evvitix.meiyan.bean;

import app.model.ApiResponse;

import java.io.Serializable;
import java.util.List;

public class OrderBean extends ApiResponse {
    /**
     * Each element is one transaction. Amounts, day counts and times are all kept as strings
     * exactly as received, so callers must parse them before doing arithmetic.
     */
    public List<ItemBean> Detail;

    public static class ItemBean implements Serializable {
        public String SysUserId;//用户ID
        public String PkgName;//包名
        public String VIPDays;//VIP 天数
        public String DiscountDescription;
        public String PriceNow;
        public String LevelName;//VIP等级
        public String LevelPrice;//VIP原价
        public String TransactDT;//交易时间
        public String PayDT;
        public String PayTransactionId;
        public String PayUse;
        public String TransactionDescription;//交易说明
        public String TransactionNo;
        public String TransactMoney;//本次交易金额
        public String Remark;//备注
        public String Token;
        public String ExtField;//扩展
        public String CurrentTime;
        public String Tag;


    }

}
