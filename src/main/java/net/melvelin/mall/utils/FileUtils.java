package net.melvelin.mall.utils;

import java.io.File;

/**
 * 类的作用：文件操作
 */
public class FileUtils {

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
