/*
 * Logs a user in with a mobile number and password. The form is posted to the login URL. On
 * success, the returned ID, token and optional nickname are saved to preferences, reloaded into
 * DataUtil's static fields, and the main screen replaces the whole task. login is static and takes
 * any BaseActivity, so it uses none of this screen's fields.
 */
package cn.com.evvitix.meiyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.bean.UserInfoBean;
import cn.com.evvitix.meiyan.foundation.BaseActivity;
import cn.com.evvitix.meiyan.foundation.utils.DataUtil;
import cn.com.evvitix.meiyan.foundation.utils.GsonUtil;
import cn.com.evvitix.meiyan.foundation.utils.NetUtil;
import cn.com.evvitix.meiyan.foundation.utils.NetworkHelper;
import cn.com.evvitix.meiyan.foundation.utils.SPUtils;
import cn.com.evvitix.meiyan.foundation.utils.StatusBarUtils;
import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;

import okhttp3.FormBody;

/**
 * 手机号与密码登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEdtUserName;
    private EditText mEdtPasswd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMidView(R.layout.activity_login);
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        StatusBarUtils.setLightStatusBar(this, true);
        setTopTitle("登录");
        setTopStyle(true);
        mEdtUserName = findViewById(R.id.edt_username);
        mEdtPasswd = findViewById(R.id.edt_passwd);
        findViewById(R.id.txt_commit).setOnClickListener(this);
        findViewById(R.id.txt_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_commit) {
            String mobile = mEdtUserName.getText().toString().trim();
            String passwd = mEdtPasswd.getText().toString().trim();
            // Both fields are trimmed first, so input of only spaces counts as empty and no
            // request is sent.
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(passwd)) {
                ViewUtils.showToast("请输入手机号和密码。");
                return;
            }
            login(this, new FormBody.Builder().add("mobile", mobile).add("password", passwd).build());
        } else if (v.getId() == R.id.txt_register) {
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }

    /**
     * 登录或注册（LOGIN_URL）：成功后保存用户信息并进入首页，失败时提示服务端的 Msg
     */
    public static void login(final BaseActivity activity, FormBody formBody) {
        NetworkHelper.postForm(activity, NetUtil.LOGIN_URL, formBody, new NetworkHelper.ContentCallback() {
            @Override
            public void onContent(String content) {
                UserInfoBean userInfoBean = GsonUtil.fromJson(content, UserInfoBean.class);
                // A null bean means the content was empty or could not be parsed, since GsonUtil
                // returns null for both. A non-200 Code or a missing Detail shows the server's Msg
                // instead.
                if (userInfoBean == null || userInfoBean.Code != 200 || userInfoBean.Detail == null) {
                    ViewUtils.showToast(userInfoBean == null ? NetUtil.NET_WORK_NOT_RESPONSE : userInfoBean.Msg);
                    return;
                }
                SPUtils.putValue(SPUtils.SP_KEY.USER_ID, userInfoBean.Detail.SysUserId);
                SPUtils.putValue(SPUtils.SP_KEY.USER_TOKEN, userInfoBean.Detail.Token);
                // An empty nickname is not written, so any nickname already saved stays in place.
                if (!TextUtils.isEmpty(userInfoBean.Detail.NickName)) {
                    SPUtils.putValue(SPUtils.SP_KEY.NICK_NAME, userInfoBean.Detail.NickName);
                }
                // Reloads the static ID and token so later requests see the new login.
                DataUtil.getUserInfoFromSp();
                Intent intent = new Intent(activity, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity below, so Back from the main
                // screen cannot return to login.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }
}
