/*
 * Lists image rows over the .jpg and .png files below the parent of the public DCIM folder; unlike
 * the platform's MediaStore, it ignores selection, selectionArgs and sortOrder.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the phone's photo store (MediaStore, authority "media"): image rows over the
 * .jpg/.png files that a test or run writes under the public folders of external storage, newest first, ids from 1 in
 * path order. Tests and the start run register it with register().
 */
public class PhotoStoreProvider extends ContentProvider {

    public static void register() {
        Robolectric.setupContentProvider(PhotoStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile(), files);
        files.sort((a, b) -> a.getPath().compareTo(b.getPath()));
        // A null projection gives only _ID and DATA here, whereas MediaStore returns all columns.
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        long wanted = uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : -1;
        List<File> newestFirst = new ArrayList<>(files);
        newestFirst.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : newestFirst) {
            long id = files.indexOf(file) + 1;
            if (wanted != -1 && wanted != id) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = column(columns[c], id, file);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object column(String name, long id, File file) {
        switch (name) {
            case MediaStore.Images.Media._ID:
                return id;
            case MediaStore.Images.Media.DATA:
                return file.getPath();
            case MediaStore.Images.Media.DISPLAY_NAME:
                return file.getName();
            case MediaStore.Images.Media.SIZE:
                return file.length();
            case MediaStore.Images.Media.MIME_TYPE:
                return file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
            case MediaStore.Images.Media.DATE_ADDED:
                return file.lastModified() / 1000;
            default:
                return null;
        }
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (child.getName().matches("(?i).*\\.(jpe?g|png)")) {
                files.add(child);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Throws, while the platform's MediaStore adds a row and returns its Uri.
        throw new UnsupportedOperationException("write image files under external storage instead");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
