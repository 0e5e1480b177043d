/*
 * Shows the customer-service page: a fixed layout under its title, with no logic of its own.
 */
package cn.com.evvitix.meiyan.activity;

import android.os.Bundle;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.foundation.BaseActivity;

/**
 * 客服：联系邮箱
 */
public class KFActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMidPage(R.layout.activity_kf, "客服建议");
    }
}
