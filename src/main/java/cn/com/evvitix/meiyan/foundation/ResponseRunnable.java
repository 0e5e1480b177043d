/*
 * Runs on the UI thread with the user-info reply. It closes the progress dialog, then either reads
 * the body and passes it to parseResponseBase, or shows the HTTP message for a non-200 code.
 */
package cn.com.evvitix.meiyan.foundation;

import android.text.TextUtils;
import android.util.Log;

import cn.com.evvitix.meiyan.foundation.utils.NetUtil;
import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;

import okhttp3.Response;

import java.io.IOException;

public class ResponseRunnable implements Runnable {
    public final UserInfoCallback callback;
    public final Response response;

    public ResponseRunnable(UserInfoCallback callback, Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // Dismissed first, so the dialog closes whatever the outcome.
        callback.activity.dismissProcessDialog();
        if (response.code() == 200) {
            String content = null;
            try {
                // string() reads the whole body. If reading fails, content stays null, which the
                // check below handles.
                content = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                ViewUtils.showToast(NetUtil.NET_WORK_NOT_RESPONSE);
            }
            // An empty or unread body stops here, so no VipStatusCallback method is called.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            Log.d("MEI_YAN", "更新用户信息，服务端返回内容：" + content);
            callback.activity.parseResponseBase(content, callback.callback);
        } else {
            // The body is not read on this path, so the response is closed explicitly.
            response.close();
            ViewUtils.showToast(response.message());
        }
    }
}
