package com.ixrania.surfie;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Host MediaStore.Images.Media: as on a device, getBitmap decodes what the uri's stream holds.
 * Robolectric's shadow answers a blank 100x100 bitmap whatever the file holds.
 */
@Implements(MediaStore.Images.Media.class)
public class DecodingMediaStoreImages {

    /**
     * Replaces Robolectric's shadow, so a picture read back holds the file's real pixels.
     * decodeStream gives null for a stream that is not an image.
     */
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream input = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
