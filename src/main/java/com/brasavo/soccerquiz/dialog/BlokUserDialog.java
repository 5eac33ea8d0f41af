/*
 * Shows a dialog where the user types a username to block, asks for confirmation, then sends a
 * block request carrying the stored user ID and the typed name. Control goes from showDialog to
 * the Block button, then to a yes/no DialogHelper, then to blockUser. There NetworkHelper asks the
 * NetworkHelperInterface for the input parameters and passes the JSON reply to apiResultAction.
 * The dialog closes only on Cancel or after a successful block. mContext must be an Activity,
 * because showDialog casts it to get a LayoutInflater.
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
import android.widget.EditText;

import com.brasavo.soccerquiz.R;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.network.NetworkHelperInterface;
import com.brasavo.soccerquiz.network.json.JSONBuilder;
import com.brasavo.soccerquiz.network.response.BlockUserResponse;
import com.brasavo.soccerquiz.network.response.Response;
import com.brasavo.soccerquiz.utils.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BlokUserDialog {
    
    private Context mContext;
    
    private PrefsManager mPrefsManager;
    
    private Dialog mDialog;
    
    private EditText mEditTextUsername;
    private Button mButtonBlock;
    private Button mButtonCancel;
    
    public BlokUserDialog(Context context, PrefsManager prefsManager){
        mContext = context;
        mPrefsManager = prefsManager;
    }

    public void  showDialog(){
        
        // Throws ClassCastException if the context passed in is not an Activity.
        LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
        
        mDialog = new Dialog(mContext);
        // Must come before setContentView, since window features have to be requested before
        // content is added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        

        // A transparent window background lets the inflated layout's own background form the
        // visible dialog shape.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(layoutInflater.inflate(R.layout.dialog_block_user, null));
        // Back presses and outside touches don't dismiss it, so only the Cancel button or a
        // successful block closes it.
        mDialog.setCancelable(false);
        mDialog.show();
        
        // Kept in a field because the request parameters are read from it later, inside blockUser.
        mEditTextUsername = (EditText) mDialog.findViewById(R.id.editTextUsername);
        
        mButtonBlock = (Button) mDialog.findViewById(R.id.buttonActionBlock);
        mButtonBlock.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View v) {
                
                // Yes runs blockUser; No does nothing and leaves the block dialog open for
                // editing.
                DialogHelper dialogHelper = new DialogHelper(mContext);
                dialogHelper.setTitle(mContext.getResources().getString(R.string.dialog_blockUserConfirmTitle));
                dialogHelper.setContent(mContext.getResources().getString(R.string.dialog_blockUserConfirmMessage));
                dialogHelper.setButtonTitle(mContext.getResources().getString(R.string.dialog_yes), mContext.getResources().getString(R.string.dialog_no));
                dialogHelper.showDialog(new DialogHelperInterface() {
                    
                    @Override
                    public void onClick() {
                        blockUser();
                        
                    }
                }, new DialogHelperInterface() {
                    
                    @Override
                    public void onClick() {
                    }
                });
                
            }
        });
        
        // The layout ID is spelled buttonActionCancle and has to match the layout as written.
        mButtonCancel= (Button) mDialog.findViewById(R.id.buttonActionCancle);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        
    }
    
    private void blockUser(){
        
        
        // Final so the anonymous NetworkHelperInterface can use it; it holds the current user ID
        // from preferences.
        final JSONBuilder jsonBuilder = new JSONBuilder();
        jsonBuilder.setUserID(mPrefsManager.getUserID());

        NetworkHelper networkHelper = new NetworkHelper();
        networkHelper.sendApiRequest(mContext, new NetworkHelperInterface() {

            @Override
            public String[] getApiInputParams() {

                // The username is read when NetworkHelper asks for the parameters, not when Block
                // was pressed, and is sent exactly as typed.
                return jsonBuilder.buildBlockUserJSON(mEditTextUsername.getText().toString());
            }

            @Override
            public void apiResultAction(JSONObject result) {

                // The cast expects getResponse to return a BlockUserResponse for the "blockUser"
                // name.
                Response response = new Response("blockUser", result);
                BlockUserResponse mBlockUserResponse = null;
                try {
                    mBlockUserResponse = (BlockUserResponse) response.getResponse();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A JSON parse failure or a missing reply leaves this null. Then the no-reply
                // dialog is shown and this dialog stays open.
                if (mBlockUserResponse != null) {
                    // On a server error the code becomes the title and the message the body; this
                    // dialog stays open so another name can be tried.
                    if (mBlockUserResponse.isError()) {

                        DialogHelper dialogHelper = new DialogHelper(mContext);
                        dialogHelper.setTitle(mBlockUserResponse.getCode());
                        dialogHelper.setContent(mBlockUserResponse.getMessage());
                        dialogHelper.setButtonTitle(mContext.getResources().getString(R.string.dialog_ok));
                        dialogHelper.showDialog(new DialogHelperInterface() {

                            @Override
                            public void onClick() {
                            }
                        });

                    } else {
                        DialogHelper dialogHelper = new DialogHelper(mContext);
                        dialogHelper.setTitle(mContext.getResources().getString(R.string.dialog_blockUserConfirmResultTitle));
                        dialogHelper.setContent(mContext.getResources().getString(R.string.dialog_blockUserConfirmResultMessage));
                        dialogHelper.setButtonTitle(mContext.getResources().getString(R.string.dialog_ok));
                        dialogHelper.showDialog(new DialogHelperInterface() {

                            @Override
                            public void onClick() {
                            }
                        });
                        
                        // Closed only after the success dialog has been shown.
                        mDialog.cancel();
                    }
                } else {
                    DialogHelper.showNoReplyDialog(mContext, new DialogHelperInterface() {

                        @Override
                        public void onClick() {
                        }
                    });
                }

            }
        });
        
        
    }
    

}
