/*
 * Tests the person center against the StandInServer. VIP state comes from the user record's
 * VIPExpired string, written in serverTime's yyyy/MM/dd HH:mm:ss form. personCenter sets that
 * string before opening the page and waits for the reply. The avatar tests walk through
 * update_headimg_dialog, the permission request, and the returned pick or capture result, then
 * check the path kept in HEAD_IMG_URL. Other tests cover the nickname edit round trip, log out and
 * account deletion sending the user to login, and each row opening its page.
 */
package cn.com.evvitix.meiyan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.com.evvitix.meiyan.activity.KFActivity;
import cn.com.evvitix.meiyan.activity.LoginActivity;
import cn.com.evvitix.meiyan.activity.MainActivity;
import cn.com.evvitix.meiyan.activity.MessageListActivity;
import cn.com.evvitix.meiyan.activity.ModifyNickNameActivity;
import cn.com.evvitix.meiyan.activity.MyOrderListActivity;
import cn.com.evvitix.meiyan.activity.PersonCenterActivity;
import cn.com.evvitix.meiyan.activity.ShowTextActivity;
import cn.com.evvitix.meiyan.activity.SuggestActivity;
import cn.com.evvitix.meiyan.foundation.utils.SPUtils;
import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Person center: VIP state from the server, avatar, nickname, log out, delete account.
 */
public class PersonCenterTest extends AppTestCase {
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000. Because DAY is long, 31*DAY
     * (2,678,400,000, beyond int range) is computed without overflow.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static String serverTime(long time) {
        // Formats in the JVM's default time zone in the same shape the other tests give
        // VIPExpired, such as 2999/01/01 00:00:00.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(time));
    }

