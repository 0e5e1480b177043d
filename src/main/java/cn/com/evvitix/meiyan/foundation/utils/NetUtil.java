/*
 * Holds the API endpoint URLs and the shared network error message as constants. Each URL appends
 * a path to one base host, which is read from the meiyan.host system property when the class is
 * initialized.
 */
package cn.com.evvitix.meiyan.foundation.utils;

/**
 * Every URL is fixed once the class is initialized, so setting the host property later has no
 * effect. Paths are appended directly, so NET_HOST must end with a slash, e.g. base +
 * "user/SendVcode".
 */
public class NetUtil {

    /**
     * 接口总域名，可由系统属性 meiyan.host 指定
     */
    public static final String NET_HOST = System.getProperty("meiyan.host", "https://api.example/");

    /**
     * 网络请求无响应
     */
    public static final String NET_WORK_NOT_RESPONSE = "网络错误，请确认网络连接。";

    /**
     * 处理图片接口
     */
    public static final String DEAL_PHOTO_URL = NET_HOST+"photo/";

    /**
     * 登录接口
     */
    public static final String LOGIN_URL = NET_HOST+"user/MobileRegistOrLoginNew";

    /**
     * 获取验证码接口
     */
    public static final String GET_CHECK_NO_URL = NET_HOST+"user/SendVcode";

    /**
     * 微信登录接口
     */
    public static final String WEIXIN_LOGIN_URL = NET_HOST+"user/WXLogin";

    /**
     * 微信支付接口
     */
    public static final String WEIXIN_PAY_URL = NET_HOST+"pay/WXVIPPay";

    /**
     * 支付宝支付接口
     */
    public static final String ZFB_PAY_URL = NET_HOST+"pay/AliVIPPay";

    /**
     * 获取意见参数接口
     */
    public static final String GET_SUGGEST_PARAMS_URL = NET_HOST+"chat/GetTopicByPkgName";

    /**
     * 上传意见接口
     */
    public static final String UPLOAD_SUGGEST_URL = NET_HOST+"chat/InsertSubject";

    /**
     * 获取订单列表接口
     */
    public static final String GET_ORDER_LIST_URL = NET_HOST+"pay/GetTransDetailById";

    /**
     * 更新用户信息接口
     */
    public static final String UPDATE_USER_INFO_URL = NET_HOST+"user/GetUserById";

    /**
     * 获取会员方案的接口
     */
    public static final String GET_VIP_LIST_URL = NET_HOST+"pay/GetPricesVIP";


}
