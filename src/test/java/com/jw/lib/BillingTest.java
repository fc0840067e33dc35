/*
 * Robolectric tests that call JWBilling.JniInAppPurchase for each market type and read what
 * reaches NativeCBillCB, which the NativeGame.Billing shadow records as "bill result,state". Each
 * test starts a local receipt server and a KnightWars activity. It then acts as the system: it
 * launches the screen the game started, feeds in the store's answer, and takes the next recorded
 * call. Types 0 and 4 go through AndroidApp; 1, 2 and 3 go through SKinApp, KTinApp and LGinApp;
 * 11 comes back as a result intent on the game.
 */
package com.jw.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.android.util.IabHelper;
import com.android.util.Purchase;
import com.dallaria.AndroidApp;
import com.dallaria.KTinApp;
import com.dallaria.LGinApp;
import com.dallaria.SKinApp;
import com.feelingk.iap.IAPActivity;
import com.kt.billing.KTBilling;
import com.lg.billing.LGBilling;
import com.sun.net.httpserver.HttpServer;
import com.tw.mirizo.KnightWars;

import net.emome.hamiapps.sdk.StoreService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import receiptserver.ReceiptServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// 마켓별 결제: JWBilling.JniInAppPurchase 에서 NativeCBillCB 까지
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.Billing.class)
public class BillingTest {
	KnightWars game;
	HttpServer receiptServer;

	@Before
	public void startGame() throws Exception {
		NativeGame.calls.clear();
		// bGoogle is static, so it is reset here to keep one test's value from reaching the next.
		JWBilling.bGoogle = false;
		// The receipt server is listening before the game starts, so Google Play purchases can
		// post their receipts to it.
		receiptServer = ReceiptServer.start(18088);
		game = Robolectric.buildActivity(KnightWars.class).setup().get();
	}

	@After
	public void stop() {
		// Stops the server and resets the stub stores' static answers to the defaults the next
		// test expects: unpaid and 0.
		receiptServer.stop(0);
		IAPActivity.setPaid(false);
		KTBilling.setAnswer(0);
		LGBilling.setAnswer(0);
	}

