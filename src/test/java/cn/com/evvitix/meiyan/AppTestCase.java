/*
 * Base for the app's Robolectric tests: each test runs on a 360x640dp xhdpi screen with native
 * graphics. Before each test it starts the StandInServer, clears its emptyAnswers, registers the
 * photo store provider, resets PayTask and reloads the cached user from preferences. Subclasses
 * build state with loggedIn and order, drive pages with start and nextStarted, and wait with
 * idleUntil, which keeps draining the main looper because network replies arrive on other threads.
 * cameraPhoto writes a real one-colour JPEG into the DCIM Camera folder for photo-picking tests.
 */
package cn.com.evvitix.meiyan;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cn.com.evvitix.meiyan.foundation.utils.DataUtil;
import cn.com.evvitix.meiyan.foundation.utils.SPUtils;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.PhotoStoreProvider;
import com.alipay.sdk.app.PayTask;
import stubs.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric with the stand-in server, photo store and Alipay stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    protected StandInServer server;

    @Before
    public void startStandIns() throws Exception {
        // start() runs before every test. emptyAnswers is then cleared so that nothing left in it
        // from an earlier test carries over.
        server = StandInServer.start();
        server.emptyAnswers.clear();
        PhotoStoreProvider.register();
        PayTask.reset();
        // Reloads DataUtil's in-memory user from whatever the preferences hold at the start of
        // this test.
        DataUtil.getUserInfoFromSp();
    }

    /** A registered user, logged in on this device, past the first-run agreement. */
    protected StandInServer.User loggedIn() {
        // The phone number is "138" plus nanoTime modulo 100000000. For example, nanoTime
        // 123456789012 leaves 56789012 and gives 13856789012, which keeps users from successive
        // calls distinct in practice. A small remainder such as 5 gives a shorter number, "1385".
        StandInServer.User user = server.addUser("138" + System.nanoTime() % 100000000, "secret1");
        // The id and token are stored and the agreement flag is set to false before DataUtil
        // reloads them, so pages started afterwards see a logged-in user who is past the
        // agreement.
        SPUtils.putValue(SPUtils.SP_KEY.USER_ID, user.SysUserId);
        SPUtils.putValue(SPUtils.SP_KEY.USER_TOKEN, user.Token);
        SPUtils.putValue(SPUtils.SP_KEY.SHOW_AGREEMENT_FLAG, false);
        DataUtil.getUserInfoFromSp();
        return user;
    }

    /** An order placed with the stand-in server as the pay page places it; returns its trade number. */
    protected String order(StandInServer.User user, String goodsId, String money) throws Exception {
        // Sends the same form fields the pay page sends, with goodsName reusing goodsId. The
        // meiyan.host property must end in a slash, because pay/WXVIPPay is appended to it
        // directly.
        FormBody form = new FormBody.Builder().add("pkgName", "cn.com.evvitix.meiyan").add("goodsId", goodsId)
                .add("goodsName", goodsId).add("money", money).add("token", user.Token).add("tradetype", "APP")
                .add("userId", user.SysUserId).build();
        // execute() blocks until the reply arrives, so lastOrder() on the next line already holds
        // this order. The response is only closed, never read.
        new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("meiyan.host") + "pay/WXVIPPay").post(form).build())
                .execute().close();
        return server.lastOrder().get("TransactionNo");
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    protected static void idleUntil(BooleanSupplier condition) {
        // Polls for up to ten seconds. Each round drains queued main-looper tasks, checks the
        // condition, then sleeps 20ms so background threads can post their results, which gives
        // roughly 500 rounds before failing.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt during the sleep becomes a test failure.
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    protected static void idleUntilToast(String text) {
        // Only the most recent toast is compared, so an earlier toast with this text no longer
        // counts once a newer toast replaces it.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static Intent nextStarted(Activity activity) {
        // Pops the next recorded started intent, so each call consumes one; it returns null once
        // none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A camera photo of one colour, as the phone would hold it. */
    protected static File cameraPhoto(String name, int rgb) throws Exception {
        // The file goes into the public DCIM/Camera directory, which mkdirs creates if it is
        // missing.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        // A 40x30 RGB image is filled pixel by pixel with one colour (0x00FF00 gives solid green),
        // then ImageIO encodes it as JPEG under the given name.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
