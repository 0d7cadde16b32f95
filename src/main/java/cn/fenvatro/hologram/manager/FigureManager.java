/*
 * Holds figure state shared across screens in an enum singleton: the last fetched figure list, a
 * photo path, an add-or-modify mode and the id of the figure being edited. getFigures fetches the
 * list for LoginManager's car id and pushes it to the one registered listener. getFiguresListener
 * sends the result to a listener the caller supplies instead. useFigure posts a chosen figure to
 * the server and reports the outcome as a toast. Results pass through RxUtil.io2main before the
 * subscribers run.
 */
package cn.fenvatro.hologram.manager;

import android.content.Context;

import cn.fenvatro.common.Logger;
import cn.fenvatro.common.utils.ToastUtils;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.bean.RequestFigure;
import cn.fenvatro.hologram.module.figure.model.FigureInfo;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.net.Response;
import cn.fenvatro.hologram.net.ResponseTransformer;
import cn.fenvatro.hologram.utils.RxUtil;
import cn.fenvatro.hologram.utils.SpUtils;
import cn.fenvatro.hologram.utils.UIUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public enum FigureManager {

	INS;

	public static final int MODE_ADD=0;
	public static final int MODE_MOTIFY=1;
	private static final String TAG = FigureManager.class.getSimpleName();
	/**
	 * setFigureInfo stores the reference it is given. FigureActivity keeps the list returned by
	 * getFigureInfo and removes entries from it, so both sides see the same object.
	 */
	private List<FigureInfo> mFigureInfos;
	public String photoPath;
	/**
	 * Starts as MODE_ADD. FigureActivity switches it to MODE_MOTIFY after a figure file downloads.
	 */
	private int mode = MODE_ADD;

	/**
	 * Holds a figure id, which FigureActivity sets from fig.id.
	 */
	private int currentFigure;

	public List<FigureInfo> getFigureInfo() {
		return mFigureInfos;
	}




	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}


	public int getCurrentFigure() {
		return currentFigure;
	}

	public void setCurrentFigure(int currentFigure) {
		this.currentFigure = currentFigure;
	}

	public void setFigureInfo(List<FigureInfo> figureInfos){
		mFigureInfos=figureInfos;
	}

	public void init() {
		loadCache();
	}

	private void loadCache() {
		
	}

	public void getFigures(){
		NetWorkManager.getRequest().getFigures(LoginManager.INS.getCarId())
				.compose(ResponseTransformer.<List<FigureInfo>>handleResult())
				.compose(RxUtil.<List<FigureInfo>>io2main())
				.subscribe(new Consumer<List<FigureInfo>>() {
					@Override
					public void accept(List<FigureInfo> figureInfos) throws Exception {
						setFigureInfo(figureInfos);
						notifyFigureChange( mFigureInfos );
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						Logger.d("figure","当前没有形象");
						// On failure the list cached before the call is passed on unchanged, and
						// that list is null if nothing was stored yet.
						notifyFigureChange( mFigureInfos );
					}
				});
	}


	public void getFiguresListener(final OnFigureListener listener){
		NetWorkManager.getRequest().getFigures(LoginManager.INS.getCarId())
				.compose(ResponseTransformer.<List<FigureInfo>>handleResult())
				.compose(RxUtil.<List<FigureInfo>>io2main())
				.subscribe(new Consumer<List<FigureInfo>>() {
					@Override
					public void accept(List<FigureInfo> figureInfos) throws Exception {
						setFigureInfo(figureInfos);
						listener.onFigureChange(figureInfos);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						Logger.d("figure","当前没有形象");
						// Unlike getFigures, a failure gives the listener null rather than the
						// cached list, and the cache stays as it was.
						listener.onFigureChange(null);
					}
				});
	}


	public interface OnFigureListener{
		void onFigureChange(List<FigureInfo> infoList);
	}

	/**
	 * Only one listener is kept, so a later setOnFigureListener replaces the earlier one.
	 */
	public OnFigureListener listener;


	public void setOnFigureListener(OnFigureListener listener) {
		this.listener = listener;
	}

	private void notifyFigureChange(List<FigureInfo> figureInfos){
		if(listener!=null){
			listener.onFigureChange(figureInfos);
		}
	}

	public String getDownloadFigure(){
		// FigureActivity removes this key and deletes the file when the last figure is deleted.
		return SpUtils.getString("figure_local_path");
	}


	/**
	 * Returns the Disposable so the caller can dispose it with its own lifecycle. FigureActivity
	 * passes it to addDispose.
	 */
	public Disposable useFigure(final Context context, int id, RequestFigure requestFigure){
		// For example, id 42 gives "/api/model/42". FigureActivity uses the same path form for
		// deletion.
		String url="/api/model/"+id;
		return NetWorkManager.getRequest().useFigure(url,requestFigure)
				.compose(RxUtil.<Response>io2main())
				.subscribe(new Consumer<Response>() {
					@Override
					public void accept(Response response) throws Exception {
						Logger.d(TAG,"use success ");
						// The response skips ResponseTransformer here, so a server-side failure
						// arrives in this branch and its desc is shown.
						if(response.isSuccess()){
							ToastUtils.makeToast(context, UIUtils.getString(R.string.sysn_ok));
						}else{
							ToastUtils.makeToast(context,response.getDesc());
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						Logger.d(TAG,"use fail "+throwable.getMessage());
						ToastUtils.makeToast(context,throwable.getMessage());
					}
				});
	}
}
