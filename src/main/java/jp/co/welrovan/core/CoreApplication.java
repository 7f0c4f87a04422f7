/*
 * Builds Core when the application starts, so Core.getInstance works in every later component.
 */
package jp.co.welrovan.core;

import android.app.Application;

/**
 * The application named in the manifest. It creates the Core that the rest of the app reads.
 */
public class CoreApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		new Core(this);
	}
}
