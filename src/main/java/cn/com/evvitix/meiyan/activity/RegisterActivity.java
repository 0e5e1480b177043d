/*
 * Collects a mobile number, a check code and a password. The code button posts only the mobile to
 * GET_CHECK_NO_URL. The commit button hands all three to LoginActivity.login, so registration goes
 * out through the same request path as login. The header bar is built through the BaseActivity
 * helpers, and its back arrow just closes the page.
 */
package cn.com.evvitix.meiyan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.model.ApiResponse;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.foundation.BaseActivity;
import cn.com.evvitix.meiyan.foundation.utils.GsonUtil;
import cn.com.evvitix.meiyan.foundation.utils.NetUtil;
import cn.com.evvitix.meiyan.foundation.utils.NetworkHelper;
import cn.com.evvitix.meiyan.foundation.utils.StatusBarUtils;
import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;

import okhttp3.FormBody;

/**
 * Registration screen: a check code is sent to the mobile, then mobile, code and password register
 * (or log in) through LOGIN_URL.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEdtUserName;
    private EditText mEdtCheckNo;
    private TextView mTxtGetCheckNo;
    private EditText mEdtPasswd;
    private TextView mTxtCommit;
    private TextView mTxtAgreement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMidView(R.layout.activity_register);
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        StatusBarUtils.setLightStatusBar(this, true);
        setTopTitle("注册账号");
        setTopStyle(true);
        showTopLeftLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
    }

    private void initViews() {
        mEdtUserName = findViewById(R.id.edt_username);
        mEdtCheckNo = findViewById(R.id.edt_check_no);
        mTxtGetCheckNo = findViewById(R.id.txt_get_check_no);
        mTxtGetCheckNo.setOnClickListener(this);
        mEdtPasswd = findViewById(R.id.edt_passwd);
        mTxtCommit = findViewById(R.id.txt_commit);
        mTxtCommit.setOnClickListener(this);
        mTxtAgreement = findViewById(R.id.txt_agreement);
        mTxtAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The mobile is read and trimmed on every click, including the agreement link, so input
        // made only of spaces counts as empty.
        String mobile = mEdtUserName.getText().toString().trim();
        if (v.getId() == R.id.txt_get_check_no) {
            if (TextUtils.isEmpty(mobile)) {
                ViewUtils.showToast("请输入手机号。");
                return;
            }
            FormBody formBody = new FormBody.Builder().add("mobile", mobile).build();
            NetworkHelper.postForm(this, NetUtil.GET_CHECK_NO_URL, formBody, new NetworkHelper.ContentCallback() {
                @Override
                public void onContent(String content) {
                    // Code 200 shows the sent toast and any other code shows the server's Msg. A
                    // null parse result shows nothing at all.
                    ApiResponse apiResponse = GsonUtil.fromJson(content, ApiResponse.class);
                    if (apiResponse != null) {
                        ViewUtils.showToast(apiResponse.Code == 200 ? "验证码已发送。" : apiResponse.Msg);
                    }
                }
            });
        } else if (v.getId() == R.id.txt_commit) {
            String checkNo = mEdtCheckNo.getText().toString().trim();
            String passwd = mEdtPasswd.getText().toString().trim();
            // All three fields are required. The password is trimmed as well, so leading or
            // trailing spaces are never sent.
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(checkNo) || TextUtils.isEmpty(passwd)) {
                ViewUtils.showToast("请输入手机号、验证码和密码。");
                return;
            }
            // The form keys mobile, vcode and password are exactly what the login request receives
            // from this page.
            LoginActivity.login(this, new FormBody.Builder().add("mobile", mobile).add("vcode", checkNo).add("password", passwd).build());
        } else if (v.getId() == R.id.txt_agreement) {
            // This opens the same text page that the about row of the person center opens with
            // true.
            ViewUtils.showTextActivity(this, true);
        }
    }
}
