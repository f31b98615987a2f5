/*
 * Copies the bitmap shown in an ImageView into a PNG under the DCIM/Camera folder of external
 * storage. It then inserts the image into the MediaStore image collection, asks the media scanner
 * to index the file, and shows a toast.
 */
package com.quavetor.cloudapp.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.quavetor.cloudapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片帮助类
 */
public class ImageUtils {
    /**
     * 保存图片至相册
     * @param activity 活动界面
     * @param imageView 图片View
     * @param fileName 图片文件名 不带后缀
     */
    public static void saveImageAlbum(Activity activity, ImageView imageView, String fileName) {
        if (activity == null) {
            return;
        }
        // The drawing cache must be on for getDrawingCache() to render the view into a bitmap; a
        // null result stops the method before any file is written.
        imageView.setDrawingCacheEnabled(true);
        Bitmap bitmap = imageView.getDrawingCache();
        if (bitmap == null) {
            return;
        }
        File file = null;
        // For a storage root R, this gives R/DCIM/Camera/ with a trailing separator.
        String saveUrl = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
        // A fileName of photo becomes photo.png, and a null fileName becomes null.png.
        String imageFileName = fileName + ".png";

        FileOutputStream fos = null;
        try {
            file = new File(saveUrl, imageFileName);
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (null != bitmap) {
            //方式一
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, imageFileName, null);
        }

        //方式二
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Broadcasts the file's Uri so that the media scanner adds the written PNG to the gallery
        // index.
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        activity.sendBroadcast(intent);

        ToastUtils.toastForShort(activity, activity.getString(R.string.save_album));
    }
}
