/*
 * Sends form-encoded POST requests with OkHttp for an activity and delivers results through
 * callbacks. Each method builds a FormBody, enqueues the call on OkHttp's background threads and
 * shows the activity's progress dialog, and each outcome it handles posts a dismissal to the UI
 * thread. The two older methods hand the raw Call and Response to an HttpCallback. postForm reads
 * the body as a string and routes it through showResult, which either shows an error toast or
 * calls ContentCallback on the UI thread.
 */
package cn.com.evvitix.meiyan.foundation.utils;

import android.text.TextUtils;
import android.util.Log;

import app.callback.HttpCallback;

import cn.com.evvitix.meiyan.foundation.BaseActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;

public class NetworkHelper {

    /**
     * 处理图片通用接口
     */
    public static void dealPhotoByNetwork(final BaseActivity activity, String url,
                                          HashMap<String, String> params, HttpCallback requestNetCallback){
        // For a null or finishing activity nothing is sent and no dialog is shown, so the callback
        // is never invoked.
        if (activity == null || activity.isFinishing()){
            return;
        }
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if(params != null && !params.isEmpty()){
            for(String key:params.keySet()){
                String value = params.get(key);
                // Null or empty values are left out of the form: {a=1, b=""} posts only a=1.
                if(TextUtils.isEmpty(value)){
                    continue;
                }
                // 编码后加入表单
                formBodyBuilder.add(key, value);
            }
        }
        FormBody formBody = formBodyBuilder.build();
        Request.Builder builder = new Request.Builder();
        // url is a path appended to the photo base, e.g. "x" gives DEAL_PHOTO_URL + "x".
        builder.url(NetUtil.DEAL_PHOTO_URL+url);
        builder.post(formBody);
        Request request = builder.build();
        Call mCall = mOkHttpClient.newCall(request);
        final Callback callback = new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Log.d("","onFailure: "+e.getMessage());
                // Checked again because the activity may have finished while the request was in
                // flight; in that case the dialog is left alone and the callback is skipped.
                if (activity == null || activity.isFinishing()){
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissProcessDialog();
                        if (requestNetCallback != null){
                            requestNetCallback.onFailure(call,e);
                        }
                    }
                });
            }
            @Override
            public void onResponse(final Call call, Response response) {
                if (activity == null || activity.isFinishing()){
                    response.close();
                    return;
                }
                if (response == null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.dismissProcessDialog();
                        }
                    });
                    return;
                }
                // Unlike onFailure, the caller's onResponse runs on OkHttp's background thread,
                // before the dismissal is posted. The response is not closed here, so reading and
                // closing it is left to that callback.
                if (requestNetCallback != null){
                    requestNetCallback.onResponse(call,response);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissProcessDialog();
                    }
                });
            }
        };
        mCall.enqueue(callback);
        // Posted through runOnUiThread, so this method can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showProcessDialog();
            }
        });
    }


    /**
     * @Description:获取所有订单信息的网络请求
     * @Param: [requestNetCallback] 回调
     * @Return: void
     */
    public static void getAllOrderList(final BaseActivity activity, HttpCallback requestNetCallback){
        if (activity == null || activity.isFinishing()){
            return;
        }
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The user id is read from the shared DataUtil field, so it must be set before this call.
        String userId = DataUtil.mUserId;
        FormBody formBody = new FormBody.Builder().add("userId", userId).build();
        Request.Builder builder = new Request.Builder();
        builder.url(NetUtil.GET_ORDER_LIST_URL);
        builder.post(formBody);
        Request request = builder.build();
        Call mCall = mOkHttpClient.newCall(request);
        final Callback callback = new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Log.d("","onFailure: "+e.getMessage());
                if (activity == null || activity.isFinishing()){
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissProcessDialog();
                        // Unlike dealPhotoByNetwork, a failure here also shows the network error
                        // toast before calling the callback.
                        ViewUtils.showToast(NetUtil.NET_WORK_NOT_RESPONSE);
                        if (requestNetCallback != null){
                            requestNetCallback.onFailure(call,e);
                        }
                    }
                });

            }
            @Override
            public void onResponse(Call call, Response response) {
                if (activity == null || activity.isFinishing()){
                    response.close();
                    return;
                }
                // Here the dismissal is posted before the callback runs, and the callback itself
                // still runs on OkHttp's background thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissProcessDialog();
                    }
                });
                if (response == null){
                    return;
                }
                if (requestNetCallback != null){
                    requestNetCallback.onResponse(call,response);
                }
            }
        };
        mCall.enqueue(callback);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showProcessDialog();
            }
        });
    }

    /**
     * 表单 POST：服务端返回的内容在主线程交给 callback；网络错误或 HTTP 错误时提示，不回调
     */
    public static void postForm(final BaseActivity activity, String url, FormBody formBody, final ContentCallback callback) {
        // There is no finishing check before sending; the activity is checked only in showResult,
        // when the result arrives.
        Request request = new Request.Builder().url(url).post(formBody).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("MEI_YAN", "onFailure: " + e.getMessage());
                showResult(activity, null, NetUtil.NET_WORK_NOT_RESPONSE, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // passes the HTTP status message as the error, so the callback is not called.
                if (response.code() == 200) {
                    // The whole body is read into a string on the background thread before it is
                    // handed to the UI thread.
                    showResult(activity, response.body().string(), null, callback);
                } else {
                    showResult(activity, null, response.message(), callback);
                }
            }
        });
        // Called directly rather than through runOnUiThread, so the dialog is shown on the calling
        // thread.
        activity.showProcessDialog();
    }

    private static void showResult(final BaseActivity activity, final String content, final String error, final ContentCallback callback) {
        // A finishing activity gets no dismissal, no toast and no callback.
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissProcessDialog();
                // A null content selects the error branch, where error holds the message to show;
                // otherwise content goes to the callback.
                if (content == null) {
                    ViewUtils.showToast(error);
                } else {
                    callback.onContent(content);
                }
            }
        });
    }

    public interface ContentCallback {
        void onContent(String content);
    }
}
