/*
 * Copies a downloaded response body into the single file at PathHelper.getDownloadPath(). Each
 * call replaces whatever was there before, and the method returns whether the copy finished.
 */
package cn.fenvatro.hologram.utils;

import cn.fenvatro.common.Logger;
import cn.fenvatro.hologram.helper.PathHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Writes a downloaded figure to PathHelper.getDownloadPath(). False for a null body or an I/O
     * error.
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body) {
        if (body == null) {
            return false;
        }
        // try-with-resources closes both streams on success and on failure. FileOutputStream
        // without append truncates an existing file, and a folder that cannot be opened raises an
        // IOException that ends in false.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(PathHelper.getDownloadPath())) {
            byte[] buffer = new byte[8192];
            int read;
            // The body is copied 8 KB at a time until read returns -1, which marks the end of the
            // stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            // Only the message is logged. A file opened before the error keeps the bytes already
            // written.
            Logger.e(TAG, "writeResponseBodyToDisk " + e.getMessage());
            return false;
        }
    }
}
