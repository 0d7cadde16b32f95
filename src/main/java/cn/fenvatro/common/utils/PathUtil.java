/*
 * Resolves storage directory paths: the external storage root when it is mounted, otherwise the
 * app's private files directory, plus a strict variant that throws instead of falling back.
 */
package cn.fenvatro.common.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

/**
 * 路径工具类
 */
public class PathUtil {

	private static final String TAG = "PathUtil";
	private PathUtil() {
	}

	private static final String EXCEPTION_SDCARD_CAN_NOT_WRITE = "Sdcard can not write!";

	/**
	 * 得到sdcard的路径
	 * 
	 * @return
	 */
	public static final String getSdcardPath(Context context) {
		StringBuilder sb = new StringBuilder();
		// Only the plain mounted state counts; read-only or removed media fall back to the
		// internal files directory, so callers may get either location.
		if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
			sb.append(Environment.getExternalStorageDirectory());
		} else {
			sb.append(context.getFilesDir().toString());
		}
		return sb.toString();
	}
	
	public static final String getFilesPath(Context context){
		return context.getFilesDir().toString();
		
	}

	/**
	 * 获得主 sd card的绝对路径
	 * 
	 * @return String路径
	 */
	public static final String getPrimarySdcardPath() {
		if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
			// Unlike getSdcardPath there is no fallback here, so callers get an
			// AndroidRuntimeException whenever storage is not mounted.
			throw new AndroidRuntimeException(EXCEPTION_SDCARD_CAN_NOT_WRITE);
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

}
