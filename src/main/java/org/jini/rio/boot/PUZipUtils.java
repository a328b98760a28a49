/*
 * Writes a folder tree into a zip file by walking it depth-first.
 */
package org.jini.rio.boot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PUZipUtils {

    /**
     * Zips the folder's content: entry names are relative to the folder, "/"-separated, and each
     * sub folder gets its own entry ending with "/".
     */
    public static void zip(File folder, File zip) throws IOException {
        Path root = folder.toPath();
        // Both resources close in reverse order, so the walk's directory handles are released
        // before the zip is finished.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)); Stream<Path> paths = Files.walk(root)) {
            // The root itself is skipped, since relativizing it would give an empty entry name.
            for (Iterator<Path> it = paths.filter(p -> !p.equals(root)).iterator(); it.hasNext(); ) {
                Path path = it.next();
                // A Windows name such as "a\b.txt" becomes "a/b.txt", because zip entry names use
                // "/".
                String name = root.relativize(path).toString().replace(File.separatorChar, '/');
                if (Files.isDirectory(path)) {
                    out.putNextEntry(new ZipEntry(name + "/"));
                } else {
                    out.putNextEntry(new ZipEntry(name));
                    Files.copy(path, out);
                }
                // Each entry is closed before the next one starts, including the empty directory
                // entries.
                out.closeEntry();
            }
        }
    }
}
