/*
 * Keeps, as a process-wide singleton, the context and activity now in front. The constructor
 * registers the newest CoreManager as the one getInstance returns, lock records a context as
 * front, and unlock clears each field still holding that context.
 */
package jp.co.welrovan.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class CoreManager<T extends Application> {
	private T application;
	private static CoreManager<?> sInstance;
	
	private Context frontContext;
	private Context frontActivity;
	private int lockCount;
	
	/**
     * get interface
     * 
     * @return instance object
     */
	@SuppressWarnings("unchecked")
	public static <T extends CoreManager<?>> T getInstance() {
		// Unchecked cast: asking for a subclass other than the one constructed throws
		// ClassCastException in the caller, and the result is null before any construction.
		return (T) sInstance;
	}
	
	/**
     * constructor
     */
	public CoreManager(T application) {
		this.application = application;
		sInstance = this;
	}
	
	public void lock(Context context) {
		// Locking the same context twice in a row changes nothing, not even lockCount.
		if(context != frontContext) {
			frontContext = context;

			if(context instanceof Activity) {
				frontActivity = context;
			}

			lockCount++;
		}
	}

	public void unlock(Context context) {
		// The count drops on every call, whether or not the context was locked, so it can go below
		// zero.
		lockCount--;
		if(frontActivity == context) frontActivity = null;
		if(frontContext == context) frontContext = null;
	}
	
	public T getApplication() {
		return application;
	}
	
	public Activity getFrontActivity() {
		return (Activity)frontActivity;
	}
	
	public Context getFrontContext() {
		return frontContext;
	}
}
