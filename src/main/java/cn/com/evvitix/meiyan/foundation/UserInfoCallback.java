package cn.com.evvitix.meiyan.foundation;

import android.util.Log;

import app.callback.VipStatusCallback;

import f.f_2;
import f.g_2;
import f.i0;

import java.io.IOException;

public class UserInfoCallback implements g_2 {
    public final BaseActivity activity;
    public final VipStatusCallback callback;

    public UserInfoCallback(BaseActivity activity, VipStatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFailure(f_2 call, final IOException e) {
        Log.d("MEI_YAN", "onFailure: " + e.getMessage());
        if (activity.mActivity != null && !activity.mActivity.isFinishing()) {
            activity.mActivity.runOnUiThread(new NetworkErrorRunnable(this));
        }
    }

    @Override
    public void onResponse(f_2 call, final i0 response) {
        if (activity.mActivity != null && !activity.mActivity.isFinishing()) {
            activity.mActivity.runOnUiThread(new ResponseRunnable(this, response));
        }
    }
}
