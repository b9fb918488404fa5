/*
 * Runs submitted Runnables one at a time, in submission order, on a single worker thread created
 * by the first addTask call and shared through a static field.
 */
package com.quicksdk.apiadapter.tencent.task;

import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class QuickActionManager {
	public static final String TAG = ActivityAdapter.TAG;
	
	private static Executor executor;
	
	public void addTask(Runnable runnable){
		if(executor == null){
			executor = Executors.newSingleThreadExecutor();
		}
		
		// A null runnable is ignored, though the executor is still created.
		if(runnable != null){
			Log.d(TAG,"=>QuickActionManager addTask execute");
			executor.execute(runnable);
		}
		
	}

	private static class ManagerHolder{
		private static QuickActionManager manager = new QuickActionManager();
	}
	
	public static QuickActionManager getManager(){
		return ManagerHolder.manager;
	}
}
