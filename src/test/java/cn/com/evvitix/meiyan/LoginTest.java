/*
 * Tests the login and registration screens against the StandInServer. Users and check codes are
 * seeded into or read from the server's maps, and fields are filled through their EditTexts.
 * Results are observed as toasts, pages finishing, the next started intent, and the values saved
 * in SPUtils and DataUtil.
 */
package cn.com.evvitix.meiyan;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.evvitix.meiyan.activity.LoginActivity;
import cn.com.evvitix.meiyan.activity.MainActivity;
import cn.com.evvitix.meiyan.activity.RegisterActivity;
import cn.com.evvitix.meiyan.activity.ShowTextActivity;
import cn.com.evvitix.meiyan.foundation.utils.DataUtil;
import cn.com.evvitix.meiyan.foundation.utils.SPUtils;
import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Log in and register against the stand-in server.
 */
public class LoginTest extends AppTestCase {

    /**
     * Sets an EditText's text by view id, to fill a form field before commit is clicked.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginSavesTheUserAndOpensTheMainScreen() {
        StandInServer.User user = server.addUser("13900000001", "pass123");
        // The nickname is set on the server's record, so the test can check that login copies it
        // into NICK_NAME.
        server.users.get("13900000001").NickName = "小美";
        LoginActivity activity = start(LoginActivity.class, null);
        type(activity, R.id.edt_username, "13900000001");
        type(activity, R.id.edt_passwd, "pass123");
        activity.findViewById(R.id.txt_commit).performClick();

        // Once the server answers, login finishes the page and starts MainActivity.
        idleUntil(activity::isFinishing);
        Intent main = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // After login, both the preferences and DataUtil's static fields must hold the id and
        // token.
        assertEquals(user.SysUserId, SPUtils.getValue(SPUtils.SP_KEY.USER_ID, ""));
        assertEquals(user.Token, SPUtils.getValue(SPUtils.SP_KEY.USER_TOKEN, ""));
        assertEquals("小美", SPUtils.getValue(SPUtils.SP_KEY.NICK_NAME, ""));
        assertEquals(user.SysUserId, DataUtil.mUserId);
        assertEquals(user.Token, DataUtil.mUserToken);
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        server.addUser("13900000002", "pass123");
        LoginActivity activity = start(LoginActivity.class, null);
        type(activity, R.id.edt_username, "13900000002");
        // With only the phone typed, commit is refused at once with a toast, before any request.
        activity.findViewById(R.id.txt_commit).performClick();
        assertEquals("请输入手机号和密码。", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.edt_passwd, "wrong");
        activity.findViewById(R.id.txt_commit).performClick();
        // A wrong password brings the 密码错误 toast, keeps the page open, and saves no user id.
        idleUntilToast("密码错误");
        assertFalse(activity.isFinishing());
        assertEquals("", SPUtils.getValue(SPUtils.SP_KEY.USER_ID, ""));

        // An unregistered number brings 该手机号未注册.
        type(activity, R.id.edt_username, "13900000099");
        activity.findViewById(R.id.txt_commit).performClick();
        idleUntilToast("该手机号未注册");
    }

    @Test
    public void registerWithTheCheckCodeLogsIn() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.txt_register).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        RegisterActivity activity = start(RegisterActivity.class, null);
        // Asking for a code with no phone number is refused at once.
        activity.findViewById(R.id.txt_get_check_no).performClick();
        assertEquals("请输入手机号。", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_username, "13900000003");
        activity.findViewById(R.id.txt_get_check_no).performClick();
        idleUntilToast("验证码已发送。");
        // The code the server issued is read back from checkCodes by phone number.
        String code = server.checkCodes.get("13900000003");
        assertNotNull(code);

        type(activity, R.id.edt_passwd, "newpass");
        // Phone and password without a check code are refused at once.
        activity.findViewById(R.id.txt_commit).performClick();
        assertEquals("请输入手机号、验证码和密码。", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot match the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(activity, R.id.edt_check_no, code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.txt_commit).performClick();
        idleUntilToast("验证码错误");
        // A wrong code must not create the user on the server.
        assertNull(server.users.get("13900000003"));

        type(activity, R.id.edt_check_no, code);
        activity.findViewById(R.id.txt_commit).performClick();
        // The correct code registers and logs in: the page finishes, MainActivity starts, and
        // DataUtil holds the new user's id.
        idleUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(server.users.get("13900000003").SysUserId, DataUtil.mUserId);

        // The agreement link starts ShowTextActivity with the agreement text in its content extra.
        activity.findViewById(R.id.txt_agreement).performClick();
        Intent agreement = nextStarted(activity);
        assertEquals(ShowTextActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("content").startsWith("       欢迎您使用美颜APP"));
    }
}
