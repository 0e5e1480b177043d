/*
 * Three-way result of a VIP status check; onOther also receives the user info.
 */
package app.callback;

import cn.com.evvitix.meiyan.bean.UserInfoBean;

public interface VipStatusCallback {

    void onVip();
    void onNoVip();
    void onOther(UserInfoBean userInfoBean);

}
