/*
 * Robolectric tests of what KnightWars does once started. It fills its static app and inapp fields
 * and opens the offer wall. It sends a KakaoTalk invite through the kakaolink URI and hands
 * offer-wall rewards to the native game. It also picks localized image paths. Native calls are
 * seen through NativeGame.Network, and each test starts a fresh game after clearing the queue.
 */
package com.tw.mirizo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.igaworks.adpopcorn.interfaces.APConstant;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItem;
import com.jw.lib.JWNetwork;
import com.jw.lib.NativeGame;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 게임 시작, 카카오 초대, 오퍼월 보상, 언어별 이미지 경로
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.Network.class)
public class GameStartTest {
	KnightWars game;

	@Before
	public void startGame() {
		NativeGame.calls.clear();
		game = Robolectric.buildActivity(KnightWars.class).setup().get();
	}

	@Test
	public void gameStartHandsItselfOnAndOpensTheOfferWall() {
		// Setup alone fills the static app and inapp fields.
		assertEquals(game, KnightWars.app);
		assertNotNull(KnightWars.inapp);
		JWNetwork.callOpenOfferWall();
		assertEquals(AdPOPcornLauncher.ACTION_OFFER_WALL, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void kakaoInviteSendsTheMarketLink() throws Exception {
		ResolveInfo kakaoTalk = new ResolveInfo();
		kakaoTalk.activityInfo = new ActivityInfo();
		kakaoTalk.activityInfo.packageName = "com.kakao.talk";
		kakaoTalk.activityInfo.name = "com.kakao.talk.Link";
		// Registers a fake handler for the kakaolink sendurl URI, so the availability check sees
		// KakaoTalk as installed.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("kakaolink://sendurl")), kakaoTalk);

		// With argument 2, the invite carries the market detail link compared below.
		JWNetwork.kakaoRun(2);
		Uri link = shadowOf(game).getNextStartedActivity().getData();
		assertEquals("kakaolink", link.getScheme());
		String cstore = "cstore://detail?CONTENT_TYPE=APPLICATION&P_TYPE=c&P_ID=51200013146420&N_ID=810151C1&CAT_TYPE=GAME";
		// getQueryParameter decodes each field, so it can be compared with the plain value that
		// openKakaoAppLink encoded.
		assertEquals(cstore, link.getQueryParameter("url"));
		assertTrue(link.getQueryParameter("msg").contains("나이트워즈"));
		assertEquals("com.tw.mirizo", link.getQueryParameter("appid"));
		assertEquals("1.0", link.getQueryParameter("appver"));
		assertEquals(KnightWars.GAME_NAME, link.getQueryParameter("appname"));
		// metainfo is a JSON array whose first object repeats the install link and gives the URI
		// that opens the game.
		JSONObject meta = new JSONArray(link.getQueryParameter("metainfo")).getJSONObject(0);
		assertEquals("android", meta.getString("os"));
		assertEquals("phone", meta.getString("devicetype"));
		assertEquals(cstore, meta.getString("installurl"));
		assertEquals("dallaria://knightwarsStartActivity", meta.getString("executeurl"));
	}

	@Test
	public void kakaoInviteWithoutKakaoTalkSaysSo() throws Exception {
		// With no handler registered, the invite shows a dialog instead of starting an activity;
		// the loop idles the main looper for up to 2 seconds (100 × 20 ms) until the dialog
		// appears.
		JWNetwork.kakaoRun(1);
		AlertDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("카카오톡이 설치되어 있지 않습니다."));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/**
	 * Records whether the game acknowledged the item, so tests can check that didGiveRewardItem
	 * was called.
	 */
	static class Reward implements IAdPOPcornRewardItem {
		final int quantity;
		boolean given;

		Reward(int quantity) {
			this.quantity = quantity;
		}

		public void didGiveRewardItem() {
			given = true;
		}

		public int getRewardQuantity() {
			return quantity;
		}
	}

	@Test
	public void rewardsAreGivenToTheGame() throws Exception {
		Reward[] rewards = { new Reward(10), new Reward(25) };
		// Each reward reaches the native getReward as its quantity and 1, in array order, and
		// every item is marked given.
		game.onGetRewardInfo(true, "", rewards);
		assertTrue(rewards[0].given && rewards[1].given);
		assertEquals("reward 10,1", NativeGame.next());
		assertEquals("reward 25,1", NativeGame.next());
	}

	@Test
	public void noRewardItemsOrAFailureGiveNothing() throws Exception {
		// An empty array only shows a toast; a failed result gives nothing, so the item stays
		// unmarked and the queue is still empty after 200 ms.
		game.onGetRewardInfo(true, "", new IAdPOPcornRewardItem[0]);
		assertEquals("there is no Item", ShadowToast.getTextOfLatestToast());
		Reward failed = new Reward(10);
		game.onGetRewardInfo(false, "network", new IAdPOPcornRewardItem[] { failed });
		assertTrue(!failed.given);
		assertNull(NativeGame.calls.poll(200, java.util.concurrent.TimeUnit.MILLISECONDS));
	}

	@Test
	public void imagePathsFollowTheLocale() {
		// The default locale is global, so it is saved and restored in finally even when an
		// assertion fails.
		Locale saved = Locale.getDefault();
		// Each row holds a locale, a folder prefix and a file suffix; Korean uses the base files,
		// and an unlisted locale such as French falls back to English.
		Object[][] cases = { { Locale.KOREA, "", "" }, { Locale.US, "en/", "_en" }, { Locale.JAPAN, "ja/", "_ja" },
				{ Locale.CHINA, "zh_cn/", "_zh_cn" }, { Locale.TAIWAN, "zh_tw/", "_zh_tw" }, { Locale.FRANCE, "en/", "_en" } };
		try {
			for (Object[] c : cases) {
				Locale.setDefault((Locale) c[0]);
				assertEquals(Arrays.asList(c[1], c[2]), APConstant.BRG_IMG.getLocaleValue());
				APConstant.BRG_IMG.setIMGFilePATH();
				assertEquals("com/igaworks/adpopcorn/res/" + c[1] + "event_join_bt" + c[2] + ".png", APConstant.BRG_IMG.EVENT_JOIN_BTN);
			}
		} finally {
			Locale.setDefault(saved);
		}
	}
}
