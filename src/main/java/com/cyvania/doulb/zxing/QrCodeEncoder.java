/*
 * Encodes a text as a QR code bitmap of the requested size, with black modules on a white
 * background.
 */
package com.cyvania.doulb.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 二维码生成：黑色模块，白色背景
 */
public class QrCodeEncoder {

    /**
     * Returns null when the content cannot be encoded, for example when it is too long.
     */
    public static Bitmap encode(String content, int width, int height) {
        BitMatrix matrix;
        try {
            // The ZXing writer scales the code to fill the requested width and height, so the
            // matrix is read across the full width by height area.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // Pixels are stored row by row. For a width of 200, pixel (3, 2) is at index 2 × 200 + 3 =
        // 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
