/*
 * Opens the system gallery to pick one image. The returned content URI becomes a PhotoBean through
 * the same media query used to list all photos.
 */
package cn.com.evvitix.meiyan.foundation.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import cn.com.evvitix.meiyan.bean.PhotoBean;

import java.util.List;

/**
 * 系统相册
 */
public class AlbumHelper {

    public static void lauchAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册返回的照片，未选择时为 null
     */
    public static PhotoBean getPhotoFromAlbum(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        // The picked URI is queried directly. Only the first row is used, and no rows gives null,
        // the same as no selection.
        List<PhotoBean> photos = DataUtil.queryPhotos(context, data.getData());
        return photos.isEmpty() ? null : photos.get(0);
    }
}
