package com.pelvovik.driver.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * Helpers for photo files written under a custom directory and their matching system gallery
 * records.
 */
public class FileUtil {

    /**
     * 删除自定义存储目录下的图片，同时删除系统相册中对应的图片。
     * @param context 上下文对象
     * @param path 自定义目录图片存储路径
     */
    public static void deletePhoto(Context context, String path) {
        // The file is deleted before its name is parsed, so it is gone even when the gallery step
        // returns early.
        File photo = new File(path);
        boolean fileDeleteResult = photo.delete();
        if(!fileDeleteResult) Log.e("", "删除自定义目录下图片失败。");
        // 从文件名中截取时间字符串
        String timeString;
        try {
            // Takes the text between "photo" and ".jpg", minus its last 3 characters. For example,
            // "photo1500000000123.jpg" gives "1500000000".
            timeString = path.substring(path.lastIndexOf("photo") + 5, path.lastIndexOf(".jpg") - 3);
        } catch (IndexOutOfBoundsException e) {
            // A missing ".jpg", or a name where the start falls after the end, throws here and
            // skips the gallery step.
            return;
        }
        if (TextUtils.isEmpty(timeString)) {
            return;
        }
        // 未找到图库记录时沿用文件删除结果
        boolean mediaDeleteResult = fileDeleteResult;
        // Matches gallery images whose DATE_ADDED is at or after the parsed time, earliest first.
        Cursor mediaCursor = MediaStore.Images.Media.query(context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.ImageColumns._ID
                }, MediaStore.Images.Media.DATE_ADDED + ">= ?", new String[]{
                        timeString
                }, MediaStore.Images.Media.DATE_ADDED + " ASC");
        // Only the first matching row, the one added nearest the photo's time, is deleted.
        if (mediaCursor.moveToFirst()) {
            // 获取图片ID，准备删除
            long id = mediaCursor.getLong(0);
            // 根据ID获取图片URI地址
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            // 删除该地址的图片，返回1表示删除成功
            mediaDeleteResult = context.getContentResolver().delete(uri, null, null) == 1;
        }
        mediaCursor.close();
        if(!mediaDeleteResult) Log.e("", "删除系统图库下图片失败。");
    }
}
