/*
 * Starts the system camera, which writes to a new JPEG named by timestamp in the app's external
 * Pictures folder. The file is shared through a FileProvider URI.
 */
package cn.com.evvitix.meiyan.foundation.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 系统相机，照片存到 SP_KEY.CAMERA_PATH 记录的文件
 */
public class CameraHelper {

    public static void lauchCamera(Activity activity, int requestCode) {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        // The path is stored before launch, because with EXTRA_OUTPUT the photo goes to this file
        // and must be found again when the result arrives.
        SPUtils.putValue(SPUtils.SP_KEY.CAMERA_PATH, file.getAbsolutePath());
        // The authority is the package name plus .fileprovider, and it must match the provider
        // declared for the app.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the shared URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
