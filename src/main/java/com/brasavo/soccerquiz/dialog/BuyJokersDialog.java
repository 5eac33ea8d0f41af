/*
 * Lets the player spend lite coins on jokers at 10 coins per joker, in packs of 1, 5, 10, 25 or
 * 50. showDialog reads both balances from PrefsManager and disables every pack the balance can't
 * cover. It makes the five checkboxes act as a single choice and wires Buy so the chosen pack is
 * checked against the balance again when clicked. A purchase writes the new balances back to
 * PrefsManager, updates the inventory over the network and closes the dialog. A refused purchase
 * leaves the dialog open with an error.
 */
package com.brasavo.soccerquiz.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brasavo.soccerquiz.R;
import com.brasavo.soccerquiz.utils.LogUtils;
import com.brasavo.soccerquiz.utils.NetworkUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;

/**
 * View.setAlpha, used to grey out packs, exists only from Honeycomb (API 11), which this
 * annotation declares.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BuyJokersDialog {
    
    private Context mContext;

    private PrefsManager mPrefsManager;
    
    private Dialog mDialog;

    private Button mButtonBack1;
    private Button mButtonBuy1;
    private TextView mTextViewMessage;
    private TextView mTextViewJokersLeft;
    private TextView mTextViewLiteCoinsLeft;
    private CheckBox mCheckBoxJoker1;
    private CheckBox mCheckBoxJoker5;
    private CheckBox mCheckBoxJoker10;
    private CheckBox mCheckBoxJoker25;
    private CheckBox mCheckBoxJoker50;

    public BuyJokersDialog(Context context, PrefsManager prefsManager) {
        mContext = context;
        mPrefsManager = prefsManager;
    }

    public void showDialog() {

        LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(layoutInflater.inflate(R.layout.dialog_buy_jokers1,
                null));
        mDialog.setCancelable(false);
        mDialog.show();

        // Gets text only when the balance is below the 10 coins of the smallest pack.
        mTextViewMessage = (TextView) mDialog.findViewById(R.id.textViewMessage);

        mTextViewJokersLeft = (TextView) mDialog.findViewById(R.id.textViewJokersLeft);
        mTextViewJokersLeft.setText(String.valueOf(mPrefsManager.getJokers()));

        mTextViewLiteCoinsLeft = (TextView) mDialog.findViewById(R.id.textViewLiteCoinsLeft);
        mTextViewLiteCoinsLeft.setText(String.valueOf(mPrefsManager.getLiteCoins()));

        mCheckBoxJoker1 = (CheckBox) mDialog.findViewById(R.id.checkBoxJoker1);
        mCheckBoxJoker5 = (CheckBox) mDialog.findViewById(R.id.checkBoxJoker5);
        mCheckBoxJoker10 = (CheckBox) mDialog.findViewById(R.id.checkBoxJoker10);
        mCheckBoxJoker25 = (CheckBox) mDialog.findViewById(R.id.checkBoxJoker25);
        mCheckBoxJoker50 = (CheckBox) mDialog.findViewById(R.id.checkBoxJoker50);

        // Each threshold is the pack size times 10. With 120 coins, the 50 and 25 packs are
        // disabled, the 10, 5 and 1 packs stay enabled, and the 5 pack starts checked.
        if (mPrefsManager.getLiteCoins() < 500) {
            mCheckBoxJoker50.setEnabled(false);
            mCheckBoxJoker50.setAlpha(0.4f);
        }
        if (mPrefsManager.getLiteCoins() < 250) {
            mCheckBoxJoker25.setEnabled(false);
            mCheckBoxJoker25.setAlpha(0.4f);
        }
        if (mPrefsManager.getLiteCoins() < 100) {
            mCheckBoxJoker10.setEnabled(false);
            mCheckBoxJoker10.setAlpha(0.4f);
        }
        if (mPrefsManager.getLiteCoins() < 50) {
            mCheckBoxJoker5.setEnabled(false);
            mCheckBoxJoker5.setAlpha(0.4f);
        }else{
            mCheckBoxJoker5.setChecked(true);    
        }
        if (mPrefsManager.getLiteCoins() < 10) {
            mCheckBoxJoker1.setEnabled(false);
            mCheckBoxJoker1.setAlpha(0.4f);
        }
        
        
        // Every listener checks its own box and clears the other four, giving radio-button
        // behaviour; clicking the box already checked leaves it checked, because the click's
        // toggle is overridden.
        mCheckBoxJoker1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mCheckBoxJoker1.setChecked(true);
                mCheckBoxJoker5.setChecked(false);
                mCheckBoxJoker10.setChecked(false);
                mCheckBoxJoker25.setChecked(false);
                mCheckBoxJoker50.setChecked(false);
            }
        });
        
        mCheckBoxJoker5.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mCheckBoxJoker1.setChecked(false);
                mCheckBoxJoker5.setChecked(true);
                mCheckBoxJoker10.setChecked(false);
                mCheckBoxJoker25.setChecked(false);
                mCheckBoxJoker50.setChecked(false);
            }
        });
        
        mCheckBoxJoker10.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mCheckBoxJoker1.setChecked(false);
                mCheckBoxJoker5.setChecked(false);
                mCheckBoxJoker10.setChecked(true);
                mCheckBoxJoker25.setChecked(false);
                mCheckBoxJoker50.setChecked(false); 
            }
        });
        
        mCheckBoxJoker25.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mCheckBoxJoker1.setChecked(false);
                mCheckBoxJoker5.setChecked(false);
                mCheckBoxJoker10.setChecked(false);
                mCheckBoxJoker25.setChecked(true);
                mCheckBoxJoker50.setChecked(false);
            }
        });

        mCheckBoxJoker50.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mCheckBoxJoker1.setChecked(false);
                mCheckBoxJoker5.setChecked(false);
                mCheckBoxJoker10.setChecked(false);
                mCheckBoxJoker25.setChecked(false);
                mCheckBoxJoker50.setChecked(true);
            }
        });
        
        
        mButtonBack1 = (Button) mDialog.findViewById(R.id.buttonActionBack);
        mButtonBack1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });

        mButtonBuy1 = (Button) mDialog.findViewById(R.id.buttonActionBuy);
        // Below 10 coins no pack is affordable, so Buy is disabled and gets no listener.
        if (mPrefsManager.getLiteCoins() < 10) {
            mTextViewMessage.setText(R.string.dialog_buyJokersFalse);
            mButtonBuy1.setEnabled(false);
        } else {
            mButtonBuy1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    // The first checked box in order 1, 5, 10, 25, 50 decides; it stays 0 when
                    // none is checked.
                    int number = 0;
                    
                    if(mCheckBoxJoker1.isChecked()){
                        number = 1;
                    }else if(mCheckBoxJoker5.isChecked()){
                        number = 5;
                    }else if(mCheckBoxJoker10.isChecked()){
                        number = 10;
                    }else if(mCheckBoxJoker25.isChecked()){
                        number = 25;
                    }else if(mCheckBoxJoker50.isChecked()){
                        number = 50;
                    }
                    LogUtils.d("SELECTED", "Number: "+number);
                    
                    // The balance is checked again at click time, and number > 0 rejects an empty
                    // choice. With 120 coins and the 10 pack, 100 <= 120 holds, leaving 20 coins
                    // and adding 10 jokers.
                    if( (number * 10) <= mPrefsManager.getLiteCoins() && number > 0 ){
                        // Coins are deducted before jokers are added, and both are written to
                        // PrefsManager before the views are refreshed from it.
                        mPrefsManager.setLiteCoins(mPrefsManager.getLiteCoins() - (number * 10));
                        mPrefsManager.setJokers(mPrefsManager.getJokers() + number);
                        mTextViewJokersLeft.setText(String.valueOf(mPrefsManager.getJokers()));
                        mTextViewLiteCoinsLeft.setText(String.valueOf(mPrefsManager.getLiteCoins()));
                        
                        if (mPrefsManager.getLiteCoins() < 10) {
                            mTextViewMessage.setText(R.string.dialog_buyJokersFalse);
                            mButtonBuy1.setEnabled(false);
                        }
                        
                        // Update inventory
                        NetworkUtils.updateInventory(mContext, mPrefsManager);
                        
                        // Closes after every successful purchase; the next showDialog works out
                        // the enabled packs again from the new balance.
                        mDialog.cancel();
                    }else {

                        // Reached when no pack is checked or the chosen pack costs more than the
                        // balance; nothing is changed and the buy dialog stays open.
                        DialogHelper dialogHelper = new DialogHelper(mContext);
                        dialogHelper.setTitle(mContext.getResources().getString(R.string.dialog_errorTitle));
                        dialogHelper.setContent(mContext.getResources().getString(R.string.dialog_buyJokersNoCoins));
                        dialogHelper.setButtonTitle(mContext.getResources().getString(R.string.dialog_ok));
                        dialogHelper.showDialog(new DialogHelperInterface() {

                            @Override
                            public void onClick() {
                            }
                        });
                    }
                }
            });
        }

    }

}
