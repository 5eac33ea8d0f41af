package com.brasavo.soccerquiz.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brasavo.soccerquiz.singleton.Global;
import com.intentsoftware.addapptr.AATKit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	// Plain screen backgrounds: a dark pitch green, and a darker one for the splash screen
	private final static int BACKGROUND_COLOR = Color.parseColor("#1E5B2E");
	private final static int SPLASH_SCREEN_COLOR = Color.parseColor("#12381C");

	/**
	 * Forward navigation: the content slides out to the left, then the next screen starts and this
	 * one finishes. A null intent only finishes this screen.
	 */
	public static void startActivityWithAnimationLeft(Activity activity, LinearLayout content, Intent intent) {
		startActivityWithAnimation(activity, content, intent, -1);
	}

	/**
	 * Back navigation: the content slides out to the right, then the next screen starts and this
	 * one finishes. A null intent only finishes this screen.
	 */
	public static void startActivityWithAnimationRight(Activity activity, LinearLayout content, Intent intent) {
		startActivityWithAnimation(activity, content, intent, 1);
	}

	private static void startActivityWithAnimation(final Activity activity, LinearLayout content, final Intent intent, int direction) {
		if (!new PrefsManager(activity).isAnimationEnable()) {
			startActivity(activity, intent);
			return;
		}
		Animation slide = new TranslateAnimation(0, direction * content.getWidth(), 0, 0);
		slide.setDuration(Const.ACTIVITY_SLIDE_ANIMATION_DURATION);
		slide.setFillAfter(true);
		slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startActivity(activity, intent);
			}
		});
		content.startAnimation(slide);
	}

	private static void startActivity(Activity activity, Intent intent) {
		if (intent != null) {
			activity.startActivity(intent);
			activity.overridePendingTransition(0, 0);
		}
		activity.finish();
	}

	/**
	 * Returns the dialog unshown. Callers call show() themselves.
	 */
	public static ProgressDialog getProgressDialog(Context context, int titleRes, int messageRes, boolean cancelable) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(titleRes);
		progressDialog.setMessage(context.getString(messageRes));
		progressDialog.setCancelable(cancelable);
		return progressDialog;
	}

	/**
	 * Sets the screen background. It is made once, for the display size stored in the prefs, and
	 * kept in Global for every later screen.
	 */
	public static void loadBackground(PrefsManager prefsManager, Activity activity, RelativeLayout layout) {
		if (Global.getInstance().getBackground() == null) {
			storeDisplaySize(prefsManager, activity);
			Global.getInstance().setBackground(new ColorDrawable(BACKGROUND_COLOR));
		}
		layout.setBackgroundDrawable(Global.getInstance().getBackground());
	}

	public static void loadSplashScreen(PrefsManager prefsManager, Activity activity, RelativeLayout layout) {
		storeDisplaySize(prefsManager, activity);
		layout.setBackgroundColor(SPLASH_SCREEN_COLOR);
	}

	private static void storeDisplaySize(PrefsManager prefsManager, Activity activity) {
		if (!prefsManager.isBackgroundSet()) {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			prefsManager.setBackground(metrics.widthPixels, metrics.heightPixels);
		}
	}

	/**
	 * Logs the key hash of the app's signature (SHA, base64), as Facebook asks for it.
	 */
	public static void generateFacebookHash(Context context, String name) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				LogUtils.d("KeyHash " + name, Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) {
			LogUtils.e("KeyHash " + name, e.toString());
		}
	}

	public static void addPlacementView(FrameLayout frameLayout, int placementId) {
		removePlacementView(placementId);
		frameLayout.addView(AATKit.getPlacementView(placementId));
	}

	public static void removePlacementView(int placementId) {
		View placementView = AATKit.getPlacementView(placementId);
		if (placementView.getParent() != null)
			((ViewGroup) placementView.getParent()).removeView(placementView);
	}

	/**
	 * @param seconds Unix time in seconds
	 */
	public static String getDate(long seconds) {
		return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(seconds * 1000L));
	}

	/**
	 * @param seconds a span of time in seconds, shown as hours and minutes, e.g. 7260 is "02:01"
	 */
	public static String getHoursMinutes(long seconds) {
		return String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds % 3600 / 60);
	}

	/**
	 * On a write error the bytes written so far are returned, and reading them back fails.
	 */
	public static byte[] serializeObject(Object object) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(object);
			out.close();
		} catch (IOException e) {
			LogUtils.e("serializeObject", e.toString());
		}
		return bos.toByteArray();
	}

	@SuppressWarnings("unchecked")
	public static <T> T deserializeObject(byte[] bytes) throws IOException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return (T) in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}
}
