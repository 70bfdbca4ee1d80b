/*
 * Runs each submitted task on a newly started thread, with no pooling, queueing or cap on thread
 * count.
 */
package com.norviro.android.apps.sfe.util;

import java.util.concurrent.Executor;

public class OnNewThreadExecutor implements Executor {

	@Override
	public void execute(Runnable Task) {
		new Thread(Task).start();
	}
}
