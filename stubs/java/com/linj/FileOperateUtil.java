// Stand-in for the com.linj camera library's FileOperateUtil: the folders where the camera keeps
// its pictures (type 1), thumbnails (type 2) and videos (type 3) under a root name, in the app's
// files directory. A thumbnail has its source's base name (a video's thumbnail ends in .jpg).
package com.linj;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileOperateUtil {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_THUMBNAIL = 2;
    public static final int TYPE_VIDEO = 3;

    public static String getFolderPath(Context context, int type, String rootPath) {
        String sub;
        switch (type) {
            case TYPE_THUMBNAIL:
                sub = "thumbnail";
                break;
            case TYPE_VIDEO:
                sub = "video";
                break;
            default:
                sub = "image";
        }
        File folder = new File(new File(context.getFilesDir(), rootPath), sub);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** The files of the folder whose names end with the suffix, by name; null if there is no folder. */
    public static List<File> listFiles(String folder, String suffix) {
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        List<File> list = new ArrayList<File>();
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(suffix)) {
                list.add(file);
            }
        }
        return list;
    }

    /** Deletes the picture or video whose thumbnail (or own) path is given. */
    public static void deleteSourceFile(String path, Context context) {
        File file = new File(path);
        String base = baseName(file.getName());
        File root = file.getParentFile().getParentFile();
        new File(new File(root, "image"), base + ".jpg").delete();
        new File(new File(root, "video"), base + ".mp4").delete();
    }

    /** Deletes the thumbnail of the picture or video whose path is given. */
    public static void deleteThumbFile(String path, Context context) {
        File file = new File(path);
        File root = file.getParentFile().getParentFile();
        new File(new File(root, "thumbnail"), baseName(file.getName()) + ".jpg").delete();
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
