/*
 * Drives the photo screens under Robolectric. Each test writes photos into device storage and
 * starts SelectPhotoActivity, SetPhotoActivity or SetPhotoStyleActivity with an action type and a
 * PhotoBean path in the intent. It then clicks their views and checks one shown pixel, toasts,
 * dialogs, the next started intent and the files saved under the public Pictures folder.
 * Processing answers come from the server reached through the base class, which in StandInServer
 * inverts colours, so a processed red photo reads as cyan and an untouched one stays red. Tests
 * that need a signed-in user call loggedIn() first, and a future VIPExpired on the returned user
 * unlocks members-only styles.
 */
package cn.com.evvitix.meiyan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.imageio.ImageIO;

import cn.com.evvitix.meiyan.activity.SelectPhotoActivity;
import cn.com.evvitix.meiyan.activity.SetPhotoActivity;
import cn.com.evvitix.meiyan.activity.SetPhotoStyleActivity;
import cn.com.evvitix.meiyan.bean.PhotoBean;
import cn.com.evvitix.meiyan.foundation.utils.NetworkHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pick a photo, colour / restore / anime it and save it, style it.
 */
public class PhotoTest extends AppTestCase {
    /**
     * Plain RGB with no alpha byte; StandInServer's ~rgb & 0xFFFFFF turns it into 0x00FFFF, which
     * isCyan accepts.
     */
    private static final int RED = 0xFF0000;

    /**
     * Builds the two extras the processing screens read: the action type, and a PhotoBean carrying
     * only the file path, which the tests read back with getSerializableExtra.
     */
    private static Intent photoIntent(int actionType, File photo) {
        PhotoBean photoBean = new PhotoBean();
        photoBean.path = photo.getPath();
        return new Intent().putExtra("action_type", actionType).putExtra("item_bean", photoBean);
    }

    /**
     * Assumes the ImageView holds a BitmapDrawable at least 6 by 6 pixels; (5,5) sits near the
     * top-left corner, which the upside-down test relies on.
     */
    private static int shownPixel(ImageView imageView) {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap().getPixel(5, 5);
    }

    /** Inverted red, as the stand-in server answers it (JPEG keeps it near). */
    private static boolean isCyan(int pixel) {
        // The wide 40 and 215 bounds absorb JPEG drift, so a stored 0x00FFFF read back as red 4,
        // green 251, blue 249 still counts.
        return Color.red(pixel) < 40 && Color.green(pixel) > 215 && Color.blue(pixel) > 215;
    }

    private static boolean isRed(int pixel) {
        return Color.red(pixel) > 215 && Color.green(pixel) < 40;
    }

    /**
     * listFiles gives null while the Pictures folder does not exist, so before any save this
     * returns an empty array and a count of 0 can be asserted.
     */
    private static File[] savedPhotos() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void devicePhotosAndTheAlbumLeadToTheActionPage() throws Exception {
        loggedIn();
        File older = cameraPhoto("a.jpg", RED);
        // Pushing a.jpg one minute back makes b.jpg the newest, so the newest-first list shows
        // b.jpg at position 0.
        older.setLastModified(System.currentTimeMillis() - 60000);
        File newer = cameraPhoto("b.jpg", 0x0000FF);
        SelectPhotoActivity activity = start(SelectPhotoActivity.class, new Intent().putExtra("action_type", 2));
        RecyclerView list = activity.findViewById(R.id.rcv_photo_list);
        // Waits until the adapter is set and row 1 has a holder before counting the two photos.
        idleUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = nextStarted(activity);
        assertEquals(SetPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("action_type", 0));
        assertEquals(newer.getPath(), ((PhotoBean) next.getSerializableExtra("item_bean")).path);

        // Action type 4 is the style entry, whose title opens the system picker.
        SelectPhotoActivity styles = start(SelectPhotoActivity.class, new Intent().putExtra("action_type", 4));
        styles.findViewById(R.id.txt_title).performClick();
        Intent pick = nextStarted(styles);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // PhotoStoreProvider numbers ids from 1 in path order, so id 1 is a.jpg, whose path sorts
        // before b.jpg; the style page must therefore receive the older file.
        shadowOf(styles).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        Intent picked = nextStarted(styles);
        assertEquals(SetPhotoStyleActivity.class.getName(), picked.getComponent().getClassName());
        assertEquals(older.getPath(), ((PhotoBean) picked.getSerializableExtra("item_bean")).path);
        assertTrue(styles.isFinishing());
    }

