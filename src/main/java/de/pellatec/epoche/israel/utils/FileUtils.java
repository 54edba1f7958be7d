/*
 * Creates file objects and deletes files or whole folder trees, depth first.
 */
package de.pellatec.epoche.israel.utils;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FileUtils {
    @Inject
    public FileUtils() {
    }

    public File createFile(String path) {
        return new File(path);
    }

    /**
     * Deletes a file or a folder with everything in it; true when nothing is left.
     */
    public boolean delete(File file) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A missing file counts as deleted; a child left behind keeps the folder, making this
        // false.
        return !file.exists() || file.delete();
    }
}
