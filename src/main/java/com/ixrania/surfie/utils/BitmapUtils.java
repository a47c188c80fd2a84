package com.ixrania.surfie.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shapes a picture for a round profile photo.
 */
public class BitmapUtils {

    /**
     * The largest square in the middle of the bitmap.
     */
    public static Bitmap centerSquare(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets halve the spare length: a 400x300 bitmap gives a 300 square starting at
        // x=50, y=0. An odd spare pixel is left on the right or bottom.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    /**
     * A copy of the bitmap with the overlay drawn over its bottom, scaled to the bitmap's width.
     */
    public static Bitmap simpleBlendAlignBottom(Bitmap bitmap, Bitmap overlay) {
        // Copied as mutable because a Canvas only draws on a mutable bitmap; the input is left as
        // it is.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The height is scaled by the width ratio to keep the overlay's shape: a 200x50 overlay on
        // a 400-wide bitmap is 100 high. Integer math rounds down.
        int height = overlay.getHeight() * result.getWidth() / overlay.getWidth();
        new Canvas(result).drawBitmap(overlay, null, new Rect(0, result.getHeight() - height, result.getWidth(), result.getHeight()), null);
        return result;
    }

    /**
     * The bitmap inside the largest circle in its middle; transparent around it.
     */
    public static Bitmap maskToCenteredCircle(Bitmap bitmap) {
        // A new ARGB_8888 bitmap starts transparent, so everything outside the circle stays clear.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is half the shorter side: a 400x300 bitmap gets radius 150, centred at
        // 200,150.
        new Canvas(result).drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f, paint);
        return result;
    }

    /**
     * Decodes the file, halved as often as it stays at least the given size.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size; no pixels are allocated.
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles while the next halving still leaves both sides at least the target. A 4000x3000
        // file for 1000x700 gets 4, giving 1000x750, because 8 would give 500x375.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return decodeFile(path, options);
    }

    /**
     * The file's bitmap, or null when it can't be read.
     */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        // The stream closes either way, and a failed open or read gives null instead of an
        // exception.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
