/*
 * Keeps one UTF-8 text file per type in the app's files directory. getPath needs SpStore.init to
 * have been called first, because it reads SpStore.context. read and write turn IO errors into
 * null or false instead of throwing.
 */
package cn.jiguang.commons.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件缓存：每个类型一个文件，位于应用 files 目录
 */
public class FileStore {

    /**
     * For example, type 1201 maps to "<filesDir>/1201.cache". If SpStore has not been initialised,
     * the context is null and this throws NullPointerException.
     */
    public static String getPath(int type) {
        return new File(SpStore.context.getFilesDir(), type + ".cache").getPath();
    }

    public static String read(String path) {
        try {
            File file = new File(path);
            // A missing file and a read error both give null, so callers cannot tell them apart.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean write(String path, String value) {
        try {
            // Creates the file or replaces its whole content. Only an IOException is turned into
            // false.
            Files.write(new File(path).toPath(), value.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void delete(String path) {
        // The result of File.delete is ignored, so a missing file or a failed delete goes
        // unnoticed.
        new File(path).delete();
    }
}
