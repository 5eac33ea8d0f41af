/*
 * Splash screen: it draws the stored splash background and resets the rating dialog's launch
 * counter when the app version has changed. It then schedules the move to MainActivity after
 * Const.SPLASH_SCREEN_TIME. mHandler holds that pending move so onDestroy can cancel it. AATKit's
 * lifecycle hooks run in onResume and onPause, and when Const.AATKIT is set, placement reload and
 * Facebook app activation run there too.
 */
package com.brasavo.soccerquiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.AppEventsLogger;
import com.intentsoftware.addapptr.AATKit;
import com.brasavo.soccerquiz.application.SoccerQuizApplication;
import com.brasavo.soccerquiz.gcm.GCM;
import com.brasavo.soccerquiz.utils.AppBaseActivity;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;

public class SplashScreenActivity extends AppBaseActivity {

	// Data member
	private PrefsManager mPrefsManager;
	/**
	 * Kept as a field so onDestroy can remove the delayed handoff it posted.
	 */
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		
		// SharedPreferences
		mPrefsManager = new PrefsManager(this);
		
        Utils.loadSplashScreen(
                mPrefsManager, 
                this, 
               (RelativeLayout)findViewById(R.id.linearLayoutBackground));
        
		// On first run or after an update, the new version is stored and "LaunchCount" is zeroed,
		// so the rating counter starts over. commit writes synchronously.
		if(mPrefsManager.getAppVersion() != GCM.getAppVersion(this)){
			mPrefsManager.setAppVersion(GCM.getAppVersion(this));

			SharedPreferences prefs = getSharedPreferences("AppRateDialog", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("LaunchCount", 0); //Reset Launch Counter
			editor.commit();
		}
        
		// The handoff to MainActivity runs 5000 ms after onCreate, unless the screen is left first.
		mHandler = new Handler();
	    mHandler.postDelayed(new Runnable() {

	        @Override
	        public void run() {	
	        	Utils.startActivityWithAnimationRight(
						SplashScreenActivity.this, 
						(LinearLayout) findViewById(R.id.linearLayoutContent),
						new Intent(SplashScreenActivity.this, MainActivity.class));

	        }
	    }, Const.SPLASH_SCREEN_TIME);
	}
	@Override
	protected void onResume() {
		
		super.onResume();
	    
		//Addapptr Call
		AATKit.onActivityResume(this);
		
		// AATKit's resume hook above always runs; placement reload and Facebook app activation run
		// only when Const.AATKIT is set.
		if(Const.AATKIT){
			int fullscreenPlacementId = ((SoccerQuizApplication)getApplication()).getFullscreenPlacementId();
			AATKit.startPlacementAutoReload(fullscreenPlacementId);
			
			//FB Analitics
			AppEventsLogger.activateApp(this, getResources().getString(R.string.app_id));
		}
	}
	
	@Override 
	protected void onPause() {
		// Stops the placement reload before AATKit's pause hook, the reverse order of onResume.
		if(Const.AATKIT){
			int fullscreenPlacementId = ((SoccerQuizApplication)getApplication()).getFullscreenPlacementId();
			AATKit.stopPlacementAutoReload(fullscreenPlacementId);
		}
		
		//Addapptr Call
		AATKit.onActivityPause(this);
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every callback posted to this handler, including the delayed
		// handoff, so MainActivity is not started after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
