/*
 * Starts the launcher activity and MainActivity under Robolectric and checks the first-run
 * agreement dialog, found by the fragment tag "agreement_dialog". It also checks the dialog's two
 * links to ShowTextActivity, and how agreeing or refusing sets the SHOW_AGREEMENT_FLAG preference
 * and decides the next screen. Finally it checks that the main screen's four entries open
 * SelectPhotoActivity with action types 1 to 4, the same types PhotoTest passes.
 */
package cn.com.evvitix.meiyan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.evvitix.meiyan.activity.LoginActivity;
import cn.com.evvitix.meiyan.activity.MainActivity;
import cn.com.evvitix.meiyan.activity.PersonCenterActivity;
import cn.com.evvitix.meiyan.activity.SelectPhotoActivity;
import cn.com.evvitix.meiyan.activity.ShowTextActivity;
import cn.com.evvitix.meiyan.foundation.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Start from the launcher, first-run agreement, login routing, the main screen's entries.
 */
public class StartTest extends AppTestCase {

    /**
     * Gives null when no fragment with that tag was added, which the signed-in start in
     * agreeingIsRemembered relies on.
     */
    private static DialogFragment agreement(FragmentActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("agreement_dialog");
    }

    @Test
    public void launcherShowsAgreementOverMainEntries() throws Exception {
        // Resolves whichever activity the manifest marks as the launcher instead of naming it,
        // then builds that class; setup() runs it through create, start and resume.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();

        assertSame(MeiYanApplication.instance, activity.getApplication());
        assertEquals("黑白照片上色", ((TextView) activity.findViewById(R.id.txt_set_color)).getText().toString());
        DialogFragment dialog = agreement((FragmentActivity) activity);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("同意", ((TextView) dialog.getDialog().findViewById(R.id.txt_agreement_ok)).getText().toString());
    }

    @Test
    public void agreementLinksOpenPrivacyAndUserTexts() {
        MainActivity activity = start(MainActivity.class, null);
        TextView content = agreement(activity).getDialog().findViewById(R.id.txt_agreement_content);
        // The agreement text's ClickableSpans come in text order: index 0 is the privacy link,
        // index 1 the user agreement.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);

        links[0].onClick(content);
        Intent privacy = nextStarted(activity);
        assertEquals(ShowTextActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私条款", privacy.getStringExtra("pageTitle"));
        assertTrue(privacy.getStringExtra("content").contains("美颜APP是由"));
        // Each boolean default is the opposite of the expected value, so a missing extra fails the
        // check.
        assertTrue(privacy.getBooleanExtra("isShowDate", false));

        links[1].onClick(content);
        Intent user = nextStarted(activity);
        assertEquals("用户协议", user.getStringExtra("pageTitle"));
        assertEquals("美颜软件用户协议", user.getStringExtra("subTitle"));
        assertFalse(user.getBooleanExtra("isShowDate", true));
    }

    @Test
    public void agreeingIsRememberedAndWithoutUserOpensLogin() {
        MainActivity first = start(MainActivity.class, null);
        agreement(first).getDialog().findViewById(R.id.txt_agreement_ok).performClick();

        // Read with a default of true, so only a stored false passes; with no user, agreeing then
        // opens LoginActivity.
        assertEquals(false, SPUtils.getValue(SPUtils.SP_KEY.SHOW_AGREEMENT_FLAG, true));
        assertEquals(LoginActivity.class.getName(), nextStarted(first).getComponent().getClassName());
        assertTrue(first.isFinishing());

        loggedIn();
        // Signed in and already agreed: no dialog, no next activity, and the main screen stays
        // open.
        MainActivity second = start(MainActivity.class, null);
        assertNull(agreement(second));
        assertNull(nextStarted(second));
        assertFalse(second.isFinishing());
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        MainActivity activity = start(MainActivity.class, null);
        agreement(activity).getDialog().findViewById(R.id.txt_agreement_cancel).performClick();

        assertTrue(activity.isFinishing());
        // Refusing stores nothing, so the flag still reads its default of true.
        assertEquals(true, SPUtils.getValue(SPUtils.SP_KEY.SHOW_AGREEMENT_FLAG, true));
    }

    @Test
    public void entriesOpenThePhotoActionsAndPersonCenter() {
        loggedIn();
        MainActivity activity = start(MainActivity.class, null);
        // The entry at index i must open the picker with action type i + 1.
        int[] entries = {R.id.txt_set_color, R.id.txt_set_size, R.id.txt_set_katong, R.id.txt_set_style};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            Intent intent = nextStarted(activity);
            assertEquals(SelectPhotoActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i + 1, intent.getIntExtra("action_type", 0));
        }
        activity.findViewById(R.id.txt_person).performClick();
        assertEquals(PersonCenterActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
