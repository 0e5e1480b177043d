/*
 * Sends user feedback in two steps. On creation it posts the package name to fetch the feedback
 * topic, keeping its Detail when Code is 200. On submit it posts the trimmed text with that topic
 * ID and the stored user ID and token. A successful reply thanks the user and closes the screen;
 * otherwise the server's Msg or a no-response message is shown.
 */
package cn.com.evvitix.meiyan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.model.ApiResponse;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.bean.SuggestGetInfoBean;
import cn.com.evvitix.meiyan.foundation.BaseActivity;
import cn.com.evvitix.meiyan.foundation.utils.AppUtils;
import cn.com.evvitix.meiyan.foundation.utils.DataUtil;
import cn.com.evvitix.meiyan.foundation.utils.GsonUtil;
import cn.com.evvitix.meiyan.foundation.utils.NetUtil;
import cn.com.evvitix.meiyan.foundation.utils.NetworkHelper;
import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;

import okhttp3.FormBody;

/**
 * 意见反馈：按包名取得反馈主题，提交到该主题下
 */
public class SuggestActivity extends BaseActivity {

    private EditText mEdtSuggest;
    /**
     * Null until the topic request succeeds, and stays null if that request fails or returns
     * another Code.
     */
    private SuggestGetInfoBean.DetailBean mTopic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMidPage(R.layout.activity_suggest, "意见反馈");
        mEdtSuggest = findViewById(R.id.edt_suggest);
        // The submit button works before the topic arrives, so commit has to cope with a null
        // mTopic.
        findViewById(R.id.txt_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        FormBody formBody = new FormBody.Builder().add("pkgName", AppUtils.getPackageName(this)).build();
        NetworkHelper.postForm(this, NetUtil.GET_SUGGEST_PARAMS_URL, formBody, new NetworkHelper.ContentCallback() {
            @Override
            public void onContent(String content) {
                SuggestGetInfoBean suggestGetInfoBean = GsonUtil.fromJson(content, SuggestGetInfoBean.class);
                // Any other outcome is silent; mTopic simply stays null.
                if (suggestGetInfoBean != null && suggestGetInfoBean.Code == 200) {
                    mTopic = suggestGetInfoBean.Detail;
                }
            }
        });
    }

    private void commit() {
        String content = mEdtSuggest.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ViewUtils.showToast("请输入您的意见或建议。");
            return;
        }
        // If the topic has not loaded, topicId is sent as an empty string instead of the request
        // being blocked.
        FormBody formBody = new FormBody.Builder()
                .add("pkgName", AppUtils.getPackageName(this))
                .add("topicId", mTopic == null ? "" : mTopic.TopicId)
                .add("userId", DataUtil.mUserId)
                .add("token", DataUtil.mUserToken)
                .add("content", content)
                .build();
        NetworkHelper.postForm(this, NetUtil.UPLOAD_SUGGEST_URL, formBody, new NetworkHelper.ContentCallback() {
            @Override
            public void onContent(String content) {
                ApiResponse apiResponse = GsonUtil.fromJson(content, ApiResponse.class);
                if (apiResponse != null && apiResponse.Code == 200) {
                    ViewUtils.showToast("感谢您的反馈！");
                    finish();
                } else {
                    // A null response means the content was empty or could not be parsed, so the
                    // shared no-response message is shown.
                    ViewUtils.showToast(apiResponse == null ? NetUtil.NET_WORK_NOT_RESPONSE : apiResponse.Msg);
                }
            }
        });
    }
}
