/*
 * Builds view animations that can be chained. Each method returns an animation that the caller
 * starts on a view. When it ends, it makes a view visible and then either starts a next view with
 * a next animation or marks the chain finished. The animation-done flag in Global is lowered
 * whenever one of these animations is built and raised only at the end of a chain, so other code
 * can check whether a sequence is still running. Slide distances come from the screen size read
 * once in the constructor. Chains are made by building the last step first and passing it in as
 * the animation argument of the step before.
 */
package com.brasavo.soccerquiz.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.brasavo.soccerquiz.singleton.Global;

import java.util.ArrayList;
import java.util.List;

public class AnimationHelper 
{
	// Parent activity
	private Activity mActivity;
	// Display metrics
	private DisplayMetrics mMetrics;
	
	
	public AnimationHelper(Activity activity)
	{
		super();
		
		mActivity = activity;
		
		// Initialize metrics
		mMetrics = new DisplayMetrics();
		// Reads the default display's size once. The slide and bounce offsets below use these
		// pixel values, so a later size change isn't seen by this helper.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
	}

	public Animation initFadeInAnimation(final View last, final View next, final Animation animation)
	{
		// The flag drops when the animation is built, not when it starts, so an animation that is
		// never started leaves it false.
		Global.getInstance().setAnimationDone(false);
		
		// Fades from fully transparent to opaque, slowing toward the end.
		Animation result = new AlphaAnimation(0, 1);
		result.setInterpolator(new DecelerateInterpolator());
		result.setDuration(Const.FADEIN_ANIMATION_DURATION);
		// An anonymous class has no constructor. setAnimationParams stores the arguments and
		// returns the listener, so it can be registered inline.
		result.setAnimationListener(new Animation.AnimationListener() 
		{
			private View mLast;
			private View mNext;
			private Animation mAnimation;
			
			public Animation.AnimationListener setAnimationParams(View last, View next, Animation animation) 
			{
				mLast = last;
				mNext = next;
				mAnimation = animation;
				
				return this;
			}
			
			@Override
			public void onAnimationStart(Animation animation) 
			{		
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				// last must not be null. Showing it keeps the view visible after the animation
				// stops. The chain goes on only if both a next view and its animation were given;
				// otherwise the flag is raised. For example, initFadeInAnimation(a, b,
				// initSlideFromRightAnimation(b, null, null)) started on a fades a, then slides b
				// in from the right and ends the chain.
				mLast.setVisibility(View.VISIBLE);
				
				if(mNext != null && mAnimation != null)
					mNext.startAnimation(mAnimation);
				else
					Global.getInstance().setAnimationDone(true);
			}
		}.setAnimationParams(last, next, animation));
		
		return result;
	}
	
	public Animation initSlideFromLeftAnimation(final View last, final View next, final Animation animation)
	{
		Global.getInstance().setAnimationDone(false);
		
		// Absolute pixel offsets: the view starts one full screen width left of its laid-out place
		// and moves to it, e.g. on a screen 1080 pixels wide it starts at -1080.
		Animation result = new TranslateAnimation(-mMetrics.widthPixels, 0, 0, 0);
		result.setDuration(Const.SLIDE_ANIMATION_DURATION);
		result.setAnimationListener(new Animation.AnimationListener() 
		{
			private View mLast;
			private View mNext;
			private Animation mAnimation;
			
			public Animation.AnimationListener setAnimationParams(View last, View next, Animation animation) 
			{
				mLast = last;
				mNext = next;
				mAnimation = animation;
				
				return this;
			}
			
			@Override
			public void onAnimationStart(Animation animation) 
			{		
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				mLast.setVisibility(View.VISIBLE);
				
				if(mNext != null && mAnimation != null)
					mNext.startAnimation(mAnimation);
				else
					Global.getInstance().setAnimationDone(true);
			}
		}.setAnimationParams(last, next, animation));
		
		return result;
	}
	
	public Animation initSlideFromRightAnimation(final View last, final View next, final Animation animation)
	{
		Global.getInstance().setAnimationDone(false);
		
		// Mirror of the left slide: the view starts one screen width to the right of its place.
		Animation result = new TranslateAnimation(mMetrics.widthPixels, 0, 0, 0);
		result.setDuration(Const.SLIDE_ANIMATION_DURATION);
		result.setAnimationListener(new Animation.AnimationListener() 
		{
			private View mLast;
			private View mNext;
			private Animation mAnimation;
			
			public Animation.AnimationListener setAnimationParams(View last, View next, Animation animation) 
			{
				mLast = last;
				mNext = next;
				mAnimation = animation;
				
				return this;
			}
			
			@Override
			public void onAnimationStart(Animation animation) 
			{		
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				mLast.setVisibility(View.VISIBLE);
				
				if(mNext != null && mAnimation != null)
					mNext.startAnimation(mAnimation);
				else
					Global.getInstance().setAnimationDone(true);
			}
		}.setAnimationParams(last, next, animation));
		
		return result;
	}
	
