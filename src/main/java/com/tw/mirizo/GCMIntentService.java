/*
 * Receives GCM callbacks for this app. A new registration ID is stored in KnightWars for the game.
 * Each pushed message becomes a status-bar notification that opens DialogActivity with the full
 * text, and the raw text is also kept in the shared KnightWars.receiveNoti.
 */
package com.tw.mirizo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	static String TAG = "GCM_SAMPLE";
	static String registration_id = null;

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d(TAG, "GCM Key:" + registrationId);
		
		// Completes the register call that KnightWars.onCreate makes when no ID is saved;
		// getGcmKey returns the value afterwards.
		KnightWars.setGcmKey(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d(TAG, "\ufffd\ufffd\ufffd\ufffdID:" + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		//Notification 메시지를 발생시키고 Vibrate과 이동할 동작을 지정함.
		NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification noti = new Notification(R.drawable.icon, KnightWars.GAME_NAME + "에서 온 메세지입니다." , System.currentTimeMillis());
		noti.defaults |= Notification.DEFAULT_ALL;	//소리,라이트,진동설정
		noti.flags |= Notification.FLAG_AUTO_CANCEL;	//알림 누르면 Noti 자동 삭제
		
		KnightWars.receiveNoti = intent.getExtras().getString("msg"); // 서버에서 입력된 값 받아오기 
		
		
		String tempString = KnightWars.receiveNoti.replaceAll("def", " ");
		//발신부에서 줄바꿈 위치로 표기한 def를 알림 표시용으로 공백으로 변환
		
		if(tempString.contains("http")){
			tempString = tempString.substring(0,tempString.indexOf("http"));
		}else if(tempString.contains("ozstore://")){
			tempString = tempString.substring(0,tempString.indexOf("ozstore://"));
		}else if(tempString.contains("cstore://")){
			tempString = tempString.substring(0,tempString.indexOf("cstore://"));
		}
		
		Intent dialogIntent = new Intent(context, DialogActivity.class);
		//Activity 밖에서 액티비티를 띄우기 위해 NEW_TASK 플레그 설정
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogIntent.putExtra("msg", KnightWars.receiveNoti); // 알림마다 자기 메시지를 보여준다
		// The truncated millisecond time serves as both request code and notification ID, so each
		// message gets its own PendingIntent and notification instead of overwriting the previous
		// one's extras.
		int id = (int) System.currentTimeMillis();

		PendingIntent content = PendingIntent.getActivity(context, id, dialogIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setLatestEventInfo(context, KnightWars.GAME_NAME, tempString, content);

		notiManager.notify(id, noti);
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);

	}

	public GCMIntentService() {
		// The base service is given the sender ID used for registration.
		super(KnightWars.GCM_SENDER_ID);
		Log.d(TAG, "GCM \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
	}

}
