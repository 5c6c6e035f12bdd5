/*
 * One lazily created shared instance turns Base64 image text into a Bitmap: it decodes the text to
 * bytes, then lets BitmapFactory read them.
 */
package com.cyvania.doulb.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * 把服务器返回的图片文本（Base64编码的图片数据）解码成Bitmap
 */
public class BitmapLoader {

    private static BitmapLoader instance;

    private BitmapLoader() {}

    public static synchronized BitmapLoader getInstance() {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    /**
     * Text that is not Base64 or not an image gives null.
     */
    public Bitmap loadBitmap(String imageText) {
        try {
            byte[] data = Base64.decode(imageText, Base64.DEFAULT);
            // BitmapFactory returns null for bytes it cannot read as an image, so that case yields
            // null without an exception.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
