package com.tw.mirizo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class DialogActivity extends Activity
{
	/**
	 * Set in onCreate and used by the plain dialog's "실행" listener as the context for the
	 * KnightWars intent.
	 */
	Context context_;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 화면 켜짐 유지
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Blurs whatever lies behind the window, since this activity sets no content of its own
		// and only hosts an AlertDialog.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		// The intent must carry a non-null "msg" extra, because the replaceAll call below
		// dereferences it.
		context_ = this;

		// 발신부에서 줄바꿈 위치를 def로 표기하므로 줄바꿈 문자로 변환
		KnightWars.receiveNoti = getIntent().getStringExtra("msg").replaceAll("def", "\n");
		
		// The checks run in this order and stop at the first match, so text holding both a web
		// link and a store link is split at the web link, and "http" also matches "https".
		if (KnightWars.receiveNoti.contains("http")) // http 주소가 있으면
		{
			// indexOf finds the first "http", so everything before it is the message and
			// everything from it to the end, trailing words included, becomes the link; for
			// example "Sale nowdef" followed by a link gives message "Sale now" plus a newline,
			// with the link kept separate.
			final String contentNoti = KnightWars.receiveNoti.substring(0,
					KnightWars.receiveNoti.indexOf("http")); // http 제외한 메시지
			final String urlNoti = KnightWars.receiveNoti.substring(KnightWars.receiveNoti.indexOf("http")); // url링크
			
			new AlertDialog.Builder(DialogActivity.this)
			.setTitle(KnightWars.GAME_NAME)
			.setMessage(contentNoti)
			.setPositiveButton("연결", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// OK 버튼 클릭시 , 웹 페이지(String 타입의 url)로 이동

					Uri uri = Uri.parse(urlNoti);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
					finish();
					// System.exit stops the whole process, not just this activity, so a running
					// game session is closed as well.
					System.exit(0);
				}
			})
			.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Cancle 버튼 클릭시
					finish();
					System.exit(0);
				}
			})
			.setIcon(R.drawable.icon)
			.show();
			
		} else if (KnightWars.receiveNoti.contains("ozstore://")) // ozstore
																	// 주소가 있으면
		{
			final String contentNoti = KnightWars.receiveNoti.substring(0,
					KnightWars.receiveNoti.indexOf("ozstore://")); // ozstore 주소를 제외한 메시지
			final String urlNoti = KnightWars.receiveNoti.substring(KnightWars.receiveNoti
					.indexOf("ozstore://")); // url링크
			// Captured for the nested listeners, where this would refer to an anonymous class.
			final Activity activity = this;

			// Called from onCreate on the UI thread, so the runnable runs right away.
			runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(activity)
							.setTitle(KnightWars.GAME_NAME)
							.setMessage(contentNoti)
							.setPositiveButton("연결",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// OK 버튼 클릭시 , 마켓
											// 페이지(String 타입의 url)로 이동
											try {
												Uri uri = Uri.parse(urlNoti);
												Intent it = new Intent(
														Intent.ACTION_VIEW, uri);
												// If no installed app handles the store scheme,
												// startActivity throws and control jumps to the
												// catch block, skipping finish and exit.
												startActivity(it);
											} catch (ActivityNotFoundException e) {
												// The notice is not cancelable, so back does not
												// dismiss it; besides its button, only the menu or
												// search key ends the process.
												new AlertDialog.Builder(
														activity)
														.setTitle("")
														.setMessage(
																"본 단말기에는 U+AppMarket이 설치되어있지 않습니다.")
														.setPositiveButton(
																"확인",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		finish();
																		System.exit(0);
																	}
																})
														.setCancelable(false)
														.setOnKeyListener(
																new DialogInterface.OnKeyListener() {
																	public boolean onKey(
																			DialogInterface dialog,
																			int keyCode,
																			KeyEvent event) {
																		switch (keyCode) {
																		case KeyEvent.KEYCODE_MENU:
																			System.exit(0);
																			break;
																		case KeyEvent.KEYCODE_SEARCH:
																			System.exit(0);
																			break;
																		}
																		// Returning false leaves every other key to its
																		// default handling.
																		return false;
																	}

																}).show();
												// 안내 창의 확인 버튼에서 종료
												return;
											}
											finish();
											System.exit(0);
										}
									})
							.setNegativeButton("닫기",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Cancle 버튼 클릭시
											finish();
											System.exit(0);
										}
									}).setIcon(R.drawable.icon).show();
				}
			});

		} else if (KnightWars.receiveNoti.contains("cstore://")) // cstore
																	// 주소가 있으면
		{
			final String contentNoti = KnightWars.receiveNoti.substring(0,
					KnightWars.receiveNoti.indexOf("cstore://")); // cstore 주소를 제외한 메시지
			final String urlNoti = KnightWars.receiveNoti.substring(KnightWars.receiveNoti
					.indexOf("cstore://")); // url링크
			final Activity activity = this;

			runOnUiThread(new Runnable() {
				public void run() {
					// Same flow as the ozstore branch; only the marker it splits on and the text
					// of the missing-store notice differ.
					new AlertDialog.Builder(activity)
							.setTitle(KnightWars.GAME_NAME)
							.setMessage(contentNoti)
							.setPositiveButton("연결",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// OK 버튼 클릭시 , 마켓
											// 페이지(String 타입의 url)로 이동
											try {
												Uri uri = Uri.parse(urlNoti);
												Intent it = new Intent(
														Intent.ACTION_VIEW, uri);
												startActivity(it);
											} catch (ActivityNotFoundException e) {
												new AlertDialog.Builder(
														activity)
														.setTitle("")
														.setMessage(
																"본 단말기에는 올레마켓이 설치되어있지 않습니다.")
														.setPositiveButton(
																"확인",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		finish();
																		System.exit(0);
																	}
																})
														.setCancelable(false)
														.setOnKeyListener(
																new DialogInterface.OnKeyListener() {
																	public boolean onKey(
																			DialogInterface dialog,
																			int keyCode,
																			KeyEvent event) {
																		switch (keyCode) {
																		case KeyEvent.KEYCODE_MENU:
																			System.exit(0);
																			break;
																		case KeyEvent.KEYCODE_SEARCH:
																			System.exit(0);
																			break;
																		}
																		return false;
																	}

																}).show();
												// 안내 창의 확인 버튼에서 종료
												return;
											}
											finish();
											System.exit(0);
										}
									})
							.setNegativeButton("닫기",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Cancle 버튼 클릭시
											finish();
											System.exit(0);
										}
									}).setIcon(R.drawable.icon).show();
				}
			});

		} else { // 링크가 없으면
			// No link marker was found, so the whole text is shown and the positive button opens
			// the game instead of a link.
			new AlertDialog.Builder(DialogActivity.this)
			.setTitle(KnightWars.GAME_NAME)
			.setMessage(KnightWars.receiveNoti)
			.setPositiveButton("실행", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// OK 버튼 클릭시 , 액티비티 이동
					Intent i = new Intent(
							context_,
							KnightWars.class);
					DialogActivity.this.startActivity(i);
					// Unlike the link branches there is no System.exit here, so the new KnightWars
					// activity keeps running.
					finish();
				}
			})
			.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Cancle 버튼 클릭시
					finish();
				}
			})
			.setIcon(R.drawable.icon)
			.show();
			
		}
	}

}
