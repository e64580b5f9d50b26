/*
 * Helpers for WeChat messages.
 */
package com.zaltalix.linegame.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXUtil {

    /**
     * The bitmap as PNG bytes; needRecycle frees the bitmap afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
