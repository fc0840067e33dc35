/*
 * Robolectric tests of the license gate and the home-screen widget. CheckLicense must refuse both
 * the launcher start and the game's own link when no license is found. SampleAppWidgetConfigure
 * must start SampleService, ask the license service remotely and end on the no-license dialog. The
 * provider and the service must each draw every widget with the same text.
 */
package com.tw.mirizo;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import net.emome.hamiapps.sdk.LicenseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherAndWidgetTest {
	@Test
	public void launcherAndLinkRefuseWithoutLicense() {
		Intent[] starts = {
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
				new Intent(Intent.ACTION_VIEW, Uri.parse("dallaria://knightwarsStartActivity")) };
		for (Intent start : starts) {
			// Both ways in end the same way: nothing else is started, the activity finishes, and a
			// toast reports no valid license.
			Activity activity = Robolectric.buildActivity(CheckLicense.class, start).setup().get();
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertTrue(activity.isFinishing());
			assertEquals("No valid license.", ShadowToast.getTextOfLatestToast());
		}
	}

	static ActivityController<SampleAppWidgetConfigure> configure(Intent intent) {
		// Idles the main looper after setup, so work the screen posted while starting has run
		// before the test looks.
		ActivityController<SampleAppWidgetConfigure> controller = Robolectric.buildActivity(SampleAppWidgetConfigure.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Reads the text that the widget manager's view for one id shows.
	 */
	static String widgetText(ShadowAppWidgetManager widgets, int widgetId) {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.appwidget_text)).getText().toString();
	}

	@Test
	public void configureScreenEndsAtNoLicense() {
		Activity screen = configure(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5)).get();
		// The add button starts disabled.
		assertFalse(screen.findViewById(R.id.add_button).isEnabled());
		assertEquals(SampleService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
		ShadowActivity.IntentForResult remote = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(LicenseService.ACTION_REMOTE_LICENSE_CHECK, remote.intent.getAction());

		// An OK result carrying an empty intent counts as no license and brings up the no_license
		// dialog.
		shadowOf(screen).receiveResult(remote.intent, Activity.RESULT_OK, new Intent());
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(screen.getString(R.string.no_license), dialog.getMessage().toString());
		// The negative button finishes the screen with RESULT_CANCELED, and the add button stays
		// disabled.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertFalse(screen.findViewById(R.id.add_button).isEnabled());

		// Without EXTRA_APPWIDGET_ID there is no widget to configure, so the screen finishes at
		// once.
		assertTrue(configure(new Intent()).get().isFinishing());
	}

	@Test
	public void addButtonDrawsTheWidget() {
		Activity screen = configure(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).get();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(screen));
		// Binds id 7 to the provider first, so the update has a widget to draw into.
		widgets.bindAppWidgetId(7, new ComponentName(screen, SampleAppWidgetProvider.class));
		screen.findViewById(R.id.add_button).performClick();
		// Clicking add returns RESULT_OK with the same widget id and draws the content text into
		// that widget.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(7, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertEquals(screen.getString(R.string.app_widget_content), widgetText(widgets, 7));
	}

	@Test
	public void providerAndServiceDrawEveryWidget() {
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		ShadowAppWidgetManager widgets = shadowOf(manager);
		// The two new widgets already show the content string right after creation.
		int[] ids = widgets.createWidgets(SampleAppWidgetProvider.class, R.layout.appwidget_provider, 2);
		String content = RuntimeEnvironment.getApplication().getString(R.string.app_widget_content);
		for (int id : ids)
			assertEquals(content, widgetText(widgets, id));

		// Blanks every widget first, so the check after the start proves that SampleService drew
		// them again.
		android.widget.RemoteViews blank = new android.widget.RemoteViews("com.tw.mirizo", R.layout.appwidget_provider);
		blank.setTextViewText(R.id.appwidget_text, "");
		manager.updateAppWidget(ids, blank);
		Robolectric.buildService(SampleService.class).create().startCommand(0, 1);
		for (int id : ids)
			assertEquals(content, widgetText(widgets, id));
	}
}
