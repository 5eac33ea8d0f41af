/*
 * Callback that TimerView's countdown invokes once every icon has emptied.
 */
package com.brasavo.soccerquiz.view;

public interface TimerViewInterface {
	public void onTimeEnds();
}
