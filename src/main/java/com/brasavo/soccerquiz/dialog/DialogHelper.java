/*
 * Builds styled, title-less dialogs with one or two buttons, using a title, content and button
 * labels set beforehand through setters. Callers configure an instance, then call the showDialog
 * overload that matches the button count. Each button closes the dialog before running its own
 * DialogHelperInterface callback. showNoReplyDialog wraps this sequence for the standard error
 * shown when a server reply is missing or unreadable.
 */
package com.brasavo.soccerquiz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brasavo.soccerquiz.R;

public class DialogHelper {

	/**
	 * Must be an Activity, since both showDialog overloads cast it to get a layout inflater.
	 */
	private Context mContext;
	/**
	 * Replaced on each showDialog call, and the button listeners cancel whichever dialog this
	 * field holds when clicked. Showing twice from one instance therefore makes the first dialog's
	 * buttons close the second.
	 */
	private Dialog mDialog;
	private TextView mTextViewDialogTitle;
	private TextView mTextViewDialogContent;
	private String mTitle;
	private String mContent;
	private String mButtonTitle1;
	private String mButtonTitle2;
	/**
	 * Defaults to true and is read only when a dialog is shown, so setCancelable must be called
	 * before showDialog.
	 */
	private boolean mCancelable = true;
	
	private Button mButtonAction1;
	private Button mButtonAction2;
	
	public DialogHelper(Context pContext) {
		super();
		this.mContext = pContext;
	}
	
	/**
	 * Uses the one-button layout, so only mButtonTitle1 appears. Fields are read at call time, so
	 * setters called afterwards do not change a dialog that is already showing.
	 */
	public void showDialog(final DialogHelperInterface dialogHelperInterface) {

		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialog.setContentView(inflater.inflate(R.layout.dialog_one_button, null));
		mDialog.setCancelable(mCancelable);
		mDialog.show();
		
		mButtonAction1 = (Button)mDialog.findViewById(R.id.buttonAction1);
		mButtonAction1.setText(mButtonTitle1);
		mButtonAction1.setOnClickListener(new Button.OnClickListener() {
	        public void onClick(View v) {
	        	// Closes the dialog first and then runs the callback, so the callback never runs
	        	// while this dialog is still open.
	        	mDialog.cancel();
	        	dialogHelperInterface.onClick();
	        }
	    });
		
		mTextViewDialogTitle = (TextView)mDialog.findViewById(R.id.textViewDialogTitle);
		mTextViewDialogTitle.setText(mTitle);
		
		mTextViewDialogContent = (TextView)mDialog.findViewById(R.id.textViewDialogContent);
		mTextViewDialogContent.setText(mContent);
		
	}
	
	/**
	 * Same flow as the one-button overload, but with the two-button layout. mButtonTitle2 is set
	 * only by the two-argument setButtonTitle, so call that before this method.
	 */
	public void showDialog(final DialogHelperInterface dialogHelperInterface1, final DialogHelperInterface dialogHelperInterface2) {

		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialog.setContentView(inflater.inflate(R.layout.dialog_two_button, null));
		mDialog.setCancelable(mCancelable);
		mDialog.show();
		
		mButtonAction1 = (Button)mDialog.findViewById(R.id.buttonAction1);
		mButtonAction1.setText(mButtonTitle1);
		mButtonAction1.setOnClickListener(new Button.OnClickListener() {
	        public void onClick(View v) {
	        	mDialog.cancel();
	        	dialogHelperInterface1.onClick();
	        }
	    });
		
		mButtonAction2 = (Button)mDialog.findViewById(R.id.buttonAction2);
		mButtonAction2.setText(mButtonTitle2);
		mButtonAction2.setOnClickListener(new Button.OnClickListener() {
	        public void onClick(View v) {
	        	mDialog.cancel();
	        	dialogHelperInterface2.onClick();
	        }
	    });
		
		mTextViewDialogTitle = (TextView)mDialog.findViewById(R.id.textViewDialogTitle);
		mTextViewDialogTitle.setText(mTitle);
		
		mTextViewDialogContent = (TextView)mDialog.findViewById(R.id.textViewDialogContent);
		mTextViewDialogContent.setText(mContent);
		
	}
		
	/**
	 * Tells that the server's reply is missing or could not be read. The dialog can't be
	 * cancelled, so OK always runs the given action.
	 */
	public static void showNoReplyDialog(Context context, DialogHelperInterface dialogHelperInterface) {
		// Builds the dialog from string resources, with the error title, the no-reply text and an
		// OK label.
		DialogHelper dh = new DialogHelper(context);
		dh.setTitle(context.getResources().getString(R.string.dialog_errorTitle));
		dh.setContent(context.getResources().getString(R.string.dialog_noReply));
		dh.setButtonTitle(context.getResources().getString(R.string.dialog_ok));
		dh.setCancelable(false);
		dh.showDialog(dialogHelperInterface);
	}
		
	public void setContent(String content) {
		this.mContent = content;
	}
	
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	/**
	 * Sets only the first label and leaves the second as it was.
	 */
	public void setButtonTitle(String buttonTitle1) {
		this.mButtonTitle1 = buttonTitle1;
	}
	
	public void setButtonTitle(String buttonTitle1, String buttonTitle2) {
		this.mButtonTitle1 = buttonTitle1;
		this.mButtonTitle2 = buttonTitle2;
	}

	public void setCancelable(boolean pCancelable) {
		this.mCancelable = pCancelable;
	}

}