	// 게임이 띄운 결제 화면을 시스템처럼 실행한다
	<T extends Activity> T startedScreen(Class<T> screen) {
		// Takes the intent the game passed to startActivity, checks that it targets the expected
		// screen, and builds that screen from it so the extras arrive as the system would deliver
		// them.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Builds the store's purchase result: JSON with orderId and productId, plus the signature the
	 * receipt server checks.
	 */
	static Intent storeAnswer(String sku, String orderId, String signature) {
		return new Intent()
				.putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\"}")
				.putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, signature);
	}

	/**
	 * next waits up to 10 seconds for the callback, which leaves time for the receipt round trip.
	 */
	String buyOnGooglePlay(String orderId, String signature) throws InterruptedException {
		JWBilling.JniInAppPurchase("gem100", "", "public-key", 0);
		AndroidApp billing = startedScreen(AndroidApp.class);
		ShadowActivity.IntentForResult buy = shadowOf(billing).getNextStartedActivityForResult();
		assertEquals(IabHelper.ACTION_BUY, buy.intent.getAction());
		shadowOf(billing).receiveResult(buy.intent, Activity.RESULT_OK, storeAnswer("gem100", orderId, signature));
		return NativeGame.next();
	}

	@Test
	public void googlePlayPurchaseIsConsumedAndItsReceiptAccepted() throws Exception {
		assertEquals("bill 1,0", buyOnGooglePlay("order-1", "signature"));
	}

	@Test
	public void googlePlayReceiptsTheServerRefusesAreErrors() throws Exception {
		// An empty signature is refused and gives -1; order-3 is accepted once and refused the
		// second time, so a reused order id reaches the game as an error.
		assertEquals("bill -1,0", buyOnGooglePlay("order-2", ""));
		assertEquals("bill 1,0", buyOnGooglePlay("order-3", "signature"));
		assertEquals("bill -1,0", buyOnGooglePlay("order-3", "signature"));
	}

	@Test
	public void googlePlayItemAlreadyOwnedIsConsumedNotBoughtAgain() throws Exception {
		// With gem100 already owned, the billing screen starts no buy flow and the purchase still
		// reports 1.
		IabHelper.setOwned(new Purchase("{\"orderId\":\"order-4\",\"productId\":\"gem100\"}", "signature"));
		JWBilling.JniInAppPurchase("gem100", "", "public-key", 4);
		assertNull(shadowOf(startedScreen(AndroidApp.class)).getNextStartedActivity());
		assertEquals("bill 1,0", NativeGame.next());
	}

	@Test
	public void tStorePaidAndCancelled() throws Exception {
		// The first purchase runs with IAPActivity unpaid and reports 0; after setPaid(true) the
		// same call reports 1.
		JWBilling.JniInAppPurchase("gem100", "app-id", "", 1);
		startedScreen(SKinApp.class);
		assertEquals("bill 0,0", NativeGame.next());

		IAPActivity.setPaid(true);
		JWBilling.JniInAppPurchase("gem100", "app-id", "", 1);
		startedScreen(SKinApp.class);
		assertEquals("bill 1,0", NativeGame.next());
	}

	@Test
	public void ollehMarketPaid() throws Exception {
		KTBilling.setAnswer(1);
		JWBilling.JniInAppPurchase("gem100", "app-id", "", 2);
		startedScreen(KTinApp.class);
		assertEquals("bill 1,0", NativeGame.next());
	}

	@Test
	public void uplusError() throws Exception {
		LGBilling.setAnswer(-1);
		JWBilling.JniInAppPurchase("gem100", "app-id", "", 3);
		startedScreen(LGinApp.class);
		assertEquals("bill -1,0", NativeGame.next());
	}

	ShadowActivity.IntentForResult buyOnHami() {
		JWBilling.JniInAppPurchase("gem100", "", "", 11);
		// Type 11 opens no separate billing screen; the game itself starts the store for a result,
		// with the sku prefixed by com.tw.mirizo.
		ShadowActivity.IntentForResult store = shadowOf(game).getNextStartedActivityForResult();
		assertEquals("com.tw.mirizo.gem100", store.intent.getStringExtra("productId"));
		return store;
	}

	@Test
	public void hamiPaidTransactionReachesTheGame() throws Exception {
		StoreService.setTransactionState("tx-1", 1);
		shadowOf(game).receiveResult(buyOnHami().intent, Activity.RESULT_OK,
				new Intent().putExtra("identifier", "tx-1").putExtra("receipt", "receipt"));
		// Runs any queued main-thread work before the recorded callback is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("bill 1,0", NativeGame.next());
	}

	@Test
	public void hamiOtherStatesAndErrorsShowTheirDialogs() throws Exception {
		// Each row holds the transaction id, the state set on the store stub, and the expected
		// dialog text; a null id stands for an answer with no receipt, which shows an error code
		// instead of a state.
		String[][] cases = { { "tx-0", "0", "the state is invalid." }, { "tx-2", "2", "the state is refunded and invalid." },
				{ "tx-3", "-1", "the state is unknown" }, { null, "1", "Error Code : 1" } };
		for (String[] c : cases) {
			Intent answer = new Intent().putExtra("identifier", c[0] == null ? "tx-4" : c[0]);
			if (c[0] != null)
				answer.putExtra("receipt", "receipt");
			StoreService.setTransactionState(answer.getStringExtra("identifier"), Integer.parseInt(c[1]));
			shadowOf(game).receiveResult(buyOnHami().intent, Activity.RESULT_OK, answer);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(c[2], shadowOf(dialog).getMessage().toString());
		}
		shadowOf(Looper.getMainLooper()).idle();
		// None of these outcomes may reach the game, so the queue must still be empty.
		assertNull(NativeGame.calls.poll());
	}
}
