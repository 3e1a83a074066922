/*
 * Holds shared helpers: a check that external storage is mounted, a visit-settings request, and
 * photo file creation and compression. compressPhoto picks a new file under the Merchant directory
 * and decodes a scaled source through CompressPicture. It writes the compressed result there and
 * then removes the source photo through FileUtil.deletePhoto.
 */
package com.pelvovik.driver.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.pelvovik.driver.App;
import com.pelvovik.driver.common.callback.VisitObserver;
import com.pelvovik.driver.http.server.ServerPelvoVik;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import retrofit2.http.Query;

import zuo.biao.library.util.Log;

public final class Utils {

    public static int imageIndex = 0;
    private static String cachedPath = "";
    static final Point screenSize = new Point();

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Runs the request on the io scheduler and delivers results to visitObserver on the main
     * thread.
     */
    public static void queryVisitSettings(Integer dseVisitSurveyId, @Query("dseVisitSettingTypeId") Long dseVisitSettingTypeId, @NonNull VisitObserver<JSONArray> visitObserver) {
        ServerPelvoVik.getInstance()
                .getApiService()
                .queryVisitItemBySqe(dseVisitSurveyId,dseVisitSettingTypeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(visitObserver);
    }

    public static File createPhotoFile() {
        File path = new File(Environment.getExternalStorageDirectory(), "Merchant");
        // Creates the Merchant directory on external storage when it is missing; file names use
        // the current milliseconds, as in Deploy<millis>.jpg.
        if (!path.exists()) {
            path.mkdir();
        }
        return new File(path, "Deploy" + System.currentTimeMillis() + ".jpg");
    }

    public static String compressPhoto(String path) {
        CompressPicture compressPicture = new CompressPicture();
        // The output path is returned even when path is null or compression fails, and in that
        // case nothing has been written to it.
        File decodeFile = createPhotoFile();
        String cropPath = decodeFile.getAbsolutePath();
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only width, height and MIME type, without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            String outMimeType = options.outMimeType;
            if (!(outWidth > 0 && outHeight > 0))
                Log.e("Utils", path + outWidth + "x" + outHeight);
            // Any exception from scaling, compressing or deleting is printed and swallowed; the
            // source is deleted only after compressToFile returns.
            try {
                Bitmap scaled = CompressPicture.loadScaledBitmap(path, outWidth,
                        outHeight, outMimeType, 240);
                compressPicture.compressToFile(scaled, cropPath, 1024 * 3);
                FileUtil.deletePhoto(App.getInstance(), path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cropPath;
    }


}
