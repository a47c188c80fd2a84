/*
 * Stores one serialized object per file in the app's private storage, using the key as the file
 * name; writing a key again replaces its file.
 */
package com.ixrania.surfie.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serialized objects in the app's private files, one file per key.
 */
public final class InternalStorage {

    private InternalStorage() {
    }

    public static void writeObject(Context context, String key, Object object) throws IOException {
        // Try-with-resources closes the stream even when writeObject throws.
        try (ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
            oos.writeObject(object);
        }
    }

    /**
     * A missing key throws FileNotFoundException, an IOException, which the summary tab treats as
     * having no cache.
     */
    public static Object readObject(Context context, String key) throws IOException, ClassNotFoundException {
        try (FileInputStream fis = context.openFileInput(key); ObjectInputStream ois = new ObjectInputStream(fis)) {
            return ois.readObject();
        }
    }
}
