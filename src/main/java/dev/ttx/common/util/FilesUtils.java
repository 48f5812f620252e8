package dev.ttx.common.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FilesUtils {

    public static File getFile(String path) {
        return new File(path);
    }

    public static boolean isExist(String path) {
        return new File(path).exists();
    }

    /**
     * Creates the directory and any missing parents; an existing directory is left as it is.
     */
    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }

    /**
     * Creates an empty file named fileName in the directory; an existing file is kept.
     */
    public static void createFile(String fileName, String directory) throws IOException {
        new File(directory, fileName).createNewFile();
    }

    public static void checkExistFileAndDelete(Context context, File file) {
        if (file.exists()) {
            file.delete();
        }
    }
}
