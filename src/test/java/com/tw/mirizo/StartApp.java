/*
 * Launches CheckLicense under Robolectric on the JVM, as the launcher would, and then prints what
 * it did: the latest toast, the next activity it started and whether it is finishing itself.
 */
package com.tw.mirizo;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

// 앱 시작: 런처가 하듯 CheckLicense 를 띄우고 화면에 보이는 것을 출력한다 (README: mvn test -Dtest=StartApp)
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), CheckLicense.class);
		// setup() takes the activity through create, start, postCreate, resume and visible, so its
		// startup work has already run before anything is read below.
		ActivityController<CheckLicense> controller = Robolectric.buildActivity(CheckLicense.class, launch).setup();
		// Prints null when no toast has been shown.
		System.out.println("CheckLicense shows: " + ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		System.out.println("next screen: " + (next == null ? "none" : next.getComponent().getClassName()));
		System.out.println("finished: " + controller.get().isFinishing());
	}
}
