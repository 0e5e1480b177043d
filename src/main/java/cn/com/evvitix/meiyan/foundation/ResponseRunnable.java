package cn.com.evvitix.meiyan.foundation;

import android.text.TextUtils;
import android.util.Log;

import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;

import f.i0;

import java.io.IOException;

public class ResponseRunnable implements Runnable {
    public final UserInfoCallback callback;
    public final i0 response;

    public ResponseRunnable(UserInfoCallback callback, i0 response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.activity.dismissProcessDialog();
        if (response.d_4 == 200) {
            String content = null;
            try {
                content = response.g.M();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(content)) {
                return;
            }
            Log.d("MEI_YAN", "更新用户信息，服务端返回内容：" + content);
            callback.activity.parseResponseBase(content, callback.callback);
        } else {
            ViewUtils.showToast(response.c);
        }
    }
}
