/*
 * Main Cocos2d-x activity that loads the native game library and, in onCreate, sets up in-app
 * billing, GCM registration, AdPOPcorn rewards and Tapjoy. onCreate stores itself in the static
 * context_ and app fields. The static helpers jniVibrate and kakaoRun rely on those fields, so
 * they must only run after the activity exists. Results flow back to native code: a successful
 * charge through JWBilling, reward quantities through JWNetwork on the GL thread, and the GCM
 * registration ID through setGcmKey.
 */
package com.tw.mirizo;

import CalroRa.HamiInapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItem;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItemCallbackListener;
import com.igaworks.adpopcorn.interfaces.IRequestGetPopiconResult;
import com.jw.lib.JWBilling;
import com.jw.lib.JWNetwork;
import com.jw.lib.KakaoLink;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("HandlerLeak")
public class KnightWars extends Cocos2dxActivity implements IAdPOPcornEventListener, IAdPOPcornRewardItemCallbackListener {
	public static HamiInapp inapp;
	/**
	 * Set in onCreate and kept static so the static native-facing helpers can reach the activity.
	 */
	public static Context context_;
	public static KnightWars app;
	public static final String tapJoyAppId = "YOUR_TAPJOY_APP_ID";
	public static final String tapJoySecretKey = "YOUR_TAPJOY_SECRET_KEY";
	
	/**
	 * Title used for the notifications and dialogs built in GCMIntentService and DialogActivity.
	 */
	public static String GAME_NAME = "나이트워즈";
	
	public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static String GCM_Key = "";
	/**
	 * Latest pushed message text, written by both GCMIntentService and DialogActivity.
	 */
	public static String receiveNoti = "";
	
	/**
	 * Bound to the looper of the thread that initializes this class; the helper threads below post
	 * their UI work through it.
	 */
	static Handler handler = new Handler();
	
