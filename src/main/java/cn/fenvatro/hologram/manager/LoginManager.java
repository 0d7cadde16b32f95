/*
 * Keeps the signed-in user's info in an enum singleton. init rebuilds it from SpUtils keys, and
 * the car id and install description are read and written on it. While no info is set, each
 * accessor logs an error and then returns 0 or "", or does nothing.
 */
package cn.fenvatro.hologram.manager;

import cn.fenvatro.common.Logger;
import cn.fenvatro.hologram.bean.UserInfo;
import cn.fenvatro.hologram.utils.SpUtils;

public enum LoginManager {

	INS;

	private static final String TAG = LoginManager.class.getSimpleName();
	private UserInfo mUserInfo;

	public UserInfo getUserInfo() {
		return mUserInfo;
	}


	public void setUserInfo(UserInfo userinfo) {
		mUserInfo = userinfo;
	}

	public void init() {
		loadCache();
	}

	private void loadCache() {
		// A fresh UserInfo is built on each call, so fields not loaded here, such as carId and
		// installDesc, start from their defaults.
		UserInfo info=new UserInfo();
		info.token= SpUtils.getString("Authorization");
		info.refreshToken= SpUtils.getString("refresh_teken");
		info.uid= SpUtils.getInt("uid");
		info.phone= SpUtils.getString("mobile");
		setUserInfo(info);
	}

	public void setCarId(int id){
		if(mUserInfo!=null){
			mUserInfo.carId=id;
		}else{
			Logger.e(TAG,"mUserInfo empty");
		}
	}

	public String getCarDesc(){
		if(mUserInfo!=null){
			return mUserInfo.installDesc;
		}else{
			Logger.e(TAG,"mUserInfo empty");
			return "";
		}
	}

	public void setCarDesc(String installDesc){
		if(mUserInfo!=null){
			mUserInfo.installDesc=installDesc;
		}else{
			Logger.e(TAG,"mUserInfo empty");
		}
	}

	public int getCarId(){
		if(mUserInfo!=null){
			// 0 means no car has been chosen. It is still returned, and FigureManager sends it as
			// the car id in its figure requests.
			if(mUserInfo.carId==0){
				Logger.e(TAG,"getCarId zero 没有选择车型");
			}
			return mUserInfo.carId;
		}else{
			Logger.e(TAG,"mUserInfo empty");
			return 0;
		}
	}
}
