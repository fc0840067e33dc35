/*
 * Draws the home-screen widget. onUpdate redraws every id the system passes in. updateAppWidget,
 * which SampleService also calls, fills the widget's text view from a string resource and pushes
 * the views to the manager.
 */
package com.tw.mirizo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

public class SampleAppWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
		// The text comes from a fixed resource, so redrawing any widget always gives the same
		// content.
		views.setTextViewText(R.id.appwidget_text, context.getString(R.string.app_widget_content));
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
}
