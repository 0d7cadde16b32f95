/*
 * Keeps a process-wide set of activities so they can be finished together. Activities join with
 * addActivity and leave with removeActivity. exit finishes every registered activity, and
 * finishOthers finishes each one whose local class name differs from the given name. The set is
 * static, and finishing follows HashSet iteration order, which is not defined.
 */
package cn.fenvatro.hologram.manager;

import android.app.Activity;

import cn.fenvatro.common.Logger;
import cn.fenvatro.hologram.base.FawBaseActivity;

import java.util.HashSet;
import java.util.Iterator;

public class FawActivityManager {

	private static final String TAG = FawActivityManager.class.getSimpleName();
	private static FawActivityManager instance = new FawActivityManager();
	/**
	 * Shared through the single instance. A HashSet ignores a second add of the same activity, so
	 * registering twice has no effect.
	 */
	private static HashSet<Activity> hashSet = new HashSet<Activity>();

	private FawActivityManager() {
	}

	public static FawActivityManager getInstance() {
		return instance;
	}

	public void addActivity(Activity a) {
		try {
			Logger.d(TAG, "addActivity "+a.getLocalClassName());
			hashSet.add(a);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void exit() {
		try {
			Iterator<Activity> iterator = hashSet.iterator();
			// Activities are finished here but stay in the set until removeActivity is called for
			// them.
			for (; iterator.hasNext();) {
				Activity a = iterator.next();
				if (a != null) {
					Logger.d(TAG, "exit activity "+a.getLocalClassName());
					a.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeActivity(FawBaseActivity a ) {
		try {
			Logger.d(TAG, "removeActivity "+a.getLocalClassName());
			hashSet.remove( a );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void finishOthers(String except){
		try {
			Iterator<Activity> iterator = hashSet.iterator();
			for (; iterator.hasNext();) {
				Activity a = iterator.next();
				if (a != null ) {
					// getLocalClassName gives the name relative to the app package, so except must
					// be in that form.
					if(!a.getLocalClassName().equals(except)){
						Logger.d(TAG, "fnish others activity "+a.getLocalClassName());
						a.finish();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
