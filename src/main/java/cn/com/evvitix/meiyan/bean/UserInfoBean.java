/*
 * Reply model for the current user's profile. BaseActivity.parseResponseBase parses this from the
 * user-info request, reads Detail.VIPExpired to choose the VIP or non-VIP callback, and then
 * passes the whole object to onOther.
 */
package cn.com.evvitix.meiyan.bean;

import app.model.ApiResponse;

import java.io.Serializable;

public class UserInfoBean extends ApiResponse {
    /**
     * When the parsed reply has no Detail, parseResponseBase returns early and no
     * VipStatusCallback method is called.
     */
    public DetailBean Detail;
    public String Param;

    public static class DetailBean implements Serializable {
        public String offlinetoken;
        public String SysUserId;
        public String Token;
        public String PkgName;
        public String Version;
        public String DeviceId;
        public String Domain;
        public String ChannelId;
        public String TId;
        public String TName;
        public String SinaWeiboId;
        public String WeiXinAuthId;
        public String QQId;
        public String InviteCode;
        public String WhereFrom;
        public String Mobile;
        public String Password;
        public String Password2;
        public String Password3;
        public String Vcode;
        public String RegisDT;
        public String RelationDT;
        public String CurrentTime;
        /**
         * Read by BaseActivity.isVipOutOfDeadLine, which parses it with the pattern yyyy/MM/dd
         * HH:mm:ss. An empty value is treated as already expired.
         */
        public String VIPExpired;
        public String UserName;
        public String NickName;
        public String UnlockPwd;
        public String Icon;
        public String Email;
        public String Sex;
        public String Auth;
        public String AlipayAccount;
        public String AlipayId;
        public String CardNo;
        public String NoAd;
        public String IsAnony;
        public String WithdredTotal;//提现总额
        public String AvailableWithdraw;
        public String WithdrewingTotal;
    }
}
