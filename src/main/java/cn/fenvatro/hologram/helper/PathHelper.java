/*
 * Builds file paths under a figure folder, which sits on external storage when that is mounted and
 * in app-private files otherwise. getRoot creates the folder and a .nomedia marker if they are
 * missing, and every other method builds its path on top of it, so each call may touch the disk.
 * Of the other methods, only getFigurePicPath creates a subfolder.
 */
package cn.fenvatro.hologram.helper;

import android.os.Environment;

import cn.fenvatro.common.Logger;
import cn.fenvatro.hologram.utils.UIUtils;

import java.io.File;

public class PathHelper {

    private static final String TAG = PathHelper.class.getSimpleName();

    /**
     * Creates the pic folder but not the file itself; it always returns pic/photo.jpg, so each new
     * photo overwrites the same path.
     */
    public static String getFigurePicPath() {
        String dir = getRoot() + File.separator + "pic";
        File file = new File(dir);
        if (!file.exists()) {
            boolean isCreate = file.mkdirs();
            Logger.d(TAG,"getFigurePicPath mkdir " +isCreate);
        }
        Logger.d(TAG,"getFigurePicPath " +dir);
        return dir + File.separator + "photo.jpg";
    }

    /**
     * Only the root folder is ensured; the zip file itself is not created.
     */
    public static String getDownloadPath() {
        String path = getRoot() + File.separator + "myFigure.zip";
        Logger.d(TAG,"getDownloadPath " +path);
        return path;
    }

    public static String getRoot() {
        String root;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory() + File.separator + "figure";
        } else {
            root = UIUtils.getContext().getFilesDir().getPath() + File.separator + "figure";
        }
        File file = new File(root);
        if (!file.exists()) {
            boolean isCreate = file.mkdirs();
            Logger.d(TAG,"getRoot mkdirs " +isCreate);
        }

        // A .nomedia file keeps media scanners out of the folder; if creating it fails, the error
        // is only printed and the root path is still returned.
        File filter = new File(root+ File.separator+".nomedia");
        if(!filter.exists()){
            try {
                boolean isCreate = filter.createNewFile();
                Logger.d(TAG,"getRoot create filter " +isCreate);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return root;
    }

    /**
     * Returns the path with a trailing separator and does not create the zip folder.
     */
    public static String getFigureZipPath() {
        String dir = getRoot() + File.separator + "zip" + File.separator;
        Logger.d(TAG,"getFigureZipPath " +dir);
        return dir;
    }
}