	/**
	 * linearLayoutList must not be empty, and the caller should start the returned animation on
	 * its first view. The one fade-in object is then handed from view to view by its listener.
	 */
	public Animation initFadeInCycleAnimation(List<View> linearLayoutList, final View next, final Animation animation)
	{
		Global.getInstance().setAnimationDone(false);
		
		final Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(Const.FADEIN_ANIMATION_DURATION);
		fadeIn.setAnimationListener(new Animation.AnimationListener() 
		{
			// Starts at 1 because the first view is already fading when the first end callback
			// runs. The index is never reset, so the returned animation walks the list only once.
			private int mAnimationIndex = 1;
			private List<View> mLinearLayoutList = new ArrayList<View>();
			private View mNext;
			private Animation mAnimation;			
			
			public Animation.AnimationListener setAnimationParams(List<View> linearLayoutList, View next, Animation animation) 
			{
				mLinearLayoutList = linearLayoutList;
				mNext = next;
				mAnimation = animation;
				
				return this;
			}
			
			@Override
			public void onAnimationStart(Animation animation) 
			{		
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				// Reveal the views one after another with the same fade-in animation
				if(mAnimationIndex < mLinearLayoutList.size())
				{				
					// Trace for three views: the first end shows view 0 and starts view 1, index
					// 2. The second end shows view 1 and starts view 2, index 3. The third end
					// falls to the else branch.
					mLinearLayoutList.get(mAnimationIndex-1).setVisibility(View.VISIBLE);
					// Clearing the finished view's animation detaches the shared object from it
					// before it starts on the next view.
					mLinearLayoutList.get(mAnimationIndex-1).setAnimation(null);
					mLinearLayoutList.get(mAnimationIndex).startAnimation(fadeIn);
					mAnimationIndex++;
				}
				else
				{
					// The last view has been reached, so the sequence is done unless it goes on.
					mLinearLayoutList.get(mAnimationIndex-1).setVisibility(View.VISIBLE);
					
					if(mNext != null && mAnimation != null)
						mNext.startAnimation(mAnimation);	
					else
						Global.getInstance().setAnimationDone(true);
				}
			}
		}.setAnimationParams(linearLayoutList, next, animation));
		
		return fadeIn;
	}
	
	/**
	 * Unlike the methods above, this one takes no next step: the two-phase slide always ends by
	 * raising the flag. view must be the view the returned animation is started on, since the
	 * bounce phase is started on it.
	 */
	public TranslateAnimation initTopBounceAnimation(final View view, final int margin)
	{
		Global.getInstance().setAnimationDone(false);
		
		// Second phase: moves from margin pixels below the laid-out place back to it. Only this
		// phase raises the flag and shows the view.
		final TranslateAnimation slideFromTopBounce = new TranslateAnimation(0, 0, margin, 0);
		slideFromTopBounce.setDuration(Const.SLIDEIN_ANIMATION_BOUNCE_DURATION);				
		slideFromTopBounce.setAnimationListener(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation) 
			{		
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				Global.getInstance().setAnimationDone(true);
				view.setVisibility(View.VISIBLE);				
			}
		});		
		
		// First phase: starts one screen height above the view and ends margin pixels below its
		// place, e.g. margin 30 overshoots by 30 before the bounce pulls it back up.
		TranslateAnimation slideFromTop = new TranslateAnimation(0, 0, -mMetrics.heightPixels, margin);
		slideFromTop.setDuration(Const.SLIDEIN_TOP_ANIMATION_DURATION);
		slideFromTop.setAnimationListener(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation) 
			{		
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				// The bounce begins at the margin offset where the first phase ended, so the view
				// picks up from the same position.
				view.startAnimation(slideFromTopBounce);
			}
		});		
		
		return slideFromTop;			
	}
	
	public TranslateAnimation initBottomBounceAnimation(final View view, final int margin)
	{
		Global.getInstance().setAnimationDone(false);
		
		// Second phase: moves back down from margin pixels above the laid-out place to it.
		final TranslateAnimation slideFromBottomBounce = new TranslateAnimation(0, 0, -margin, 0);
		slideFromBottomBounce.setDuration(Const.SLIDEIN_ANIMATION_BOUNCE_DURATION);				
		slideFromBottomBounce.setAnimationListener(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation) 
			{		
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				Global.getInstance().setAnimationDone(true);
				view.setVisibility(View.VISIBLE);				
			}
		});		
		
		// First phase: starts one screen height below and overshoots by margin above its place,
		// e.g. margin 30 ends 30 pixels too high before the bounce.
		TranslateAnimation slideFromBottom = new TranslateAnimation(0, 0, mMetrics.heightPixels, -margin);
		slideFromBottom.setDuration(Const.SLIDEIN_BOTTOM_ANIMATION_DURATION);
		slideFromBottom.setAnimationListener(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation) 
			{		
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				view.startAnimation(slideFromBottomBounce);
			}
		});		
		
		return slideFromBottom;			
	}

}
