/*
 * Enum singleton that keeps one Context and shows toasts with it.
 */
package com.alratec.view.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Application-wide toasts; init must be called once with the application context.
 */
public enum toastMgr {
	builder;

	private Context context;

	public void init(Context context) {
		// Storing a page here instead of the application context would keep that page from being
		// garbage-collected.
		this.context = context;
	}

	public void display(int resId, int duration) {
		// getText keeps any styling in the resource string. Before init the context is null, so
		// this throws NullPointerException.
		display(context.getText(resId), duration);
	}

	public void display(CharSequence text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
