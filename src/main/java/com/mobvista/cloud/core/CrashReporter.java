package com.mobvista.cloud.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mobvista.cloud.b.agent.Agent;

/**
 * Logs the crash and reports it through Agent, then passes it on to the earlier default handler.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previous;

	public CrashReporter(Context context) {
		// A reporter that replaces another takes over that one's earlier handler, so that each crash
		// is reported once.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		previous = handler instanceof CrashReporter ? ((CrashReporter) handler).previous : handler;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		logException(ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}

	private boolean logException(Throwable ex) {

		if (ex == null) {
			return false;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("Android: " + Build.VERSION.RELEASE + "(" + Build.MODEL + ")\n");
		buffer.append(ex.getMessage());
		buffer.append("\n");

		if (ex != null) {
			String message = ex.getLocalizedMessage();
			if (TextUtils.isEmpty(message)) {
				message = ex.getMessage();
			}
			buffer.append("Exception: " + (TextUtils.isEmpty(message) ? ex.toString() : message) + "\n");
			StackTraceElement[] trace = ex.getStackTrace();
			if (trace != null) {
				for (int i = 0; i < trace.length; i++)
					buffer.append(trace[i].toString() + "\n");
			}
		} else
			buffer.append("no exception. Throwable is null\n");

		Agent.reportCrash(buffer.toString());
		try {
			// Gives the crash report half a second to go out before the thread dies; an interrupt
			// cuts the wait short without any error.
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		return true;
	}
}
