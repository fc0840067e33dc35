/*
 * Static bridge between the game and in-app billing, all of whose state is static. initialize
 * stores the Activity that inApp, sendData and getUUID all use, so it must run before any of them.
 * setKoreaInAppChargeResult stores the callback that the purchase screens report to. inApp starts
 * a purchase through AndroidApp. sendData posts a purchase's receipt and signature to the server
 * named in the app's meta-data and returns its answer.
 */
package com.dallaria;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.android.util.Purchase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DallaRiaInApp
{
	// 결제 결과 콜백 (-1: 오류, 0: 취소, 1: 성공)
	public interface rr {
		void r(int resultCode, Purchase purchase);
	}
	
	/**
	 * KTinApp and LGinApp call this with a null Purchase, so it must be set before any of their
	 * purchase screens can finish.
	 */
	public static rr mR;
	
	static Activity mainActivity;
	
	public static void initialize(Activity activity) {
		mainActivity = activity;
	}
	
	public static void setKoreaInAppChargeResult(rr result) {
		mR = result;
	}
	
	// 구글 플레이 결제 시작
	public static void inApp(String billCode, String publicKey) {
		AndroidApp.ANDROID_Purchase(mainActivity, "", billCode, publicKey);
	}
	
	// 영수증을 검증 서버(매니페스트의 receipt_server)로 보내고 서버의 응답("suc": 승인)을 돌려준다
	public static String sendData(Purchase purchase) throws Exception {
		// The receipt_server value from the application's meta-data is used as the full URL to
		// post to.
		String server = mainActivity.getPackageManager().getApplicationInfo(mainActivity.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("receipt_server");
		// Both fields are URL-encoded, so quotes, '&' or '=' inside the receipt JSON or the
		// signature cannot break the form fields.
		byte[] body = ("receipt=" + URLEncoder.encode(purchase.getOriginalJson(), "UTF-8")
				+ "&signature=" + URLEncoder.encode(purchase.getSignature(), "UTF-8")).getBytes(StandardCharsets.UTF_8);
		
		HttpURLConnection conn = (HttpURLConnection) new URL(server).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Collects the whole response; read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0; )
				answer.write(buf, 0, n);
			// trim drops surrounding whitespace such as a trailing newline, so an answer of "suc"
			// plus a newline still reads as "suc".
			return answer.toString("UTF-8").trim();
		} finally {
			conn.disconnect();
		}
	}
	
	// 패킷 식별자: "JW" + 마켓 두 글자 (SK 1, KT 2, LG 3, GP 0/4/10, HM 11)
	public static int getIdentifier(int iType) {
		String market;
		switch (iType) {
			case 1: market = "SK"; break;
			case 2: market = "KT"; break;
			case 3: market = "LG"; break;
			case 0: case 4: case 10: market = "GP"; break;
			case 11: market = "HM"; break;
			default: throw new IllegalArgumentException("unknown market " + iType);
		}
		// Packs four ASCII codes with the first in the high byte: type 11 gives 'J' 0x4A, 'W'
		// 0x57, 'H' 0x48, 'M' 0x4D, which is 0x4A57484D.
		return ('J' << 24) | ('W' << 16) | (market.charAt(0) << 8) | market.charAt(1);
	}
	
	// 단말기 ANDROID_ID 로 만든 UUID
	public static String getUUID() {
		String androidId = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// nameUUIDFromBytes builds a name-based (MD5, version 3) UUID, so the same ANDROID_ID
		// always maps to the same 36-character string; a null id becomes the text "null" first.
		return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString();
	}
}
