package cn.com.evvitix.meiyan.foundation.utils;

import android.text.TextUtils;
import android.util.Log;

import app.callback.HttpCallback;

import cn.com.evvitix.meiyan.foundation.BaseActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class NetworkHelper {

    /**
     * 处理图片通用接口
     */
    public static void dealPhotoByNetwork(final BaseActivity activity, String url,
                                          HashMap<String, String> params, HttpCallback requestNetCallback){
        if (activity == null || activity.isFinishing()){
            return;
        }
        OkHttpClient mOkHttpClient = new OkHttpClient();
        ArrayList<String> keyArrayList = new ArrayList<>();
        ArrayList<String> valueList = new ArrayList<>();
        if(params != null && !params.isEmpty()){
            for(String key:params.keySet()){
                String value = params.get(key);
                if(TextUtils.isEmpty(value)){
                    continue;
                }
                // 编码后加入表单
                keyArrayList.add(HttpUrl.Companion.a(HttpUrl.Companion, key, 0, 0, "", false, false, false, false, null, 91));
                valueList.add(HttpUrl.Companion.a(HttpUrl.Companion, value, 0, 0, "", false, false, false, false, null, 91));
            }
        }
        FormBody formBody = new FormBody(keyArrayList ,  valueList);
        Request.Builder builder = new Request.Builder();
        builder.g(NetUtil.DEAL_PHOTO_URL+url);
        builder.e(formBody);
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
                        if (requestNetCallback != null){
                            requestNetCallback.onFailure(call,e);
                        }
                    }
                });
            }
            @Override
            public void onResponse(final Call call, Response response) {
                if (activity == null || activity.isFinishing()){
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
                if (requestNetCallback != null){
                    requestNetCallback.onResponse(call,response);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.dismissProcessDialog();
                        }
                    });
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
     * @Description:获取所有订单信息的网络请求
     * @Param: [requestNetCallback] 回调
     * @Return: void
     */
    public static void getAllOrderList(final BaseActivity activity, HttpCallback requestNetCallback){
        if (activity == null || activity.isFinishing()){
            return;
        }
        OkHttpClient mOkHttpClient = new OkHttpClient();
        ArrayList<String> keyArrayList = new ArrayList<>();
        ArrayList<String> valueList = new ArrayList<>();
        String userId = DataUtil.mUserId;
        keyArrayList.add(HttpUrl.Companion.a(HttpUrl.Companion, "", 0, 0, "", false, false, false, false, null, 91));
        valueList.add(HttpUrl.Companion.a(HttpUrl.Companion, userId, 0, 0, "", false, false, false, false, null, 91));
        FormBody formBody = new FormBody(keyArrayList ,  valueList);
        Request.Builder builder = new Request.Builder();
        builder.g(NetUtil.GET_ORDER_LIST_URL);
        builder.e(formBody);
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
                    return;
                }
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
}