    @Test
    public void processedPhotoIsSavedAndLeavingItUnsavedAsksFirst() throws Exception {
        loggedIn();
        File red = cameraPhoto("c.jpg", RED);
        SetPhotoActivity activity = start(SetPhotoActivity.class, photoIntent(1, red));
        ImageView photo = activity.findViewById(R.id.img_photo);
        idleUntil(() -> photo.getDrawable() != null);

        activity.findViewById(R.id.txt_top_right).performClick();
        // Saving before any processing is refused with a toast.
        assertEquals("请先处理图片，再保存。", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.lly_set_photo).performClick();
        idleUntilToast("图片处理成功。");
        assertTrue(isCyan(shownPixel(photo)));

        assertEquals(0, savedPhotos().length);
        activity.findViewById(R.id.txt_top_right).performClick();
        File[] saved = savedPhotos();
        assertEquals(1, saved.length);
        assertTrue(isCyan(BitmapFactory.decodeFile(saved[0].getPath()).getPixel(5, 5)));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("照片保存成功", shadowOf(done).getMessage().toString());
        // Confirming the success dialog closes the page and reopens the picker with the same
        // action type 1.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(activity::isFinishing);
        Intent again = nextStarted(activity);
        assertEquals(SelectPhotoActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("action_type", 0));

        SetPhotoActivity unsaved = start(SetPhotoActivity.class, photoIntent(1, red));
        // Clears the toast left by the first page so the wait below can only match one from this
        // page.
        ShadowToast.reset();
        unsaved.findViewById(R.id.lly_set_photo).performClick();
        idleUntilToast("图片处理成功。");
        // Back on a processed but unsaved photo asks first and does not finish until the positive
        // button is pressed.
        unsaved.findViewById(R.id.img_top_left).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你还没有保存，确认退出吗？", shadowOf(prompt).getMessage().toString());
        assertTrue(!unsaved.isFinishing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(unsaved::isFinishing);
        // Still one file: leaving through the prompt discards the unsaved result.
        assertEquals(1, savedPhotos().length);
    }

    @Test
    public void upsideDownPhotosAreTurnedBeforeUse() throws Exception {
        loggedIn();
        File photo = cameraPhoto("g.jpg", RED);
        BufferedImage image = ImageIO.read(photo);
        // Paints rows 15 to 29 blue across x 0 to 39 and leaves row 5 red, so pixel (5,5) can only
        // come out blue if the photo is turned.
        for (int y = 15; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                image.setRGB(x, y, 0x0000FF);
            }
        }
        // The JPEG is rewritten before the orientation tag is set, because ImageIO writes no EXIF
        // block and would drop it.
        ImageIO.write(image, "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
        exif.saveAttributes();

        SetPhotoActivity activity = start(SetPhotoActivity.class, photoIntent(2, photo));
        activity.findViewById(R.id.lly_set_photo).performClick();
        idleUntilToast("图片处理成功。");
        int top = shownPixel(activity.findViewById(R.id.img_photo));
        // Blue 0x0000FF inverts to 0xFFFF00, so high red and green with low blue shows the turned
        // band was processed.
        assertTrue("inverted blue", Color.red(top) > 215 && Color.green(top) > 215 && Color.blue(top) < 40);

        SetPhotoStyleActivity styles = start(SetPhotoStyleActivity.class, photoIntent(4, photo));
        RecyclerView list = styles.findViewById(R.id.rcv_photo_style_list);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Row 0 shows the unprocessed photo, which must be turned too: blue, not red.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        top = shownPixel(styles.findViewById(R.id.img_photo));
        assertTrue("blue", Color.red(top) < 40 && Color.blue(top) > 215);
    }

    @Test
    public void emptyAnswersAreToldAndTheWaitEndsWithoutACallback() throws Exception {
        // A far-future VIPExpired makes the user a member, so the style at row 1 is not refused.
        loggedIn().VIPExpired = "2999/01/01 00:00:00";
        server.emptyAnswers.add("photo/color");
        server.emptyAnswers.add("photo/style");
        File red = cameraPhoto("h.jpg", RED);
        SetPhotoActivity activity = start(SetPhotoActivity.class, photoIntent(1, red));
        activity.findViewById(R.id.lly_set_photo).performClick();
        // A 200 answer with an empty body is reported as a network failure.
        idleUntilToast("图片处理失败，网络异常，请稍候再试。");

        SetPhotoStyleActivity styles = start(SetPhotoStyleActivity.class, photoIntent(4, red));
        RecyclerView list = styles.findViewById(R.id.rcv_photo_style_list);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleUntilToast("图片处理失败，网络异常，请稍候再试。");

        // With a null callback the test still expects the wait dialog to show and then close.
        NetworkHelper.dealPhotoByNetwork(activity, "anime", new HashMap<>(), null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedProcessingKeepsThePhotoAndReselectGoesBack() throws Exception {
        // No loggedIn() here, so StandInServer matches no user to the token and answers code 1,
        // shown as a failure toast.
        SetPhotoActivity activity = start(SetPhotoActivity.class, photoIntent(3, cameraPhoto("d.jpg", RED)));
        ImageView photo = activity.findViewById(R.id.img_photo);
        idleUntil(() -> photo.getDrawable() != null);

        activity.findViewById(R.id.lly_set_photo).performClick();
        idleUntilToast("图片处理失败。");
        assertTrue(isRed(shownPixel(photo)));
        activity.findViewById(R.id.txt_top_right).performClick();
        assertEquals("请先处理图片，再保存。", ShadowToast.getTextOfLatestToast());

        // Re-select returns to the picker with the page's own action type 3.
        activity.findViewById(R.id.lly_re_select).performClick();
        Intent back = nextStarted(activity);
        assertEquals(SelectPhotoActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(3, back.getIntExtra("action_type", 0));
    }

    @Test
    public void membersOnlyStylesAreRefusedWithoutVip() throws Exception {
        loggedIn();
        SetPhotoStyleActivity activity = start(SetPhotoStyleActivity.class, photoIntent(4, cameraPhoto("e.jpg", RED)));
        RecyclerView list = activity.findViewById(R.id.rcv_photo_style_list);
        ImageView photo = activity.findViewById(R.id.img_photo);
        idleUntil(() -> photo.getDrawable() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, list.getAdapter().getItemCount());

        // Row 1 is for members only; without a VIP date it is refused with a toast.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("请充值会员，再使用该功能。", ShadowToast.getTextOfLatestToast());
        // Lets pending work run so a late change to the photo would show in the next check.
        idleUntil(() -> true);
        assertTrue(isRed(shownPixel(photo)));
        assertNotNull(list.findViewHolderForAdapterPosition(0).itemView.getBackground());

        activity.findViewById(R.id.txt_top_right).performClick();
        // Saving after the refusal writes the original red photo.
        assertTrue("the original is saved", isRed(BitmapFactory.decodeFile(savedPhotos()[0].getPath()).getPixel(5, 5)));
    }

    @Test
    public void vipStylesTheOriginalRestoresItAndSaves() throws Exception {
        loggedIn().VIPExpired = "2999/01/01 00:00:00";
        SetPhotoStyleActivity activity = start(SetPhotoStyleActivity.class, photoIntent(4, cameraPhoto("f.jpg", RED)));
        RecyclerView list = activity.findViewById(R.id.rcv_photo_style_list);
        ImageView photo = activity.findViewById(R.id.img_photo);
        idleUntil(() -> photo.getDrawable() != null && !ShadowDialog.getLatestDialog().isShowing());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleUntilToast("图片处理成功。");
        assertTrue(isCyan(shownPixel(photo)));
        assertNull(list.findViewHolderForAdapterPosition(0).itemView.getBackground());
        // Selecting row 2 moves the highlight background from row 0 to row 2.
        assertNotNull(list.findViewHolderForAdapterPosition(2).itemView.getBackground());

        ShadowToast.reset();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idleUntilToast("图片处理成功。");
        // Had style 3 been applied to the cyan result, inverting again would give red; cyan proves
        // the original was sent.
        assertTrue("each style starts from the original", isCyan(shownPixel(photo)));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 restores red at once, with no wait for the server.
        assertTrue(isRed(shownPixel(photo)));
        activity.findViewById(R.id.txt_top_right).performClick();
        Bitmap saved = BitmapFactory.decodeFile(savedPhotos()[0].getPath());
        assertTrue(isRed(saved.getPixel(5, 5)));
    }
}
