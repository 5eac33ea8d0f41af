/*
 * Configures the app at startup as the paid or the lite flavor, depending on whether the package
 * name contains "paid". It sets Const flags, the icon and the license key, and generates the
 * Facebook hash for that flavor. AATKit is initialized in both flavors, but banner and fullscreen
 * placements are created only when Const.AATKIT is true. The class also holds a list of Facebook
 * users that other screens can share through the Application object.
 */
package com.brasavo.soccerquiz.application;

import android.app.Application;

import com.facebook.model.GraphUser;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.PlacementSize;
import com.brasavo.soccerquiz.R;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.LogUtils;
import com.brasavo.soccerquiz.utils.Utils;

import java.util.List;

public class SoccerQuizApplication extends Application {
	
	/**
	 * The placement ids stay -1 unless the lite branch creates placements.
	 */
	private int bannerPlacementId = -1;
	private int fullscreenPlacementId = -1;
	
	private List<GraphUser> selectedUsers;
	  
	  
    public List<GraphUser> getSelectedUsers() {
      return selectedUsers;
    }
  
    
    public void setSelectedUsers(List<GraphUser> users) {
      selectedUsers = users;
    }
    
	@Override
	public void onCreate() {		
		super.onCreate();
		String PACKAGE = getApplicationContext().getPackageName();
		LogUtils.d("Package", PACKAGE);
			
		// The flavor is chosen by a substring match on the package name.
		if (PACKAGE.contains("paid")) {
			Utils.generateFacebookHash(this, "paid");
			Const.AATKIT = false;
			Const.APP_ICON = R.drawable.launcher;
			Const.PUBLIC_KEY = "YOUR_PAID_LICENSE_PUBLIC_KEY";	
		} else {
			Utils.generateFacebookHash(this, "lite");
			Const.AATKIT = true;
			Const.APP_ICON = R.drawable.launcher_lite;
			Const.PUBLIC_KEY = "YOUR_LITE_LICENSE_PUBLIC_KEY";
		}
		
		// AATKit init and promo run for both flavors.
		AATKit.init(this, null);		
		
		AATKit.enablePromo();

		if(Const.AATKIT) {
			bannerPlacementId = AATKit.createPlacement("Banner", PlacementSize.Banner320x53);		
			fullscreenPlacementId = AATKit.createPlacement("fullscreen", PlacementSize.Fullscreen);
		}
	}

	
    public int getBannerPlacementId() {
        return bannerPlacementId;
    }
	
    public int getFullscreenPlacementId() {
        return fullscreenPlacementId;
    }
}
