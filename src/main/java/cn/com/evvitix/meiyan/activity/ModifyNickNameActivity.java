/*
 * Edits the locally stored nickname. The field starts with the saved value, and the top-right save
 * button writes the trimmed text back and finishes with RESULT_OK.
 */
package cn.com.evvitix.meiyan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.foundation.BaseActivity;
import cn.com.evvitix.meiyan.foundation.utils.SPUtils;
import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;

/**
 * 修改昵称：保存到 SP_KEY.NICK_NAME 后返回 RESULT_OK
 */
public class ModifyNickNameActivity extends BaseActivity {

    private EditText mEdtNickName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMidPage(R.layout.activity_modify_nick_name, "修改昵称");
        setRightText("保存");
        showTopRightLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNickName();
            }
        });
        mEdtNickName = findViewById(R.id.edt_nick_name);
        // String.valueOf turns the stored value into text; with nothing stored, the default is an
        // empty string.
        mEdtNickName.setText(String.valueOf(SPUtils.getValue(SPUtils.SP_KEY.NICK_NAME, "")));
    }

    private void saveNickName() {
        String nickName = mEdtNickName.getText().toString().trim();
        // Empty or whitespace-only text is rejected and nothing is saved, so the old nickname
        // stays.
        if (TextUtils.isEmpty(nickName)) {
            ViewUtils.showToast("昵称不能为空。");
            return;
        }
        SPUtils.putValue(SPUtils.SP_KEY.NICK_NAME, nickName);
        setResult(RESULT_OK);
        finish();
    }
}
