// Stand-in for the cocos2d-x engine's activity: the native game engine is the host's part.
// runOnGLThread runs the runnables in order on one thread of the activity's own, as the engine's GL thread.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
	private final ExecutorService glThread = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "GLThread");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Cocos2d-x's own version queues the runnable on its GLSurfaceView render thread instead.
	 */
	public void runOnGLThread(Runnable runnable) {
		glThread.execute(runnable);
	}
}
