/*
 * Robolectric tests of push messages. Starting the game requests GCM registration only once and
 * keeps the key. A received message becomes a notification that opens DialogActivity, and the
 * dialog changes with the message. "def" in a message marks a break, and a trailing link is left
 * out of the text and changes the dialog's button.
 */
package com.tw.mirizo;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMBaseIntentService;
import com.jw.lib.JWNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// GCM 등록, 메시지 알림, 메시지 대화상자
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	static void deliver(Intent intent) {
		// Runs GCMIntentService on one intent, as the system does when a registration or a message
		// arrives.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void gameStartRegistersOnceAndKeepsTheKey() {
		Robolectric.buildActivity(KnightWars.class).setup();
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMBaseIntentService.ACTION_REGISTRATION, registration.getAction());
		// Delivering the registration intent stores its id as the key that both KnightWars and
		// JWNetwork report.
		deliver(registration);
		String key = registration.getStringExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID);
		assertEquals(key, KnightWars.getGcmKey());
		assertEquals(key, JWNetwork.JniGetGcmKey());

		// A second start, with a key already held, requests no new registration.
		Robolectric.buildActivity(KnightWars.class).setup();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals(key, KnightWars.getGcmKey());
	}

	@Test
	public void messageBecomesANotificationThatOpensTheDialog() {
		deliver(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("msg", "점검 안내def오늘 밤 http://example.com/notice"));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(KnightWars.GAME_NAME, shadowOf(notification).getContentTitle());
		// In the notification, def becomes a space and the link is dropped.
		assertEquals("점검 안내 오늘 밤 ", shadowOf(notification).getContentText());
		assertEquals(DialogActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	static AlertDialog showDialogFor(String message) {
		Robolectric.buildActivity(DialogActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class).putExtra("msg", message)).setup();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dialogForEachKindOfMessage() {
		AlertDialog plain = showDialogFor("새 카드def도착");
		assertEquals("새 카드\n도착", shadowOf(plain).getMessage().toString());
		// For a plain message, the positive button starts the game.
		click(plain);
		assertEquals(KnightWars.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		AlertDialog web = showDialogFor("이벤트defhttp://example.com/event");
		// A message ending in a link shows only the text before it, and the positive button reads
		// 연결 instead.
		assertEquals("이벤트\n", shadowOf(web).getMessage().toString());
		assertEquals("연결", web.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		// 마켓 앱이 없으면 안내 창
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, starting a market-app link that no activity handles fails, and
		// a second dialog names that market.
		String[][] markets = { { "업데이트 ozstore://STORE/PID=1", "U+AppMarket" }, { "업데이트 cstore://detail?P_ID=1", "올레마켓" } };
		for (String[] market : markets) {
			AlertDialog dialog = showDialogFor(market[0]);
			assertEquals("업데이트 ", shadowOf(dialog).getMessage().toString());
			click(dialog);
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(market[1]));
		}
	}
}
