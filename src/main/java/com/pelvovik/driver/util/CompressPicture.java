/*
 * Decodes an image file into a bitmap no larger than a given square size, and writes bitmaps to
 * JPEG files under a size target. loadScaledBitmap subsamples while decoding, crops an oversized
 * non-square result to its centred square, and stretches it to maxDim × maxDim if it is still too
 * large. It recycles each intermediate bitmap it replaces. scaleBitmap does the stretch, and
 * compressToFile lowers JPEG quality step by step toward the size limit.
 */
package com.pelvovik.driver.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressPicture {

    static String tag = "CompressPicture";

    /**
     * width and height are the source size given by the caller; they decide the sample size and
     * whether cropping happens. Returns null when decoding or scaling fails.
     */
    public static Bitmap loadScaledBitmap(String path, int width, int height,
                                          String contentType, int maxDim) throws Exception {
        final boolean landscape = height < width;
        final int margin = landscape ? (width - height) / 2 : (height - width) / 2;
        final int minSide = Math.min(width, height);
        final boolean fits =
                width <= maxDim && height <= maxDim;  // no resizing needed

        // Integer division on the shorter side: 4000×3000 with maxDim 1000 gives 3. Any image
        // whose shorter side is below maxDim decodes at full size.
        final int scale = Math.max(1, minSide / maxDim);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = scale;
        // RGB_565 keeps no alpha, so PNGs switch to ARGB_8888 to keep their transparency.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        boolean isPng = (contentType != null) && contentType.toLowerCase().contains("png");
        if (isPng) {
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        Bitmap bitmap =
                BitmapFactory.decodeFile(path, opts);

        if (bitmap != null) {
            int bmWidth = bitmap.getWidth();
            int bmHeight = bitmap.getHeight();
            // Crops only when the caller's size exceeds maxDim, keeping a centred square of the
            // shorter side: 1333×1000 keeps x from 166 to 1166.
            if (!fits && bmWidth != bmHeight) {  // attempt to crop
                Bitmap out = null;
                if (bmWidth >= bmHeight) {
                    out = Bitmap.createBitmap(bitmap, (bmWidth - bmHeight) / 2, 0, bmHeight, bmHeight);
                } else {
                    out = Bitmap.createBitmap(bitmap, 0, (bmHeight - bmWidth) / 2, bmWidth, bmWidth);
                }
                if (out != null) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The source is recycled only after the crop succeeded, so the bitmap kept
                        // afterwards is always the new one.
                        bitmap.recycle();
                    }
                    bitmap = out;
                } else {
                    Log.e(tag, "Square error:" + path);
                }
            }
        }

        Bitmap outBitmap = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            if ((bitmap.getHeight() <= maxDim) && (bitmap.getHeight() <= maxDim)) {
                outBitmap = bitmap;
            } else {
                try {
                    // If scaling throws, outBitmap stays null while the source is still recycled,
                    // so the method returns null.
                    outBitmap = scaleBitmap(bitmap, maxDim, maxDim);
                } catch (Exception ep) {
                    Log.e(tag, path + " error!");
                    ep.printStackTrace();
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        return outBitmap;
    }

    /**
     * Scales width and height independently, so a non-square input is stretched to the requested
     * shape. Filtering smooths the result.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (float) newWidth / oldWidth;
        float scaleHeight = (float) newHeight / oldHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, oldWidth,
                oldHeight, matrix, true);
    }


    public boolean compressToFile(Bitmap bitmap, String filePath, int kb) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality starts at 100 and drops by 10 while the size in whole KB (integer division)
            // exceeds kb: 100, 90, … 10, then 5, where the loop stops whatever the size.
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            int size = baos.toByteArray().length / 1024;
            android.util.Log.e("tag打印大小1", size + " KB");

            while (options > 0 && baos.toByteArray().length / 1024 > kb) {
                // 重置baos即清空baos
                baos.reset();
                options -= 10;
                if (options <= 5) {
                    options = 5;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

                if (options == 5) {
                    break;
                }
            }
            size = baos.toByteArray().length / 1024;
            android.util.Log.e("tag打印大小2", size + " KB");

            // Writes whatever the last pass produced, even when it is still above kb. An
            // IOException makes the method return false.
            try (FileOutputStream fops = new FileOutputStream(filePath)) {
                fops.write(baos.toByteArray());
                fops.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
