/*
 * Reads a bundled asset as UTF-8 text. readAsset opens the asset and turns any I/O failure into
 * null, and readText drains the stream fully before decoding it.
 */
package io.welvonix.game.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads the app's bundled asset files. */
public class AssetUtils {

    /** The asset's text (UTF-8), or null when it cannot be read. */
    public static String readAsset(Context context, String fileName) {
        // The try-with-resources block closes the stream whether reading succeeds or throws.
        try (InputStream in = context.getAssets().open(fileName)) {
            return readText(in);
        } catch (IOException e) {
            return null;
        }
    }

    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream. Any other count, even zero, is written
        // out and the loop continues.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // The bytes are decoded once, at the end. A multi-byte character split across two
        // 8192-byte reads is therefore still decoded whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
