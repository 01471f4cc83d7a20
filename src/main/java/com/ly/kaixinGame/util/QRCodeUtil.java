/*
 * Turns text into a QR bitmap: zxing encodes it into a BitMatrix of the asked size, each cell
 * becomes one pixel in one of two colours, and an optional logo is scaled into the centre.
 */
package com.ly.kaixinGame.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

//二维码生成
public class QRCodeUtil {

    /**
     * Draws content as a QR code of width by height pixels with zxing, dark modules in colorBlack
     * and the rest in colorWhite. errorCorrection ("L", "M", "Q", "H") and margin (in modules) are
     * handed to zxing as given. A logo, when given, covers logoPercent of the width in the middle.
     * bitmapBlack is not read: the only caller passes null. Returns null when nothing can be made.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrection, String margin, int colorBlack, int colorWhite,
                                            Bitmap logoBitmap, float logoPercent, Bitmap bitmapBlack) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix bitMatrix;
        try {
            // Content too long for any QR version throws WriterException; empty content or a
            // negative size throws IllegalArgumentException. Either gives null.
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // Row-major: with width 200, pixel (5, 3) sits at 3 * 200 + 5 = 605.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // true marks a dark module.
                pixels[y * width + x] = bitMatrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logoBitmap != null) {
            //logo居中，占二维码宽度的logoPercent
            int logoWidth = (int) (width * logoPercent);
            int logoHeight = logoWidth * logoBitmap.getHeight() / logoBitmap.getWidth();
            int left = (width - logoWidth) / 2;
            int top = (height - logoHeight) / 2;
            // The logo hides the modules under it; a higher errorCorrection level lets the code
            // still scan with more of it covered.
            new Canvas(bitmap).drawBitmap(logoBitmap, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        }
        return bitmap;
    }
}
