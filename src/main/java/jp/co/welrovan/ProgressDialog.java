/*
 * Keeps one non-cancelable platform progress dialog per Context in a static map. getInstance
 * builds the dialog on first request and returns that same object afterwards. show and dismiss act
 * only when the visible state differs, so repeated calls are harmless. dispose removes the entry
 * and dismisses the dialog, so a later getInstance for that context builds a fresh one.
 */
package jp.co.welrovan;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One platform progress dialog per context.
 */
public class ProgressDialog {
	/**
	 * Keyed by the Context object itself; an entry stays until dispose removes it.
	 */
	private static final Map<Context, ProgressDialog> instances = new HashMap<Context, ProgressDialog>();

	private final android.app.ProgressDialog dialog;

	private ProgressDialog(Context context) {
		dialog = new android.app.ProgressDialog(context);
		// With this set, the back key does not close the dialog; only dismiss or dispose does.
		dialog.setCancelable(false);
	}

	public static ProgressDialog getInstance(Context context) {
		ProgressDialog instance = instances.get(context);
		if (instance == null) {
			instance = new ProgressDialog(context);
			instances.put(context, instance);
		}
		return instance;
	}

	public void show() {
		if (!dialog.isShowing()) dialog.show();
	}

	public void dismiss() {
		if (dialog.isShowing()) dialog.dismiss();
	}

	/**
	 * Dismisses and forgets the context's dialog, as the context goes away.
	 */
	public static void dispose(Context context) {
		ProgressDialog instance = instances.remove(context);
		if (instance != null) instance.dismiss();
	}
}