	static {
		// Loaded in the static initializer so the native methods are available before any instance
		// exists.
		System.loadLibrary("game");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context_ = this;
        app = this;
        
        JWBilling.SetMainContext(this);
        JWNetwork.SetMainContext(this);
        
        // Hami 결제 결과를 게임으로 전달
        inapp = new HamiInapp();
        inapp.init(this, this, new Handler() {
        	@Override
        	public void handleMessage(Message msg) {
        		if (msg.what == HamiInapp.INAPP_CHAGE_SUCESS) {
        			JWBilling.jwBilling_nativeAccess(1, 0);
        		}
        	}
        });

        // GCM 사용에 필요한 초기화 작업입니다. (init)
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        
        //adpopcorn
        AdPOPcornLauncher.initAdPOPcorn(this);
        AdPOPcornLauncher.setAdEventListener(this, this);
        AdPOPcornLauncher.setClientRewardListener(this, this);
        
        //tapjoy
        TapjoyConnect.requestTapjoyConnect(context_, tapJoyAppId, tapJoySecretKey);
        
        //gcm
        GCM_Key = GCMRegistrar.getRegistrationId(this);
		// A registration ID is requested only when none is stored; the new ID reaches setGcmKey
		// through GCMIntentService.onRegistered.
		if (GCM_Key.equals("") || GCM_Key.length() == 0) {
			GCMRegistrar.register(this, KnightWars.GCM_SENDER_ID);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to inapp after the base class has handled them.
        inapp.onActivityResult(requestCode, resultCode, data);
    }
	
    @Override
    public void onDestroy() {
    	// Releases inapp before the base teardown runs.
    	inapp.onDestroy();
    	super.onDestroy();
    }
	
	public static void setGcmKey(String key) {
		GCM_Key = key;
	}
	
	public static String getGcmKey() {
		return GCM_Key;
	}
	
	// jni 용 vibrator..
	public static void jniVibrate(final int ms) {
		// The spawned thread only posts to handler, so the vibration itself runs on handler's
		// thread rather than on the calling thread.
		Runnable runnable = new Runnable() {
	        public void run() {
	        	KnightWars.handler.post(new Runnable() {
	        		public void run() {
	        			Vibrator vibe = (Vibrator)context_.getSystemService(Context.VIBRATOR_SERVICE);
	        			vibe.vibrate(ms);
	        		}
	        	});
	        }
	    };
	    
	    new Thread(runnable).start();
	}
	
	// jni 용 kakao API..
	public static void kakaoRun( int marketNum ) {
	    String link = "http://play.google.com/store/apps/details?id=com.jw.knightwars_android";
    	
	    // T스토어 : 1
	    // 올레 : 2
	    // U+   : 3
	    // 그 외 : Google Play
	    
	    if (marketNum == 1) {
	    	link = "http://tsto.re/0000394298";
	    } else if (marketNum == 2) {
	    	link = "cstore://detail?CONTENT_TYPE=APPLICATION&P_TYPE=c&P_ID=51200013146420&N_ID=810151C1&CAT_TYPE=GAME";	
	    } else if (marketNum == 3) {
	    	link = "ozstore://STORE/PID=Q02010509517";
	    }
	    
	    KakaoLink kakaoLink = KakaoLink.getLink(context_.getApplicationContext());
        
        ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();
        Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
        metaInfoAndroid.put("os", "android");
        metaInfoAndroid.put("devicetype", "phone");
        metaInfoAndroid.put("installurl", link);
        metaInfoAndroid.put("executeurl", "dallaria://knightwarsStartActivity");
       
        metaInfoArray.add(metaInfoAndroid);
       
        // 해당 intent 를 사용할 수 있는 어플리케이션이 있는지 검사
        if (!kakaoLink.isAvailableIntent()) {
	    	Runnable runnable = new Runnable() {
	            public void run() {
	            	KnightWars.handler.post(new Runnable() {
	            		public void run() {
	            			final AlertDialog.Builder alt_bld = new AlertDialog.Builder(context_);
	            			alt_bld.setTitle( "카카오톡 친구추천" )
	            			.setMessage("카카오톡이 설치되어 있지 않습니다. 카카오톡을 설치후 다시 시도해 주세요.")
	            			.setNeutralButton("확인", new DialogInterface.OnClickListener() {
	            				public void onClick(DialogInterface dialog, int which) {
	            				}
	            			})
	            			.show();
	            		}
	            	});
	            }
	        };
	    
	        new Thread(runnable).start();
        } else {
        	try {
        		// The app's own version name is read from PackageManager and sent along with the
        		// chosen link.
        		kakaoLink.openKakaoAppLink(KnightWars.app, link, "최초/최고의 전략TCG게임 '나이트워즈'의 세계로 아더님이 당신을 초대합니다.", context_.getPackageName(), context_.getPackageManager().getPackageInfo(context_.getPackageName(), 0).versionName, GAME_NAME, "UTF-8", metaInfoArray);
        	} catch(PackageManager.NameNotFoundException e) {
        		// A failed package lookup is only logged, and no link is sent.
        		Log.e("Battle",e.toString());
        	}
	    }
	}

	/**
	 * The AdPOPcorn event callbacks are required by the interface and do nothing here.
	 */
	@Override
	public void OnClickedPopicon() {
	}

	@Override
	public void OnClosedAdPage() {
	}

	@Override
	public void OnCompletedEvent() {
	}

	@Override
	public void OnRequestedGetPopicon(IRequestGetPopiconResult result) {
	}

	@Override
	public void Onpopicon_info(String arg0, Bitmap arg1) {
	}

	@Override
	public void onDidGiveRewardItemResult(boolean success, String message, int total,
			String completedRewardInfoKey) {
		// Only logs the outcome; the reward itself reaches the game in onGetRewardInfo.
		if(success){
			Log.d("adpopcorn", completedRewardInfoKey + " 아이템을 유저에게 지급처리완료 성공");
        }else{
        	Log.d("adpopcorn", completedRewardInfoKey + " 아이템을 유저에게 지급처리완료 실패");
        	Log.d("adpopcorn", "이유 : " + message);
        }

	}

	@Override
	public void onGetRewardInfo(boolean isSuccess, String message,
			IAdPOPcornRewardItem[] rewardArray) {
		Log.d("onGetRewardInfo","onGetRewardInfo");
		if(isSuccess){
            // An empty array just shows a toast, and the loop below then does nothing.
            if(rewardArray.length == 0){
                Toast.makeText(this, "there is no Item", Toast.LENGTH_LONG).show();
            }

            for(IAdPOPcornRewardItem item : rewardArray){
                // Each item is acknowledged with didGiveRewardItem before its quantity is passed
                // to the game.
                item.didGiveRewardItem();

                final int rewardGem = item.getRewardQuantity();
                Log.e("rewardGem",""+rewardGem);
                
                // The reward is queued onto the Cocos2d-x GL thread, where native game code runs,
                // rather than run on this callback's thread; rewardGem is final so the runnable
                // can capture it.
                runOnGLThread(new Runnable(){

    				@Override
    				public void run() {
    					JWNetwork.getReward(rewardGem, 1);
    				}
    			});
            }
        } else {
            Log.d("adpopcorn", "On Fail To Request Reward Items");
        }
	}

}
