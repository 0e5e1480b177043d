package cn.com.evvitix.meiyan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.foundation.BaseActivity;
import cn.com.evvitix.meiyan.foundation.utils.StatusBarUtils;

/**
 * Registration screen; the check code and commit buttons currently have no action.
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
        // The layout goes into the base page's middle area so the shared title bar set below stays
        // in place.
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
        // Both branches are empty, so taps on get check code and commit do nothing.
        if (v.getId() == R.id.txt_get_check_no) {

        } else if (v.getId() == R.id.txt_commit) {

        }
    }
}
