/*
 * Shows a text page. The title, subtitle and body come from the launching intent's extras
 * pageTitle, subTitle and content. A date line appears only when isShowDate is true.
 */
package cn.com.evvitix.meiyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.foundation.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 协议文本页：pageTitle、subTitle、content，isShowDate 时显示日期
 */
public class ShowTextActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        addMidPage(R.layout.activity_show_text, intent.getStringExtra("pageTitle"));
        ((TextView) findViewById(R.id.txt_sub_title)).setText(intent.getStringExtra("subTitle"));
        ((TextView) findViewById(R.id.txt_content)).setText(intent.getStringExtra("content"));
        TextView txtDate = findViewById(R.id.txt_date);
        if (intent.getBooleanExtra("isShowDate", false)) {
            // The date is the device's current day, not a value passed in.
            txtDate.setText("日期：" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
        } else {
            // GONE removes the date row from the layout instead of leaving a blank gap.
            txtDate.setVisibility(View.GONE);
        }
    }
}
