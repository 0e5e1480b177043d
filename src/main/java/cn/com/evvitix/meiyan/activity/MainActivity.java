/*
 * Home screen. Four buttons each open photo selection with an action_type taken from their array
 * index; two others open the personal centre or a VIP dialog. On creation it reloads the stored
 * user ID, then either shows the agreement dialog or checks login. Accepting the agreement clears
 * the flag and checks login, while cancelling closes the screen. Without a stored user ID the
 * screen starts LoginActivity and finishes.
 */
package cn.com.evvitix.meiyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.callback.VipStatusCallback;
import app.dialog.AgreementDialog;
import app.dialog.VipDialog;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.bean.UserInfoBean;
import cn.com.evvitix.meiyan.foundation.BaseActivity;
import cn.com.evvitix.meiyan.foundation.utils.DataUtil;
import cn.com.evvitix.meiyan.foundation.utils.SPUtils;

/**
 * 首页：四种照片处理、个人中心与开通会员
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 下标 + 1 即 action_type：1-黑白照片上色 2-变形照片还原 3-人像动漫化 4-照片风格化
     */
    private static final int[] ACTION_VIEW_IDS = {R.id.txt_set_color, R.id.txt_set_size, R.id.txt_set_katong, R.id.txt_set_style};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : ACTION_VIEW_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.txt_person).setOnClickListener(this);
        findViewById(R.id.txt_main_vip).setOnClickListener(this);
        DataUtil.getUserInfoFromSp();
        // The flag defaults to true, so the agreement shows on every start until the user accepts
        // it once. On that path checkLogin runs only after acceptance.
        if ((Boolean) SPUtils.getValue(SPUtils.SP_KEY.SHOW_AGREEMENT_FLAG, true)) {
            showAgreementDialog();
        } else {
            checkLogin();
        }
    }

    private void showAgreementDialog() {
        AgreementDialog agreementDialog = new AgreementDialog();
        agreementDialog.listener = new AgreementDialog.OnAgreementClickListener() {
            @Override
            public void onClickCancel() {
                finish();
            }

            @Override
            public void onClickOK() {
                SPUtils.putValue(SPUtils.SP_KEY.SHOW_AGREEMENT_FLAG, false);
                checkLogin();
            }
        };
        agreementDialog.show(getSupportFragmentManager(), "agreement_dialog");
    }

    private void checkLogin() {
        // mUserId was set by getUserInfoFromSp in onCreate; an empty value means no login is
        // stored.
        if (TextUtils.isEmpty(DataUtil.mUserId)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * isVip goes to the dialog as the is_vip argument; confirming dismisses the dialog and opens
     * the purchase screen.
     */
    private void showVipDialog(boolean isVip) {
        final VipDialog vipDialog = new VipDialog();
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_vip", isVip);
        vipDialog.setArguments(arguments);
        vipDialog.listener = new VipDialog.OnBuyVipListener() {
            @Override
            public void onOk() {
                vipDialog.dismiss();
                startActivity(new Intent(MainActivity.this, BuyVipActivity.class));
            }
        };
        vipDialog.show(getSupportFragmentManager(), "vip_dialog");
    }

    @Override
    public void onClick(View v) {
        // The loop position decides the type. For example, a tap on txt_set_katong, at index 2,
        // starts SelectPhotoActivity with action_type 3.
        for (int i = 0; i < ACTION_VIEW_IDS.length; i++) {
            if (v.getId() == ACTION_VIEW_IDS[i]) {
                Intent intent = new Intent(this, SelectPhotoActivity.class);
                intent.putExtra("action_type", i + 1);
                startActivity(intent);
                return;
            }
        }
        if (v.getId() == R.id.txt_person) {
            startActivity(new Intent(this, PersonCenterActivity.class));
        } else if (v.getId() == R.id.txt_main_vip) {
            // The dialog shows for both VIP and non-VIP users; a result that reaches onOther does
            // nothing.
            getUserInfo(new VipStatusCallback() {
                @Override
                public void onVip() {
                    showVipDialog(true);
                }

                @Override
                public void onNoVip() {
                    showVipDialog(false);
                }

                @Override
                public void onOther(UserInfoBean userInfoBean) {
                }
            });
        }
    }
}
