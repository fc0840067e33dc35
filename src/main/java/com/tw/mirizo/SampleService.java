/*
 * Redraws every placed widget of SampleAppWidgetProvider each time it is started, then stops
 * itself.
 */
package com.tw.mirizo;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

// 놓여 있는 위젯을 모두 다시 그리고 종료한다
public class SampleService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		for (int appWidgetId : manager.getAppWidgetIds(new ComponentName(this, SampleAppWidgetProvider.class))) {
			SampleAppWidgetProvider.updateAppWidget(this, manager, appWidgetId);
		}
		// stopSelf(startId) stops only if no later start has arrived; START_NOT_STICKY keeps the
		// system from restarting the service after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
