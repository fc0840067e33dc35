/*
 * Configures a home-screen app widget, but only once a license check passes. onCreate reads the
 * widget id, sets the result to canceled, disables the add button and creates the LicenseService.
 * Each onResume then asks for a local license through mCallback, until a remote check has
 * returned. The callback posts its UI work through a Handler held by a SoftReference: a license
 * enables the button, no license launches the remote check activity, and errors open the update
 * screen or a dialog. onActivityResult handles the remote answer, and the add button updates the
 * widget and returns its id with RESULT_OK.
 */
package com.tw.mirizo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.lang.ref.SoftReference;

import net.emome.hamiapps.sdk.LicenseService;
import net.emome.hamiapps.sdk.SDKService;
import net.emome.hamiapps.sdk.license.LocalLicenseCallback;

public class SampleAppWidgetConfigure extends Activity {
	private final static String TAG = "SampleAppWidgetConfigure";
	/**
	 * Request code that links startRemoteLicenseCheckActivity to the branch in onActivityResult.
	 */
	private static int REMOTE_LICENSE_CHECK_REQUEST = 1;
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	private static final int DIALOG_DOWNLOAD_AM = 2;
	private static final int DIALOG_ERROR = 3;
	private static final int DIALOG_NO_LICENSE = 4;

	private LicenseService mLicenseService = null;
	private SoftReference<Handler> mHandler = null;
	/**
	 * Set once the remote check returns, so the onResume that follows does not start the local
	 * check again and relaunch the remote check in a loop.
	 */
	private boolean mGetResult = false;

	/**
	 * Each outcome is posted to the Handler made in onCreate, so view changes run on the thread
	 * that created it. If the SoftReference has been cleared, the result is dropped and the add
	 * button stays disabled.
	 */
	private LocalLicenseCallback mCallback = new LocalLicenseCallback() {

		public void onResult(String operationType, final boolean result) {
			final Handler handler = mHandler.get();
			if (handler != null) {
				if (!result) {
					handler.post(new Runnable() {
						public void run() {
							setProgressBarIndeterminateVisibility(false);
							startRemoteLicenseCheckActivity();
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							setProgressBarIndeterminateVisibility(false);
							findViewById(R.id.add_button).setEnabled(true);
						}
					});
				}
			}
		}

		// Any code other than 3 or 2 falls through to the generic error dialog, whose close or
		// cancel finishes the activity.
		public void onError(String operationType, final int errorCode) {

			final Handler handler = mHandler.get();
			if (handler != null) {
				// 3: the AM needs an update, 2: the AM is not installed
				if (errorCode == 3) {
					handler.post(new Runnable() {
						public void run() {
							startUpdateAMActivity();
						}
					});
				} else if (errorCode == 2) {
					handler.post(new Runnable() {
						public void run() {
							showDialog(DIALOG_DOWNLOAD_AM);
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							showDialog(DIALOG_ERROR);
						}
					});
				}
			}
		}
	};

	/**
	 * Redraws the chosen widget and then returns its id with RESULT_OK, which replaces the
	 * canceled result set in onCreate.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final Context context = SampleAppWidgetConfigure.this;

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			SampleAppWidgetProvider.updateAppWidget(context, appWidgetManager,
					mAppWidgetId);

			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					mAppWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// Set first so that every early exit reports cancellation to the widget host: back, a
		// dialog's close or cancel, or the missing-id check.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.appwidget_configure);
		findViewById(R.id.add_button).setOnClickListener(mOnClickListener);
		// Stays disabled until either the local check or the remote check confirms a license.
		findViewById(R.id.add_button).setEnabled(false);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		Log.d("songTest", "SampleAppWidgetConfigure onCreate() 1");
		// Create the SDK service
		// 來檢查授權狀態, 為一定要做的動作
		mLicenseService = new LicenseService(getApplicationContext());
		// The Handler binds to the thread running onCreate, which is the UI thread here.
		mHandler = new SoftReference<Handler>(new Handler());

	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		// After a remote result this is skipped, so the button state and the dialog chosen in
		// onActivityResult stay as they are.
		if (!mGetResult) {
			setProgressBarIndeterminateVisibility(true);
			mLicenseService.hasLocalLicense("Check", mCallback);
		}
		super.onResume();
		
		
		// Starts SampleService on every resume, whether or not the license check passes.
		Intent intent = new Intent(this,SampleService.class);
		startService(intent);
	}

	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		// The null check and the reset make the teardown run at most once.
		if (mLicenseService != null) {
			// SDK Service Destroy, 一定要在Activity 結束時呼叫
			mLicenseService.destroy();
			mLicenseService = null;
		}
		super.onDestroy();
	}

	/**
	 * Builds the dialog for one of the three dialog ids. Any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case DIALOG_DOWNLOAD_AM: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.not_found_am));
			builder.setMessage(getString(R.string.download_am));
			builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// The download page opens only while the service has not been
							// destroyed. In both cases the activity finishes.
							if (mLicenseService != null) {
								String downloadURL = SDKService
										.getAMDownloadURL(SampleAppWidgetConfigure.this);
								Uri uri = Uri.parse(downloadURL);
								Intent viewIntent = new Intent(
										Intent.ACTION_VIEW, uri);
								viewIntent
										.addCategory(Intent.CATEGORY_BROWSABLE);
								startActivity(viewIntent);
							}
							finish();
						}
					});
			builder.setOnCancelListener(mOnCancel);
			dialog = builder.create();
		}
			break;
		case DIALOG_ERROR: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.error_occurred));
			builder.setNegativeButton(getString(R.string.close), mOnClose);
			builder.setOnCancelListener(mOnCancel);
			dialog = builder.create();
		}
			break;
		case DIALOG_NO_LICENSE: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.no_license));
			builder.setNegativeButton(getString(R.string.close), mOnClose);
			builder.setOnCancelListener(mOnCancel);
			dialog = builder.create();
		}
			break;
		}
		return dialog;
	}

	private void startRemoteLicenseCheckActivity() {

		Intent remoteLicenseIntent = LicenseService
				.getRemoteLicenseCheckIntent(this);
		startActivityForResult(remoteLicenseIntent,
				REMOTE_LICENSE_CHECK_REQUEST);
	}

	private void startUpdateAMActivity() {

		Intent i = SDKService.getUpdateAMIntent(SampleAppWidgetConfigure.this);
		startActivity(i);
		// Finishes so that the user returns from the update screen to a fresh configuration.
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REMOTE_LICENSE_CHECK_REQUEST) {

			mGetResult = true;
			// A null intent or an invalid license both lead to the no-license dialog.
			if (data != null
					&& LicenseService.hasValidLicense(SampleAppWidgetConfigure.this,
							data.getExtras())) {
				findViewById(R.id.add_button).setEnabled(true);
			} else {
				showDialog(DIALOG_NO_LICENSE);
			}
		}
	}

	/**
	 * Shared by all three dialogs, so dismissing any of them ends configuration with the canceled
	 * result.
	 */
	private DialogInterface.OnCancelListener mOnCancel = new DialogInterface.OnCancelListener() {

		public void onCancel(DialogInterface dialog) {
			finish();
		}
	};

	/**
	 * Close button for the error and no-license dialogs. It finishes just as cancel does.
	 */
	private DialogInterface.OnClickListener mOnClose = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
}
