/*
 * Reads an asset file as text and downloads a URL into a local file. Both methods print the stack
 * trace and return null on failure instead of throwing.
 */
package com.common.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileCacheUtil {

    public static String getAssetValue(Context context, String file) {
        String result = null;
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(file);
            // The buffer is sized from available() and filled by one read call, then decoded as
            // UTF-8; an IOException leaves the result null.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            result = new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static File download(String urlString, String savefile) {
        InputStream inputStream = null;
        OutputStream output = null;
        File file = null;
        try {
            URL url = new URL(urlString);
            inputStream = url.openConnection().getInputStream();
            file = new File(savefile);
            // Any existing file at the path is deleted before the new content is written.
            if (file.exists()) {
                file.delete();
            }
            // Copies in chunks of 1024 bytes until read returns -1 at the end of the stream.
            byte buffer[] = new byte[1024];
            int count;
            output = new FileOutputStream(savefile);
            while ((count = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.flush();
            output.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(output);
            closeQuietly(inputStream);
            return null;
        }
        return file;
    }

    /**
     * Closes a stream only if it is not null and ignores any IOException; it is called only on the
     * failure path.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

}
