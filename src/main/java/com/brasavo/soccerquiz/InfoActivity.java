/*
 * Shows an info screen with three tabs (rules, terms and conditions, imprint) that swap one shared
 * title and HTML body inside a single content box. onCreate binds the views, loads the rules text
 * as the default and gives each tab its own listener. mChoice records the selected tab, so tapping
 * the tab that is already selected does nothing. When animations are enabled in preferences, the
 * header, tabs and content box fade in as a chain; otherwise they are shown at once. Back and the
 * menu button both open MainActivity, and onResume/onPause start and stop ad placement reloading
 * while Const.AATKIT is set.
 */
package com.brasavo.soccerquiz;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.intentsoftware.addapptr.AATKit;
import com.brasavo.soccerquiz.application.SoccerQuizApplication;
import com.brasavo.soccerquiz.utils.AnimationHelper;
import com.brasavo.soccerquiz.utils.AppBaseActivity;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;

public class InfoActivity extends AppBaseActivity implements OnClickListener {
	
	/**
	 * Selected tab: 1 rules, 2 terms and conditions, 3 imprint. It starts at 1 to match the rules
	 * text set in onCreate, so a first tap on the rules tab does no work.
	 */
	private int mChoice = 1;
	
	private LinearLayout mLinearLayoutRules;
	private LinearLayout mLinearLayoutTermsAndConditions;
	private LinearLayout mLinearLayoutImprint;
	private FrameLayout mFrameLayoutHeader;
	private LinearLayout mLinearLayoutTabs;
	private LinearLayout mLinearLayoutContentBox;
	private TextView mTextViewRules;
	private TextView mTextViewTermsAndConditions;
	private TextView mTextViewImprint;
	private TextView mTextViewContentBoxTitle;
	private TextView mTextViewContentBoxContent;
	private ImageButton mImageButtonMenu;
	
	private AnimationHelper mAnimationHelper;
	
	private Animation mFadeInHeader;
	private Animation mFadeInTabs;
	private Animation mFadeInContentBox;
	
	private PrefsManager mPrefsManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		
		mAnimationHelper = new AnimationHelper(this);
		mPrefsManager = new PrefsManager(this);
		
		Utils.loadBackground(mPrefsManager, this, (RelativeLayout) findViewById(R.id.linearLayoutBackground));	
		
		mLinearLayoutRules = (LinearLayout) findViewById(R.id.linearLayoutRules);
		mLinearLayoutTermsAndConditions = (LinearLayout) findViewById(R.id.linearLayoutTermsAndConditions);
		mLinearLayoutImprint = (LinearLayout) findViewById(R.id.linearLayoutImprint);
		mFrameLayoutHeader = (FrameLayout) findViewById(R.id.frameLayoutHeader);
		mLinearLayoutTabs = (LinearLayout) findViewById(R.id.linearLayoutTabs);
		mLinearLayoutContentBox = (LinearLayout) findViewById(R.id.linearLayoutContentBox);
		mTextViewRules = (TextView) findViewById(R.id.textViewRules);
		mTextViewTermsAndConditions = (TextView) findViewById(R.id.textViewTermsAndConditions);
		mTextViewImprint = (TextView) findViewById(R.id.textViewImprint);
		mTextViewContentBoxTitle = (TextView) findViewById(R.id.textViewContentBoxTitle);
		mTextViewContentBoxContent = (TextView) findViewById(R.id.textViewContentBoxContent);
		mImageButtonMenu = (ImageButton) findViewById(R.id.imageButtonMenu);
		
		// The rules content is set up front because mChoice begins at 1 and the rules listener
		// skips its update when that tab is already selected. Html.fromHtml turns markup in the
		// string resource into styled text.
		mTextViewContentBoxContent.setText(
				Html.fromHtml(getString(R.string.textView_rulesContent)));
		
		mImageButtonMenu.setOnClickListener(this);
		
