/*
 * Plain data holder for a VIP purchase reply: a Code and Msg, a TradeNo, and a Detail kept as
 * text. The nested DetailBean groups payment fields, but no field of this class refers to it.
 */
package cn.com.evvitix.meiyan.bean;

import java.io.Serializable;

public class BuyVipBean implements Serializable {
    public String Detail;
    public String Msg;
    public int Code;
    public String TradeNo;

    public static class DetailBean implements Serializable{
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String packageName;
        public String sign;
        public String OutTradeNo;
        public String appid;
        public String mweb_url;
    }
}
