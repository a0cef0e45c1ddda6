/*
 * Copies the whole stream into the file at path in 8 KB chunks, creating parent folders first. It
 * closes both streams, and rethrows any IO failure unchecked.
 */
package io.welvonix.game.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/** Writes a downloaded stream to a file. */
public class FileSaver {

    public static File save(InputStream in, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // Declaring the caller's stream here closes it as well, even when the copy fails.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }
}
