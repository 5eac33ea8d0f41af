/*
 * Wraps one private SharedPreferences file holding the app's settings, counters and identities as
 * getter and setter pairs, one pair per key. Each setter writes with commit(), which blocks until
 * the value is stored and returns whether the write succeeded. Each getter returns a fixed default
 * when the key was never written. The background is kept as a "WIDTHxHEIGHT" string, with a
 * sentinel default meaning none has been chosen.
 */
package com.brasavo.soccerquiz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class PrefsManager {
	
	private Context mContext = null;
	private SharedPreferences mPrefs = null;

	public PrefsManager(Context context) {
		mContext = context;
		// Every instance opens the same named file, so values written through one instance are
		// seen by all others.
		mPrefs = mContext.getSharedPreferences("com.brasavo.soccerquiz.PREFS", Context.MODE_PRIVATE);
	}
	
	/**
	 * The leaderboard cache, in the app's private files where no other app can write it.
	 */
	public File getLeaderboardsFile(){
		return new File(mContext.getFilesDir(), "lb");
	}
	
	public boolean isBackgroundSet(){
		// Set means the stored value differs from the sentinel. For example, after
		// setBackground(720, 1280) the value is "720x1280" and this returns true.
		return !mPrefs.getString("com.brasavo.soccerquiz.BACKGROUND_NAME", "com.brasavo.soccerquiz.BACKGROUND_DEFAULT_VALUE").equals("com.brasavo.soccerquiz.BACKGROUND_DEFAULT_VALUE");
	}
	
	public boolean setBackground(int width, int height){
		// Only the size is stored. A false return means commit failed, and the previous value
		// stays in place.
		return mPrefs.edit().putString("com.brasavo.soccerquiz.BACKGROUND_NAME", Integer.toString(width) + "x" + Integer.toString(height)).commit();
	}
	
	public String getBackground(){
		// Returns the sentinel string when nothing is set; callers tell that case apart with
		// isBackgroundSet.
		return mPrefs.getString("com.brasavo.soccerquiz.BACKGROUND_NAME", "com.brasavo.soccerquiz.BACKGROUND_DEFAULT_VALUE");
	}
	
	public boolean setAnimationEnable(boolean enable){
		return mPrefs.edit().putBoolean("com.brasavo.soccerquiz.ANIMATION_ENABLE", enable).commit();
	}
	
	public boolean isAnimationEnable(){
		// Animation defaults to off, while leaderboards, sound and push notifications default to
		// on.
		return mPrefs.getBoolean("com.brasavo.soccerquiz.ANIMATION_ENABLE", false);
	}
	
	public boolean setLeaderboardsEnable(boolean enable){
		return mPrefs.edit().putBoolean("com.brasavo.soccerquiz.LEADERBOARDS_ENABLE", enable).commit();
	}
	
	public boolean isLeaderboardsEnable(){
		return mPrefs.getBoolean("com.brasavo.soccerquiz.LEADERBOARDS_ENABLE", true);
	}
	
	public boolean setSoundEnable(boolean enable){
		return mPrefs.edit().putBoolean("com.brasavo.soccerquiz.SOUND_ENABLE", enable).commit();
	}
	
	public boolean isSoundEnable(){
		return mPrefs.getBoolean("com.brasavo.soccerquiz.SOUND_ENABLE", true);
	}
	
	public boolean setPushNotificationEnable(boolean enable){
		return mPrefs.edit().putBoolean("com.brasavo.soccerquiz.PUSH_NOTIFICATION_ENABLE", enable).commit();
	}
	
	public boolean isPushNotificationEnable(){
		return mPrefs.getBoolean("com.brasavo.soccerquiz.PUSH_NOTIFICATION_ENABLE", true);
	}
	
	public boolean setMatchCount(int match){
		return mPrefs.edit().putInt("com.brasavo.soccerquiz.MATCH_COUNT", match).commit();
	}
	
	public int getMatchCount(){
		// The count starts at 1, not 0, when never written.
		return mPrefs.getInt("com.brasavo.soccerquiz.MATCH_COUNT", 1);
	}
	
	public boolean setQuestionUpdateTimestamp(long timestamp){
		// NetworkUtils stores seconds here and compares package timestamps against this value.
		return mPrefs.edit().putLong("com.brasavo.soccerquiz.QUESTION_UPDATE_TIMESTAMP", timestamp).commit();
	}
	
	public long getQuestionUpdateTimestamp(){
		// The default 0 makes every listed package count as new on the first update.
		return mPrefs.getLong("com.brasavo.soccerquiz.QUESTION_UPDATE_TIMESTAMP", 0L);
	}
	
	public boolean setDeviceID(String deviceID){
		return mPrefs.edit().putString("com.brasavo.soccerquiz.DEVICE_ID", deviceID).commit();
	}
	
	public String getDeviceID(){
		// An empty string stands for an unset id here and in the other string getters.
		return mPrefs.getString("com.brasavo.soccerquiz.DEVICE_ID", "");
	}
	
	public boolean setAppVersion(int appVersion){
		return mPrefs.edit().putInt("com.brasavo.soccerquiz.APP_VERSION", appVersion).commit();
	}
	
	public int getAppVersion(){
		// Integer.MIN_VALUE as the default lets callers tell "never stored" apart from any real
		// version number.
		return mPrefs.getInt("com.brasavo.soccerquiz.APP_VERSION", Integer.MIN_VALUE);
	}
	
	public boolean setUserID(String userID){
		return mPrefs.edit().putString("com.brasavo.soccerquiz.USER_ID", userID).commit();
	}
	
	public String getUserID(){
		return mPrefs.getString("com.brasavo.soccerquiz.USER_ID", "");
	}
	
	public boolean setJokers(int jokers){
		return mPrefs.edit().putInt("com.brasavo.soccerquiz.JOKER_COUNT", jokers).commit();
	}
	
	public int getJokers(){
		// Jokers and coins default to 0 and are sent to the server by
		// NetworkUtils.updateInventory.
		return mPrefs.getInt("com.brasavo.soccerquiz.JOKER_COUNT", 0);
	}
	
	public boolean setLiteCoins(int liteCoins){
		return mPrefs.edit().putInt("com.brasavo.soccerquiz.LITE_COINS_COUNT", liteCoins).commit();
	}
	
	public int getLiteCoins(){
		return mPrefs.getInt("com.brasavo.soccerquiz.LITE_COINS_COUNT", 0);
	}
	
	public boolean setUsername(String username){
		return mPrefs.edit().putString("com.brasavo.soccerquiz.USERNAME", username).commit();
	}
	
	public String getUsername(){
		return mPrefs.getString("com.brasavo.soccerquiz.USERNAME", "");
	}
	
	public boolean setFacebookID(String facebookID){
		return mPrefs.edit().putString("com.brasavo.soccerquiz.FACEBOOK_ID", facebookID).commit();
	}
	
	public String getFacebookID(){
		return mPrefs.getString("com.brasavo.soccerquiz.FACEBOOK_ID", "");
	}
	
	public boolean setQuestionPackCount(int questionPackCount){
		return mPrefs.edit().putInt("com.brasavo.soccerquiz.QUESTION_PACK_COUNT", questionPackCount).commit();
	}
	
	public int getQuestionPackCount(){
		return mPrefs.getInt("com.brasavo.soccerquiz.QUESTION_PACK_COUNT", 0);
	}
	
	public boolean setChallengeCount(int challengeCount){
		return mPrefs.edit().putInt("com.brasavo.soccerquiz.CHALLENGE_COUNT", challengeCount).commit();
	}
	
	public int getChallengeCount(){
		return mPrefs.getInt("com.brasavo.soccerquiz.CHALLENGE_COUNT", 0);
	}
	
	public boolean setPlayActivityEnterCount(int enterCount){
		return mPrefs.edit().putInt("com.brasavo.soccerquiz.PLAY_ACTIVITY_ENTER_COUNT", enterCount).commit();
	}
	
	public int getPlayActivityEnterCount(){
		return mPrefs.getInt("com.brasavo.soccerquiz.PLAY_ACTIVITY_ENTER_COUNT", 0);
	}
	
	public boolean setQuestionPackFirstTime(boolean questionPackFirstTime){
		return mPrefs.edit().putBoolean("com.brasavo.soccerquiz.QUESTION_PACK_FIRST_TIME", questionPackFirstTime).commit();
	}
	
	public boolean isQuestionPackFirstTime(){
		// Defaults to false until something calls the setter.
		return mPrefs.getBoolean("com.brasavo.soccerquiz.QUESTION_PACK_FIRST_TIME", false);
	}
		
}
