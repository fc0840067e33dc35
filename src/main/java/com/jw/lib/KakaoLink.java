/*
 * Builds a VIEW intent for the kakaolink sendurl URI that carries an app link, then starts it.
 * isAvailableIntent reports whether any installed activity answers that URI. openKakaoAppLink
 * URL-encodes each text field, and the JSON array made from the meta-info maps, into the query
 * string before starting the intent.
 */
package com.jw.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 카카오톡으로 앱 링크를 보낸다 (kakaolink:// URI)
public class KakaoLink
{
	static final String KAKAO_LINK_URI = "kakaolink://sendurl";
	
	final Context context;
	
	KakaoLink(Context context) {
		this.context = context;
	}
	
	public static KakaoLink getLink(Context context) {
		return new KakaoLink(context);
	}
	
	// kakaolink intent 를 처리할 앱(카카오톡)이 설치되어 있는지
	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(KAKAO_LINK_URI));
		// MATCH_DEFAULT_ONLY limits the check to activities that would answer a plain
		// startActivity with this intent.
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
	
	public void openKakaoAppLink(Activity activity, String url, String message, String appId, String appVer,
			String appName, String encoding, ArrayList<Map<String, String>> metaInfoArray) {
		try {
			JSONArray metaInfo = new JSONArray();
			// Each map becomes one JSON object, in list order; an empty list gives an empty JSON
			// array.
			for (Map<String, String> info : metaInfoArray)
				metaInfo.put(new JSONObject(info));
			
			// The encoding argument names the charset for every field; an unknown name throws
			// UnsupportedEncodingException, which is only logged, and no intent is started.
			String uri = KAKAO_LINK_URI + "?url=" + URLEncoder.encode(url, encoding)
					+ "&msg=" + URLEncoder.encode(message, encoding)
					+ "&appid=" + URLEncoder.encode(appId, encoding)
					+ "&appver=" + URLEncoder.encode(appVer, encoding)
					+ "&appname=" + URLEncoder.encode(appName, encoding)
					+ "&type=app&metainfo=" + URLEncoder.encode(metaInfo.toString(), encoding);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (java.io.UnsupportedEncodingException e) {
			Log.e("KakaoLink", e.toString());
		}
	}
}
