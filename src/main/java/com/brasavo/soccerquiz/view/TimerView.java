/*
 * Shows a row of twenty icons that empty one per second, from the last toward the first, then
 * tells a listener that time is up. initCount must run before startCount, since it builds the
 * icons and sets the counter they are indexed by. Each tick, the timer thread posts a message, and
 * the handler empties the icon at the counter and decrements it. The timer task reads that counter
 * to stop itself and call onTimeEnds.
 */
package com.brasavo.soccerquiz.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brasavo.soccerquiz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimerView extends LinearLayout{
	private Context mContext;
	private Timer mTimer;
	private int mCounter = 0;
	
	private List<ImageView> mImageViewList;
	
	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mTimer = new Timer();
		mImageViewList = new ArrayList<ImageView>();
	}
	
	public void initCount(){
		mCounter = 19;
		// A counter of 19 yields indices 0 to 19, so twenty icons; every icon but index 19 gets
		// right padding.
		for(int i = 0; i <= mCounter; i++){
			ImageView imgView = new ImageView(mContext);
			imgView.setImageResource(R.drawable.timer_full);
			if(i < mCounter){
				imgView.setPadding(0, 0, 8, 0);
			}
			mImageViewList.add(imgView);
			addView(imgView);
		}
	}
	
	public void startCount(final TimerViewInterface timerViewInterface){
		mTimer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				if(mCounter >= 0){
					changeImageHandle.sendEmptyMessage(0);
				}else{
					// Cancels only this task, once the counter reads below zero after the handler
					// has emptied index 0; the Timer itself stays until stopCounter.
					this.cancel();
					timerViewInterface.onTimeEnds();
				}
			}
		}, 1000, 1000);
	}
	
	public void stopCounter(){
		mTimer.cancel();
	}
	
	Handler changeImageHandle = new Handler(){
		public void handleMessage(Message msg) {
			// Counts down on the handler's thread. Ticks queued while the thread was busy may
			// arrive after the last icon has emptied; they change nothing.
			if(mCounter < 0)
				return;
			mImageViewList.get(mCounter).setImageResource(R.drawable.timer_empty);
			mCounter--;
		}
	};
}
