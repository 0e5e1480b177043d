/*
 * Static helpers shared across screens. They cover the logged-in user ID and token cached from
 * preferences, server-time parsing and day differences, media-store photo queries, Base64 and
 * bitmap conversion, EXIF rotation, and saving to the public Pictures folder. The user fields are
 * global state that change only when getUserInfoFromSp runs, so code that writes new credentials
 * must call it. Server times share one pattern and get a new formatter on every call.
 */
package cn.com.evvitix.meiyan.foundation.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.callback.SaveCallback;

import cn.com.evvitix.meiyan.bean.PhotoBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户信息、时间、照片与图片的通用方法
 */
public class DataUtil {
    /**
     * 服务端时间格式
     */
    private static final String NET_TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";
    /**
     * Milliseconds in one day, 86,400,000, held as a long so the day arithmetic stays in long.
     */
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    public static String APP_NAME;
    /**
     * Set only by getUserInfoFromSp; an empty value is treated elsewhere as not logged in.
     */
    public static String mUserId;
    public static String mUserToken;

    /**
     * 从 SharedPreference 读取已登录用户的 ID 与 token，未登录时为空字符串
     */
    public static void getUserInfoFromSp() {
        mUserId = String.valueOf(SPUtils.getValue(SPUtils.SP_KEY.USER_ID, ""));
        mUserToken = String.valueOf(SPUtils.getValue(SPUtils.SP_KEY.USER_TOKEN, ""));
    }

    /**
     * 服务端时间转为显示用的 "yyyy-MM-dd HH:mm"，无法解析时原样返回
     */
    public static String getShowTimeByNetTime(String netTime) {
        if (TextUtils.isEmpty(netTime)) {
            return "";
        }
        try {
            // A new SimpleDateFormat is made on each call, because that class is not thread-safe.
            // Text that does not match the pattern falls through to the catch and is returned
            // unchanged.
            Date date = new SimpleDateFormat(NET_TIME_PATTERN).parse(netTime);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        } catch (ParseException e) {
            return netTime;
        }
    }

    /**
     * 两个服务端时间相差的整天数，endTime 早于 startTime 时为负数
     */
    public static int get2TimesDistance(String startTime, String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(NET_TIME_PATTERN);
        try {
            long distance = simpleDateFormat.parse(endTime).getTime() - simpleDateFormat.parse(startTime).getTime();
            // floorDiv rounds toward negative infinity. A 36-hour gap gives 1, and a gap of minus
            // 12 hours gives -1 rather than 0.
            return (int) Math.floorDiv(distance, ONE_DAY);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 手机中的全部照片，最新的在前；需在子线程调用
     */
    public static List<PhotoBean> getAllPhotos(Context context) {
        return queryPhotos(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Columns are read by position, so the projection order fixes the indices below: 0 ID, 1 path,
     * 2 name, 3 size, 4 MIME type.
     */
    static List<PhotoBean> queryPhotos(Context context, Uri uri) {
        List<PhotoBean> photos = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty list rather than null, so callers can call isEmpty
        // directly.
        if (cursor == null) {
            return photos;
        }
        while (cursor.moveToNext()) {
            PhotoBean photoBean = new PhotoBean();
            photoBean.imgId = cursor.getLong(0);
            photoBean.path = cursor.getString(1);
            photoBean.name = cursor.getString(2);
            photoBean.size = cursor.getLong(3);
            photoBean.mimetype = cursor.getString(4);
            photos.add(photoBean);
        }
        cursor.close();
        return photos;
    }

    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            // decode throws IllegalArgumentException on malformed Base64, caught below.
            // decodeByteArray returns null for bytes that are not an image.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 90. NO_WRAP keeps the Base64 text on one line with no
        // newlines.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
            return null;
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 照片 EXIF 中记录的旋转角度（0、90、180、270）
     */
    public static int getExifOrientation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException e) {
            Log.d("MEI_YAN", "getExifOrientation " + e.getMessage());
        }
        // Reached for normal or unmatched orientations, including flips, and whenever the file
        // cannot be read.
        return 0;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the rotated pixels; for 90 or 270 degrees the output's width and
        // height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 保存到手机相册（Pictures 目录），成功后通知媒体库并回调
     */
    public static void saveBitmap2Gallery(Context context, Bitmap bitmap, SaveCallback callback) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "MeiYan_" + System.currentTimeMillis() + ".jpg");
        try {
            // A null bitmap, or a folder that neither exists nor can be created, goes down the
            // same failure path as a write error.
            if (bitmap == null || (!dir.exists() && !dir.mkdirs())) {
                throw new IOException("nothing to save in " + dir);
            }
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.d("MEI_YAN", "saveBitmap2Gallery " + e.getMessage());
            ViewUtils.showToast("图片保存失败。");
            return;
        }
        // The scan broadcast makes the new file appear in gallery apps, and the callback runs only
        // after it is sent.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        if (callback != null) {
            callback.saveSuccessCallback();
        }
    }
}
