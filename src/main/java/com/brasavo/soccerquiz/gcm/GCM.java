package com.brasavo.soccerquiz.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.LogUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;

/**
 * Registers the device for push messages. The registration ID is stored as the device ID, which
 * the login sends, and the callback is told on the UI thread once it is there.
 */
public class GCM {

	private static final String TAG = "GCM";

	private Activity mActivity;
	private PrefsManager mPrefsManager;
	private GCMCallback mCallback;

	public GCM(Activity activity, PrefsManager prefsManager, GCMCallback callback) {
		mActivity = activity;
		mPrefsManager = prefsManager;
		mCallback = callback;
	}

	public void registerGCM() {
		String regId = GCMRegistrar.register(mActivity, Const.GOOGLE_PROJECT_ID);
		LogUtils.d(TAG, "Registration ID: " + regId);
		mPrefsManager.setDeviceID(regId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCallback.onGetRegID();
			}
		});
	}

	/**
	 * @return the versionCode of the installed package
	 */
	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