    private static void idleUntilAnswered() {
        // The page's request counts as answered once the latest dialog is no longer showing. A
        // dialog must have been shown already, or getLatestDialog() returns null and this throws.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * VIPExpired is set before the page starts, so the server's first reply to the page carries
     * it.
     */
    private PersonCenterActivity personCenter(StandInServer.User user, String vipExpired) {
        user.VIPExpired = vipExpired;
        PersonCenterActivity activity = start(PersonCenterActivity.class, null);
        idleUntilAnswered();
        return activity;
    }

    @Test
    public void serverUserWithoutVipThenPaidOrderShowsDeadline() throws Exception {
        StandInServer.User user = loggedIn();
        ActivityController<PersonCenterActivity> controller = Robolectric.buildActivity(PersonCenterActivity.class).setup();
        PersonCenterActivity activity = controller.get();
        idleUntilAnswered();
        assertEquals("ID：" + user.SysUserId, text(activity, R.id.txt_user_id));
        // A new user has no nickname, so the page shows 再未设置昵称 and offers 立即开通.
        assertEquals("再未设置昵称", text(activity, R.id.txt_nick_name));
        assertTrue(shown(activity, R.id.txt_open_vip));
        assertEquals("立即开通", text(activity, R.id.txt_open_vip));

        // After a paid monthly order, a new intent to the same page makes it ask the server again.
        server.markPaid(order(user, "vip_month", "18.00"));
        controller.newIntent(new Intent());
        idleUntilAnswered();
        assertTrue(shown(activity, R.id.lly_online_vip) && shown(activity, R.id.txt_vip_deadline));
        // The expected deadline is today plus 31 days in yyyy-MM-dd form.
        assertEquals("有效期至 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 31 * DAY)),
                text(activity, R.id.txt_vip_deadline));
    }

    @Test
    public void expiredAndShortVipStates() {
        StandInServer.User user = loggedIn();
        // Two hours after expiry, the button reads 立即续费 and lly_online_vip is hidden.
        PersonCenterActivity expired = personCenter(user, serverTime(System.currentTimeMillis() - 2 * 3600 * 1000));
        assertEquals("立即续费", text(expired, R.id.txt_open_vip));
        assertTrue(!shown(expired, R.id.lly_online_vip));

        // Only whole days are counted: 2 days and 1 hour left shows 仅剩2天到期, and 1 hour left shows
        // 仅剩0天到期. The open button is hidden while time remains.
        PersonCenterActivity shortTerm = personCenter(user, serverTime(System.currentTimeMillis() + 2 * DAY + 3600 * 1000));
        assertEquals("仅剩2天到期", text(shortTerm, R.id.txt_vip_deadline));
        assertTrue(!shown(shortTerm, R.id.txt_open_vip));

        PersonCenterActivity lastDay = personCenter(user, serverTime(System.currentTimeMillis() + 3600 * 1000));
        assertEquals("仅剩0天到期", text(lastDay, R.id.txt_vip_deadline));
    }

    @Test
    public void albumAvatarAsksForStorageThenSavesThePick() throws Exception {
        // The photo is written first; the pick result URI ending in 1 is expected to resolve to
        // this file's path, as the assertion below checks.
        File photo = cameraPhoto("head.jpg", 0x00FF00);
        PersonCenterActivity activity = personCenter(loggedIn(), "");
        activity.findViewById(R.id.rly_person_photo).performClick();
        idleUntil(() -> true);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update_headimg_dialog");
        dialog.getDialog().findViewById(R.id.txt_go_to_album).performClick();
        // Tapping the album entry first asks for READ_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grants are set on the application, then the result is delivered by hand with request
        // code 1; 0 is PERMISSION_GRANTED for both permissions.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0, 0});
        Intent pick = nextStarted(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned data is item 1 under the external images URI, and the page stores the file
        // path it resolves to.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        assertEquals(photo.getPath(), SPUtils.getValue(SPUtils.SP_KEY.HEAD_IMG_URL, ""));

        // A cancelled pick shows a toast and leaves the stored path unchanged.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("修改头像失败，未选择照片。", ShadowToast.getTextOfLatestToast());
        assertEquals(photo.getPath(), SPUtils.getValue(SPUtils.SP_KEY.HEAD_IMG_URL, ""));
    }

    @Test
    public void cameraAvatarIsRefusedWithoutPermissionAndTakenWithIt() throws Exception {
        PersonCenterActivity activity = personCenter(loggedIn(), "");
        takePhoto(activity);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PERMISSION_DENIED. The page shows a toast, and the only start recorded after it is
        // the permission request action; no capture intent is started.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("你拒绝了部分权限，或者申请失败，请去设置页开启相应权限才能使用相关功能", ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(activity).getAction());
        assertNull(nextStarted(activity));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        takePhoto(activity);
        Intent capture = nextStarted(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // CAMERA_PATH holds the path saved for the capture, and the EXTRA_OUTPUT URI ends with the
        // same file name.
        String cameraPath = (String) SPUtils.getValue(SPUtils.SP_KEY.CAMERA_PATH, "");
        assertTrue(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().endsWith(new File(cameraPath).getName()));

        // A cancel keeps HEAD_IMG_URL empty, while RESULT_OK, even with null data, stores the
        // CAMERA_PATH value.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals("", SPUtils.getValue(SPUtils.SP_KEY.HEAD_IMG_URL, ""));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(cameraPath, SPUtils.getValue(SPUtils.SP_KEY.HEAD_IMG_URL, ""));
    }

    /**
     * Opens the avatar dialog, taps take-photo, and drains the looper, so either the permission
     * request or the capture intent is recorded.
     */
    private static void takePhoto(PersonCenterActivity activity) {
        activity.findViewById(R.id.rly_person_photo).performClick();
        idleUntil(() -> true);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update_headimg_dialog"))
                .getDialog().findViewById(R.id.txt_take_photo).performClick();
        idleUntil(() -> true);
    }

    @Test
    public void nicknameIsEditedAndShownOnReturn() {
        PersonCenterActivity activity = personCenter(loggedIn(), "");
        activity.findViewById(R.id.img_modify_nick_name).performClick();
        Intent edit = nextStarted(activity);
        assertEquals(ModifyNickNameActivity.class.getName(), edit.getComponent().getClassName());

        ModifyNickNameActivity modify = start(ModifyNickNameActivity.class, edit);
        // Committing an empty nickname is refused with a toast, and the page stays open.
        modify.findViewById(R.id.txt_top_right).performClick();
        assertEquals("昵称不能为空。", ShadowToast.getTextOfLatestToast());
        assertTrue(!modify.isFinishing());
        ((EditText) modify.findViewById(R.id.edt_nick_name)).setText("小颜");
        // A valid nickname finishes the page with RESULT_OK.
        modify.findViewById(R.id.txt_top_right).performClick();
        assertTrue(modify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

        // Feeding that result back to the person center makes it show the new name.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("小颜", text(activity, R.id.txt_nick_name));
    }

    @Test
    public void logOutAndDeleteAccountCloseEveryPageAndOpenLogin() {
        StandInServer.User user = loggedIn();
        MainActivity main = start(MainActivity.class, null);
        PersonCenterActivity activity = personCenter(user, "");
        // Logging out finishes both this page and the MainActivity started earlier, clears
        // USER_ID, and starts login.
        activity.findViewById(R.id.txt_exit).performClick();
        idleUntil(main::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("", SPUtils.getValue(SPUtils.SP_KEY.USER_ID, ""));
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        PersonCenterActivity again = personCenter(loggedIn(), "");
        again.findViewById(R.id.zxzh).performClick();
        // In the deletion confirm dialog, the positive button clears the token, finishes the page,
        // and starts login.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要注销账号？账号注销后应用将销毁此账号的所有信息，请谨慎操作！", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(again::isFinishing);
        assertEquals("", SPUtils.getValue(SPUtils.SP_KEY.USER_TOKEN, ""));
        assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirPages() {
        PersonCenterActivity activity = personCenter(loggedIn(), "");
        // rows and pages are parallel arrays, so row i must start pages[i]. The last two both open
        // ShowTextActivity and are told apart by their pageTitle extra.
        int[] rows = {R.id.view_order, R.id.view_message, R.id.view_fk, R.id.view_kf, R.id.view_ys, R.id.view_about};
        Class<?>[] pages = {MyOrderListActivity.class, MessageListActivity.class, SuggestActivity.class, KFActivity.class,
                ShowTextActivity.class, ShowTextActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent intent = nextStarted(activity);
            assertEquals(pages[i].getName(), intent.getComponent().getClassName());
            if (i >= 4) {
                // i == 4 is view_ys (隐私条款) and i == 5 is view_about (用户协议).
                assertEquals(i == 4 ? "隐私条款" : "用户协议", intent.getStringExtra("pageTitle"));
            }
        }
        // The message row's label is its second child.
        assertEquals("消息通知", ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.view_message)).getChildAt(1)).getText().toString());
    }
}
