/*
 * Keeps content on disk in a "content" folder under the app's cache dir, one file per key, as
 * UTF-8 text or as a Java-serialized object. One instance is shared, and it is built from the
 * application context. Each write replaces the whole file, and write errors are only printed.
 * Reads give null when the file is missing or cannot be read, so a key must be read with the
 * method that matches how it was written: getString for text, load for objects.
 */
package io.welvonix.game.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/** A disk cache: one file per key under the app's cache dir, holding text or a serialized object. */
public class ContentCache {
    private static ContentCache instance;
    private final File dir;

    private ContentCache(Context context) {
        dir = new File(context.getCacheDir(), "content");
        // Made up front so each key's file can be opened directly; an existing folder is left as
        // it is.
        dir.mkdirs();
    }

    /**
     * Synchronized so two threads cannot each build an instance; the first caller's context
     * decides the folder.
     */
    public static synchronized ContentCache getInstance(Context context) {
        if (instance == null) {
            instance = new ContentCache(context.getApplicationContext());
        }
        return instance;
    }

    public void put(String key, String value) {
        // The key becomes the file name directly.
        try (OutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The text kept under key, or null. */
    public String getString(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return AssetUtils.readText(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The object kept under key, or null. */
    public Object load(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The caller casts the result. A stored class that no longer matches fails to read and
            // gives null.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
