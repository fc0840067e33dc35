/*
 * Runs an in-app purchase through the StoreService SDK and reports a confirmed purchase to the
 * caller's Handler. init must run first: it stores the context, activity and handler and creates
 * mStoreService. The host activity must also forward its onActivityResult here. purcharge launches
 * the store's purchase screen. On RESULT_OK, the returned extras become a Transaction whose
 * identifier and receipt go out in a state request. mCallback turns the answer into either a
 * handler message or an alert dialog, and onDestroy releases the services.
 */
package CalroRa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.emome.hamiapps.sdk.LicenseService;
import net.emome.hamiapps.sdk.StoreService;
import net.emome.hamiapps.sdk.exception.AMNeedUpdateException;
import net.emome.hamiapps.sdk.exception.AMNotFoundException;
import net.emome.hamiapps.sdk.store.Transaction;
import net.emome.hamiapps.sdk.store.TransactionStateRequest;
import net.emome.hamiapps.sdk.store.TransactionStateRequestCallback;

public class HamiInapp {
    private Context    context;
    private Activity   activity;
    private Handler    handler;
    
    /**
     * Values placed in Message.what for the handler given to init; in this class only
     * INAPP_CHAGE_SUCESS is sent, from mCallback when the state is 1.
     */
    public static final int INAPP_CHAGE_ERROR  = -1;
    public static final int INAPP_CHAGE_SUCESS = 0;
    
    /**
     * Request code used by startActivityForResult and matched again in onActivityResult, so the
     * two must stay equal.
     */
    public static final int RESULTCODE_PURCHARGE = 0;

    public void init(Activity mainActivity, Context mainContext, Handler handler)
    {
        this.context  = mainContext;
        this.activity = mainActivity;
        this.handler  = handler;
        
        // Created only here, so a purchase result that arrives before init or after onDestroy
        // finds mStoreService null; the resulting exception is caught in resultInApp and only
        // printed.
        mStoreService = new StoreService(context);
    }
    
    public void onDestroy(){ 
        // Each service is set to null after destroy, so calling onDestroy twice does nothing the
        // second time.
        if (mStoreService != null) {
            mStoreService.destroy();
            mStoreService = null;
        }
        if (mLicenseService != null) {
          mLicenseService.destroy();
          mLicenseService = null;
        }
    }
    private void sndHandleMsg(int msgKind, Object option){
        // Message.what carries the result kind and obj the extra value; the handler's thread
        // receives it.
        Message msg = new Message();
        msg.what = msgKind;
        msg.obj  = option;
        handler.sendMessage(msg);
    }
    
    public void purcharge(String pid)
    {
        Intent purchaseIntent = null;
        try {
          purchaseIntent = 
              StoreService.getPurchaseIntent(context, pid, 1);
        } catch (AMNotFoundException e) {
            e.printStackTrace();
        } catch (AMNeedUpdateException e) {
            e.printStackTrace();
        }
        // If the SDK throws either exception, purchaseIntent stays null and nothing is launched,
        // so the caller gets neither a message nor a dialog.
        if(purchaseIntent != null){
            activity.startActivityForResult(purchaseIntent,RESULTCODE_PURCHARGE);
        }
    }
    
    /* kind of receive to checkup inapp info */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results for any other request code are ignored, so the host may forward every activity
        // result here.
        switch(requestCode){
        case RESULTCODE_PURCHARGE:
            resultInApp(resultCode, data);
            break;
        }
    }
    
    private void resultInApp(int resultCode,Intent intent)
    {
        // Any other result code, such as a user cancel, ends the flow without a dialog or message.
        if (Activity.RESULT_OK == resultCode) {
            Bundle bundle = intent.getExtras();
            if(bundle == null){
                showDialog("nothing Intent...");
            }else{
                Transaction transaction = StoreService.getTransactionInfo(activity, bundle);
                if(transaction == null){
                    showDialog("transaction Intent...");
                }else{
                    try {
                        TransactionStateRequest request = 
                              new TransactionStateRequest("purchage", 
                                                           transaction.getIdentifier(), transaction.getReceipt());
                        // The request is answered asynchronously through mCallback, not by a
                        // return value.
                        mStoreService.sendTransactionStateRequest(request, mCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Only state 1 reaches the handler, with what 0 and obj the boxed Integer 0; states 2, 0 and
     * -1 each show a dialog, and any other state is silently ignored; nonce is not used.
     */
    TransactionStateRequestCallback mCallback = new TransactionStateRequestCallback() {
        @Override
        public void onResult(String nonce, int state) {
          switch (state) {
          case 2:
              showDialog("the state is refunded and invalid.");
              break;
          case 1: 
              sndHandleMsg(INAPP_CHAGE_SUCESS, 0);
              break;
          case 0:
              showDialog("the state is invalid.");
              break;
          case -1:
              showDialog("the state is unknown");
              break;
          }
        }

        @Override
        public void onError(String nonce, int errorCode) {
            // Only the numeric error code is shown to the user; the handler is not told.
            showDialog("Error Code : " + errorCode);
        }
      };
    
    private void showDialog(String contents){
        // The OK listener is empty, so pressing it just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(contents)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();        
    }

    private LicenseService   mLicenseService;
    private StoreService     mStoreService;

}
