/*
 * Downloads an APK from a given URL on a background thread while a dialog that cannot be cancelled
 * shows a round progress bar. The worker thread writes the file to external storage and sends
 * progress, completion or failure as messages to mHandler. The handler updates the bar and calls
 * OnDownloadDialogListener on the main thread. The cancel button sets mInterceptFlag and reports
 * CANCEL at once; the worker then stops, deletes the partial file and sends no result. The URL
 * must be set before the dialog is shown, because onActivityCreated starts the download.
 */
package cn.fenvatro.hologram.service;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.fenvatro.hologram.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadDialog extends DialogFragment{
	private final static String TAG = "DownloadDialog";
	private final static int DOWN_UPDATE = 1; 		//下载更新
	private final static int DOWN_OVER = 2; 		//下载完成
	private final static int DOWN_FAIL = 4; 		//下载失败
	private RoundProgressBar mRoundProgressBar =  null;
	private OnDownloadDialogListener mOnDownloadDialogListener = null;
	private String mDownloadApkURL = null; 			//需要下载的apk文件的Url
	private String mSavePath = null;				//apk文件的保存路径
	private String mSaveApkPath = null;     		//apk文件的源
	private int mProgress = 0; 						//总共加载的长度
	private int mShowProgress = 0;					//展示的长度
	/**
	 * Written on the main thread and read by the worker loop, hence volatile. Once it is true, the
	 * loop ends and the thread sends nothing more.
	 */
	private volatile boolean mInterceptFlag = false; 		//取消下载
	/**
	 * Taken from the response's content length, which is -1 when the server sends none; the
	 * progress math then shows 0.
	 */
	private int mLength = 0; 						//总的长度
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case DOWN_UPDATE:						//更新进度
					// Percentage of bytes read so far: 512000 of 1024000 bytes gives 50.
					mShowProgress = mLength > 0 ? (int)((double)mProgress  / mLength *100.0) : 0; //长度未知时不显示进度
					mRoundProgressBar.setProgress(mShowProgress);
				break;
				case DOWN_OVER:							//下载完成,并安装
					mRoundProgressBar.setProgress(100);
					if(null != mOnDownloadDialogListener){
						mOnDownloadDialogListener.onDownloadFinish(mSaveApkPath);
					}
				break;
				case DOWN_FAIL:							//下载失败
					mInterceptFlag = true;
					if(null != mOnDownloadDialogListener){
						mOnDownloadDialogListener.onDownloadDialogState(OnDownloadDialogListener.FAIL);
					}
				break;
				default:
				break;
			}
		};
	};
	
	public void setOnDownloadDialogListener(OnDownloadDialogListener downloadDialogListener){
		mOnDownloadDialogListener = downloadDialogListener;
	};
	
	public void setDownloadApkURL(String downLoadApkUrl){
		mDownloadApkURL = downLoadApkUrl;
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.gowildDialogStyle);
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View dialogView = inflater.inflate(R.layout.dialog_fragment_download, container, false);
		initView(dialogView);
		return dialogView;
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}
	
	private void initView(View view){
		mRoundProgressBar = view.findViewById(R.id.progress);
		Button cancelButton = view.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(mOnClickListner);
	}
	
	private void initData(){
		mRoundProgressBar.setProgress(0);
		// Without mounted external storage a fixed secondary path is used. Otherwise the APK goes
		// to updateApkFile under the external storage directory.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ //判断是否有SD卡
			mSavePath = "/storage/sdcard1/";
		}else {
			mSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/updateApkFile/";
		}
		startDownload();
	}
	
	//下载 Apk 新版本
	private void startDownload(){
		new Thread(){
			public void run() {
				super.run();
				HttpURLConnection conn = null;
				InputStream inputStream = null;
				FileOutputStream fos = null;
				URL url;
				int result = DOWN_FAIL;
				int numRead = 0;
				try {
					url = new URL(mDownloadApkURL);
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					mLength = conn.getContentLength();
					inputStream = conn.getInputStream();
					File file = new File(mSavePath);
					if(!file.exists()){
						file.mkdir();
					}
					// The name keeps its leading slash, so a URL ending in /app.apk gives
					// /app.apk, which is appended to mSavePath.
					String apkName = mDownloadApkURL.substring(mDownloadApkURL.lastIndexOf("/"),mDownloadApkURL.length());
					Log.d(TAG, "apkName:" + apkName);
					mSaveApkPath = mSavePath + apkName;
					fos = new FileOutputStream(mSaveApkPath);
					byte[] buffer = new byte[1024 * 10];
					int readLength = 0;
					// Each pass reads up to 10 KB and posts a progress update. Because one read
					// adds at most 10240 bytes, the 100000 gap is never reached and every read
					// posts. The loop also stops once mInterceptFlag is set.
					do {
						readLength = inputStream.read(buffer);
						numRead += readLength;
						if(numRead == mLength){ //数据加载完毕
							mProgress = numRead;
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}else if(numRead < mProgress + 100000){
							mProgress = numRead;
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
						//读到流末尾即下载完成
						if (readLength <= 0) {
							result = DOWN_OVER;
							break;
						}
						fos.write(buffer, 0, readLength);
					} while(!mInterceptFlag); //中断下载
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The streams and the connection are closed whether the loop ended normally,
					// by cancel or by an exception.
					try {
						if (fos != null) fos.close();
						if (inputStream != null) inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null) conn.disconnect();
				}
				//取消时已回调CANCEL，不再回调失败或完成，并删除下载的文件
				if (mInterceptFlag) {
					if (mSaveApkPath != null) new File(mSaveApkPath).delete();
					return;
				}
				mHandler.sendEmptyMessage(result);
			};
		}.start();
	}
	
	/**
	 *取消按钮点击事件
	 */
	private View.OnClickListener mOnClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The flag is set before the listener runs, so the worker stops at its next loop check
			// even though the listener dismisses this dialog.
			mInterceptFlag = true;
			mOnDownloadDialogListener.onDownloadDialogState(OnDownloadDialogListener.CANCEL);
		}
	};
	
	/**
	 * FAIL and CANCEL arrive through onDownloadDialogState. Success comes through onDownloadFinish
	 * with the saved path, not as a FINISH state.
	 */
	public interface OnDownloadDialogListener{
		int FAIL = 1;
		int CANCEL = 2;
		int FINISH = 3;
		void onDownloadDialogState(int state);
		void onDownloadFinish(String fileSavePath);
	}
}
