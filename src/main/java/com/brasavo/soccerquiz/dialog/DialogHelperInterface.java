/*
 * Callback run after a DialogHelper button has closed its dialog.
 */
package com.brasavo.soccerquiz.dialog;

public interface DialogHelperInterface {

	void onClick();
	
}
