/*
 * Base page that adds each instance to a static list on create and removes it on destroy, so the
 * static exit methods can reach every page still alive.
 */
package com.alratec.view.ui;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every live page in a static list so the whole app can be closed at once.
 */
public class ExitActivity extends Activity {

	/**
	 * Holds strong references, so a page stays reachable from here until its onDestroy runs.
	 */
	private static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityList.remove(this);
	}

	/**
	 * Finishes every live page. The process keeps running, so the communication service stays up.
	 */
	public static void exitApp() {
		// Loops over a copy so that removals from the list during the loop cannot break the
		// iteration; finish only schedules each page's destroy.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * Finishes every live page and ends the process, so the next start begins with fresh state.
	 */
	public static void exitAppLogout() {
		exitApp();
		// Killing its own process ends the app at once, so code after this call is not expected to
		// run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
