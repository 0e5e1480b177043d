/*
 * Covers the feedback form, the customer-service and agreement text pages, and the crash handler.
 * The feedback test checks what the StandInServer stored. The text-page test opens each page from
 * the intent ViewUtils.showTextActivity records. The crash test swaps CrashHandler's saved
 * previous handler for a recording lambda, fires a crash, restores the handler, and then reads the
 * last log file.
 */
package cn.com.evvitix.meiyan;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.callback.CrashHandler;
import cn.com.evvitix.meiyan.activity.KFActivity;
import cn.com.evvitix.meiyan.activity.ShowTextActivity;
import cn.com.evvitix.meiyan.activity.SuggestActivity;
import cn.com.evvitix.meiyan.foundation.utils.Commons;
import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;
import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback, customer service, the agreement texts, the crash log.
 */
public class FeedbackTest extends AppTestCase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackIsSentUnderTheTopicAndEmptyTextIsRefused() {
        StandInServer.User user = loggedIn();
        SuggestActivity activity = start(SuggestActivity.class, null);
        // Waits for the first request's dialog to close, then counts the stored suggestions, so
        // the new one is expected at index kept.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        int kept = server.suggestions.size();

        // An empty text box is refused at once with a toast; no wait is needed for it.
        activity.findViewById(R.id.txt_commit).performClick();
        assertEquals("请输入您的意见或建议。", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edt_suggest)).setText("希望增加更多风格");
        activity.findViewById(R.id.txt_commit).performClick();
        idleUntil(activity::isFinishing);

        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertEquals(kept + 1, server.suggestions.size());
        assertEquals("希望增加更多风格", server.suggestions.get(kept).get("content"));
        // The suggestion is filed under topicId 1 with the logged-in user's id.
        assertEquals("1", server.suggestions.get(kept).get("topicId"));
        assertEquals(user.SysUserId, server.suggestions.get(kept).get("userId"));
    }

    @Test
    public void textPagesAndCustomerService() {
        Activity host = start(KFActivity.class, null);
        assertTrue(((TextView) ((android.view.ViewGroup) host.findViewById(R.id.lly_mid_content)).getChildAt(0))
                .getText().toString().contains("support@studio.example"));

        // false opens the privacy page (隐私条款) and true opens the user agreement (用户协议), as the
        // asserts below check.
        ViewUtils.showTextActivity(host, false);
        ShowTextActivity privacy = start(ShowTextActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals("隐私条款", text(privacy, R.id.txt_top_title));
        assertEquals("美颜软件隐私协议", text(privacy, R.id.txt_sub_title));
        assertEquals(Commons.USER_YS_STRING, text(privacy, R.id.txt_content));
        // The content TextView's grandparent is a ScrollView, so long texts can scroll.
        assertTrue(privacy.findViewById(R.id.txt_content).getParent().getParent() instanceof ScrollView);
        // Only the privacy page shows a date, in the form 日期：yyyy年MM月dd日; the agreement page hides
        // txt_date.
        assertTrue(text(privacy, R.id.txt_date).matches("日期：\\d{4}年\\d{2}月\\d{2}日"));

        ViewUtils.showTextActivity(host, true);
        ShowTextActivity user = start(ShowTextActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals("用户协议", text(user, R.id.txt_top_title));
        assertEquals(Commons.USER_AGREEMENT_STRING, text(user, R.id.txt_content));
        assertEquals(View.GONE, user.findViewById(R.id.txt_date).getVisibility());
    }

    @Test
    public void crashIsLoggedThenHandedToThePreviousHandler() throws Exception {
        // The installed default handler must be CrashHandler.instance itself.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(CrashHandler.instance, handler);
        // External storage is set to mounted before the crash, because the log file under
        // CrashHandler.logDir is read afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = CrashHandler.instance.defaultHandler;
        // The previous handler is replaced by a lambda that records what it receives. The finally
        // block restores the real one even if the assertion fails, so later tests keep the
        // original chain.
        CrashHandler.instance.defaultHandler = (thread, e) -> handedOn.add(e);
        try {
            IllegalStateException crash = new IllegalStateException("boom");
            handler.uncaughtException(Looper.getMainLooper().getThread(), crash);
            // Exactly this throwable must be passed on, which shows the handler delegates to the
            // previous handler after logging.
            assertEquals(List.of(crash), handedOn);
        } finally {
            CrashHandler.instance.defaultHandler = previous;
        }

        File[] logs = new File(CrashHandler.logDir).listFiles();
        // Takes the last file that listFiles returns from the log directory.
        File log = logs[logs.length - 1];
        String content = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The log's first line is the file name without ".txt": a file named "abc.txt" starts with
        // "abc" and then a newline.
        assertEquals(log.getName(), content.substring(0, content.indexOf('\n')) + ".txt");
        assertTrue(content.contains("App Version: 1.0_1"));
        assertTrue(content.contains("OS Version: "));
        assertTrue(content.contains("Model: "));
        assertTrue(content.contains("java.lang.IllegalStateException: boom"));
        // The stack trace must contain this test method's frame, because the exception was created
        // here.
        assertTrue(content.contains("at cn.com.evvitix.meiyan.FeedbackTest.crashIsLoggedThenHandedToThePreviousHandler"));
    }
}