		mLinearLayoutRules.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The guard skips redundant redraws. Each tab listener sets its own drawable to
				// the _1 variant and its label to #F2BC3A, and sets the other two to _0 and white.
				// All three listeners must be kept in step when these styles change.
				if(mChoice != 1){
					mChoice = 1;
					mLinearLayoutRules.setBackgroundResource(R.drawable.button_triple_left_1);
					mLinearLayoutTermsAndConditions.setBackgroundResource(R.drawable.button_triple_center_0);
					mLinearLayoutImprint.setBackgroundResource(R.drawable.button_triple_right_0);
					mTextViewRules.setTextColor(Color.parseColor("#F2BC3A"));
					mTextViewTermsAndConditions.setTextColor(Color.parseColor("#FFFFFF"));
					mTextViewImprint.setTextColor(Color.parseColor("#FFFFFF"));
					mTextViewContentBoxTitle.setText(R.string.textView_rulesTitle);
					mTextViewContentBoxContent.setText(Html.fromHtml(getString(R.string.textView_rulesContent)));
				}
			}
		});
		
		mLinearLayoutTermsAndConditions.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mChoice != 2){
					mChoice = 2;
					mLinearLayoutRules.setBackgroundResource(R.drawable.button_triple_left_0);
					mLinearLayoutTermsAndConditions.setBackgroundResource(R.drawable.button_triple_center_1);
					mLinearLayoutImprint.setBackgroundResource(R.drawable.button_triple_right_0);
					mTextViewRules.setTextColor(Color.parseColor("#FFFFFF"));
					mTextViewTermsAndConditions.setTextColor(Color.parseColor("#F2BC3A"));
					mTextViewImprint.setTextColor(Color.parseColor("#FFFFFF"));
					mTextViewContentBoxTitle.setText(R.string.textView_termsAndConditionsTitle);
					// Title and body are replaced together in every branch, so the box never pairs
					// one tab's title with another tab's text.
					mTextViewContentBoxContent.setText(Html.fromHtml(getString(R.string.textView_termsAndConditionsContent)));
				}
			}
		});
		
		mLinearLayoutImprint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mChoice != 3){
					mChoice = 3;
					mLinearLayoutRules.setBackgroundResource(R.drawable.button_triple_left_0);
					mLinearLayoutTermsAndConditions.setBackgroundResource(R.drawable.button_triple_center_0);
					mLinearLayoutImprint.setBackgroundResource(R.drawable.button_triple_right_1);
					mTextViewRules.setTextColor(Color.parseColor("#FFFFFF"));
					mTextViewTermsAndConditions.setTextColor(Color.parseColor("#FFFFFF"));
					mTextViewImprint.setTextColor(Color.parseColor("#F2BC3A"));
					mTextViewContentBoxTitle.setText(R.string.textView_imprintTitle);
					mTextViewContentBoxContent.setText(Html.fromHtml(getString(R.string.textView_imprintContent)));
				}
			}
		});
		
		// The animations are built from last to first because each call receives the view and
		// animation that follow it. The content box comes last, hence the nulls. Only the header's
		// animation is started here.
		if(mPrefsManager.isAnimationEnable()){
			mFadeInContentBox = mAnimationHelper.initFadeInAnimation(mLinearLayoutContentBox, null, null);
			mFadeInTabs = mAnimationHelper.initFadeInAnimation(mLinearLayoutTabs, mLinearLayoutContentBox, mFadeInContentBox);
			mFadeInHeader = mAnimationHelper.initFadeInAnimation(mFrameLayoutHeader, mLinearLayoutTabs, mFadeInTabs);
			// The 100 ms delay posts the start to the main thread's queue, so it runs after
			// onCreate has returned instead of during it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mFrameLayoutHeader.startAnimation(mFadeInHeader);
				}
			}, 100L);
		}else{
			// This path runs no fade-in, so all three views are made visible here directly.
			mFrameLayoutHeader.setVisibility(View.VISIBLE);
			mLinearLayoutTabs.setVisibility(View.VISIBLE);
			mLinearLayoutContentBox.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Passing zeros clears the default window transition, so only the slide started by Utils
		// is seen. Back never calls super; it opens MainActivity instead of just finishing.
		overridePendingTransition(0, 0);
		Utils.startActivityWithAnimationRight(
				this, (LinearLayout) findViewById(R.id.linearLayoutContent), 
				new Intent(this, MainActivity.class));
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		// Only the menu button is registered with this listener in onCreate, so this id check is
		// the path it takes. The tabs use their own anonymous listeners.
		if(v.getId() == R.id.imageButtonMenu){
			i = new Intent(this, MainActivity.class);
		}
		
		Utils.startActivityWithAnimationRight(
				this, (LinearLayout) findViewById(R.id.linearLayoutContent), i);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Const.AATKIT gates every ad SDK call in this class. The placement id is read from the
		// application object, so this screen reloads the same fullscreen placement that the rest
		// of the app uses.
		if (Const.AATKIT) {
			AATKit.onActivityResume(this);
			int fullscreenPlacementId = ((SoccerQuizApplication) getApplication()).getFullscreenPlacementId();
			AATKit.startPlacementAutoReload(fullscreenPlacementId);
		}
	}
	
	@Override
	protected void onPause() {
		// Teardown mirrors onResume in reverse. Auto-reload stops before the SDK is told of the
		// pause, and both happen before super.onPause.
		if (Const.AATKIT) {
			int fullscreenPlacementId = ((SoccerQuizApplication) getApplication()).getFullscreenPlacementId();
			AATKit.stopPlacementAutoReload(fullscreenPlacementId);
			AATKit.onActivityPause(this);
		}
	    super.onPause();
	}

}
