/*
 * OkHttp callback for getUserInfo. It runs on a background thread and moves the result onto the
 * activity's UI thread through NetworkErrorRunnable or ResponseRunnable, but only while the
 * activity is not finishing.
 */
package cn.com.evvitix.meiyan.foundation;

import android.util.Log;

import app.callback.VipStatusCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class UserInfoCallback implements Callback {
    public final BaseActivity activity;
    public final VipStatusCallback callback;

    public UserInfoCallback(BaseActivity activity, VipStatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        Log.d("MEI_YAN", "onFailure: " + e.getMessage());
        // If the activity is finishing, the failure is only logged and the progress dialog is left
        // as it is.
        if (activity.mActivity != null && !activity.mActivity.isFinishing()) {
            activity.mActivity.runOnUiThread(new NetworkErrorRunnable(this));
        }
    }

    @Override
    public void onResponse(Call call, final Response response) {
        if (activity.mActivity != null && !activity.mActivity.isFinishing()) {
            activity.mActivity.runOnUiThread(new ResponseRunnable(this, response));
        } else {
            // Nothing will read this response, so it is closed here rather than left open.
            response.close();
        }
    }
}
