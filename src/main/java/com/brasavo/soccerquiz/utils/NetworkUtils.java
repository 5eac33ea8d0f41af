/*
 * Downloads question packages from the server into the local database and reports the player's
 * inventory to the server. getQuestions chains two API calls through NetworkHelper callbacks. The
 * package-list reply decides which packages are newer than the stored update time and clears their
 * catalog rows. A second request then fetches those codes and inserts each question. Static fields
 * carry the list reply, the fetch reply, the code list and the progress dialog from one callback
 * to the next. Global's question-pack flag marks a finished run, so later runs can skip the
 * update.
 */
package com.brasavo.soccerquiz.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brasavo.soccerquiz.R;
import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.dialog.DialogHelper;
import com.brasavo.soccerquiz.dialog.DialogHelperInterface;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.network.NetworkHelperInterface;
import com.brasavo.soccerquiz.network.json.JSONBuilder;
import com.brasavo.soccerquiz.network.response.FetchPackageResponse;
import com.brasavo.soccerquiz.network.response.GetPackagesResponse;
import com.brasavo.soccerquiz.network.response.Response;
import com.brasavo.soccerquiz.singleton.Global;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {
	
	/**
	 * Replies kept between the two callbacks; being static, a second concurrent getQuestions call
	 * overwrites them.
	 */
	static GetPackagesResponse mGetPackageResponse = null;
	static FetchPackageResponse mFetchPackageResponse = null;
	
	/**
	 * Codes of the packages newer than the stored update time, filled in the first callback and
	 * sent by the second request.
	 */
	static ArrayList<String> mPackageList = null;
	
	/**
	 * Dialog of the most recent call; it is dismissed from the callbacks only when dismissDialog
	 * is true.
	 */
	static ProgressDialog mProgressDialog = null;
	
	public static void getQuestions(final Context context, final PrefsManager prefsManager, final DBAdapter dbAdapter, ProgressDialog progressDialog, final boolean dismissDialog, boolean isQuestionPackUpdated){
		
		final NetworkHelper networkHelper = new NetworkHelper();
		final JSONBuilder jsonBuilder = new JSONBuilder();
		
		mProgressDialog = progressDialog;
		
		// The update is skipped only when both the global flag and the argument are true. For
		// example, flag true and argument false still runs a full update.
		if(!(Global.getInstance().isQuestionPackUpdated() && isQuestionPackUpdated)){
		
			// Without a connection the dialog stays hidden, but the request below is still sent.
			if(mProgressDialog != null && NetworkUtils.isNetworkAvailable(context)){
				mProgressDialog.show();
			}
			
			jsonBuilder.setUserID(prefsManager.getUserID());
			
			// First request the package list, then fetch the packages that are newer than the last update
			networkHelper.sendApiRequest(context, new NetworkHelperInterface() {
				
				@Override
				public String[] getApiInputParams() {
					return jsonBuilder.buildGetPackagesJSON();
				}
				
				@Override
				public void apiResultAction(JSONObject apiObject) {
					
					Response responseGet = new Response("getPackages", apiObject); 
					try {
						mGetPackageResponse = (GetPackagesResponse) responseGet.getResponse();
					} catch (JSONException e1) {
					}
					
					// No reply or an unreadable one: nothing is changed, and a later call asks again.
					if(mGetPackageResponse == null){
						if(dismissDialog){
							mProgressDialog.dismiss();
						}
						return;
					}
					
					mPackageList = new ArrayList<String>();
					
					dbAdapter.open();
					
					for(GetPackagesResponse.Package pack : mGetPackageResponse.getPackages()){
						// The stored time is written in seconds after a successful fetch and
						// defaults to 0, so on a first run every listed package counts as new.
						if(pack.getTimestamp() > prefsManager.getQuestionUpdateTimestamp()){
							// A Current package clears that whole catalog, while any other catalog
							// only loses unanswered Basic questions. These deletions happen before
							// the fetch, so a failed fetch leaves the rows removed until a later
							// run inserts them.
							if(pack.getCatalog().equals("Current")){
								dbAdapter.deleteQuestionsFromCatalog(Const.CATALOG_CURRENT_NUMBER);
							} else {
								dbAdapter.deleteUnAnsweredQuestionsFromCatalog(Const.CATALOG_BASIC_NUMBER);
							}
							mPackageList.add(pack.getCode());
						}
					}
					
					dbAdapter.close();
					
					// Only an empty list takes this branch. A non-empty list with nothing newer
					// still sends the fetch below with an empty code list.
					if(mGetPackageResponse.getPackages().size() == 0){
						DialogHelper dh = new DialogHelper(context);
						dh.setTitle(context.getResources().getString(R.string.dialog_errorTitle));
						dh.setContent(context.getResources().getString(R.string.dialog_noPackages));
						dh.setButtonTitle(context.getResources().getString(R.string.dialog_ok));
						dh.showDialog(new DialogHelperInterface() {
							
							@Override
							public void onClick() {
								
							}
						});
						
						if(dismissDialog){
							mProgressDialog.dismiss();
						}
						
						Global.getInstance().setQuestionPackUpdated(true);
					} else {
						
						networkHelper.sendApiRequest(context, new NetworkHelperInterface() {
							
							@Override
							public String[] getApiInputParams() {
								return jsonBuilder.buildFetchPackageJSON(mPackageList);
							}
							
							@Override
							public void apiResultAction(JSONObject apiObject) {
								
								Response response = new Response("fetchPackage", apiObject); 
								try {
									mFetchPackageResponse = (FetchPackageResponse) response.getResponse();
								} catch (JSONException e1) {
								}

								// A null reply shows neither the imported questions nor an error
								// dialog, yet the dialog is still dismissed and the flag set
								// below.
								if(mFetchPackageResponse != null){
									if(!mFetchPackageResponse.isError()){
										
										dbAdapter.open();
										
										JSONArray jsonArray = null;
										
										int i = 0;
										for(FetchPackageResponse.Package pack : mFetchPackageResponse.getPackages()){
											
											try {
												jsonArray = pack.getContent();
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
												continue;
											} catch (JSONException e) {
												e.printStackTrace();
												continue;
											}
											
											JSONObject jsonObject = null;
											int jsonArraySize = jsonArray.length();
											
											String catalog = null;
											for (i = 0; i < jsonArraySize; i++) {
												
												try {
													jsonObject = jsonArray.getJSONObject(i);
													
													// The catalog name is not in the fetched package, so
													// it is taken from the earlier list reply by
													// matching code to name; with several matches the
													// last one wins.
													for(GetPackagesResponse.Package p : mGetPackageResponse.getPackages()){
														if(pack.getName().equals(p.getCode())){
															catalog = p.getCatalog();
														}
													}
														
													// If any of these keys is missing, a JSONException
													// skips just that question, and the rest of the
													// package is still imported.
													dbAdapter.createQuestion(jsonObject.getString("question"), jsonObject.getString("answer_right"), jsonObject.getString("answer_wrong_1"), jsonObject.getString("answer_wrong_2"), jsonObject.getString("answer_wrong_3"), NetworkUtils.getCatalogNumberFromString(catalog), pack.getName(), jsonObject.getInt("level"));
												} catch (JSONException e) {
													continue;
												}				
											}
										}
										
										dbAdapter.close();
										
										// Written only after a non-error fetch, so packages from a
										// failed fetch stay newer than this time and are requested
										// again.
										prefsManager.setQuestionUpdateTimestamp(System.currentTimeMillis() / 1000L);
									} else {
										DialogHelper dh = new DialogHelper(context);
										dh.setTitle(mFetchPackageResponse.getCode());
										dh.setContent(mFetchPackageResponse.getMessage());
										dh.setButtonTitle(context.getResources().getString(R.string.dialog_ok));
										dh.showDialog(new DialogHelperInterface() {
											
											@Override
											public void onClick() {
												
											}
										});
									}
								}
								
								
								if(dismissDialog){
									mProgressDialog.dismiss();
								}
								
								// Set whatever the outcome, so a later call whose argument is true
								// skips the update.
								Global.getInstance().setQuestionPackUpdated(true);
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * Sends jokers, coins and the Facebook id for the stored user; the reply is ignored. The
	 * values are read when the helper asks for parameters, not when this method is called.
	 */
	public static void updateInventory(final Context context, final PrefsManager prefsManager){
		
		NetworkHelper networkHelper = new NetworkHelper();
		final JSONBuilder jsonBuilder = new JSONBuilder();
		jsonBuilder.setUserID(prefsManager.getUserID());
		networkHelper.sendApiRequest(context, new NetworkHelperInterface() {
			
			@Override
			public String[] getApiInputParams() {
				return jsonBuilder.buildUpdateInventoryJSON(prefsManager.getJokers(), prefsManager.getLiteCoins(), prefsManager.getFacebookID());
			}
			
			@Override
			public void apiResultAction(JSONObject apiObject) {
				
			}
		});
		
	}
	
	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the service or its
	 * list is null or nothing is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
              NetworkInfo[] info = connectivity.getAllNetworkInfo();
              if (info != null)
                    for (int i = 0; i < info.length; i++)
                          if (info[i].getState() == NetworkInfo.State.CONNECTED)
                          {
                                return true;
                          }
 
        }
        return false;
    }
	
	/**
	 * Matching is exact and case-sensitive. For example, "basic" or any other name returns 0.
	 */
	static int getCatalogNumberFromString(String catalog){
		if(catalog.equals("Basic")){
			return Const.CATALOG_BASIC_NUMBER;
		} else if(catalog.equals("Current")){
			return Const.CATALOG_CURRENT_NUMBER;
		} else return 0;
	}
}
