/*
 * Runs on the UI thread after the user-info request fails. It closes the progress dialog and shows
 * a network-error toast.
 */
package cn.com.evvitix.meiyan.foundation;

import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;

public class NetworkErrorRunnable implements Runnable {
    public final UserInfoCallback callback;

    public NetworkErrorRunnable(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProcessDialog();
        ViewUtils.showToast("网络错误，请确认网络连接。");
    }
}
