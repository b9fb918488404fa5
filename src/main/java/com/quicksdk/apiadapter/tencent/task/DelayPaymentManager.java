/*
 * Keeps a first-in, first-out queue of delayed payment tasks and retries them in the background.
 * addTask queues a task and, on first use, starts a looper thread that owns the handler, plus a
 * daemon timer that sends message 1 to that handler every second after a five-second wait. Each
 * message runs only the head task; on success PayAdapter is told and the task is removed,
 * otherwise it stays at the head and is retried on the next tick, so later tasks wait behind it.
 */
package com.quicksdk.apiadapter.tencent.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DelayPaymentManager {

	private Timer mTimer;
	
	private Thread thread;
	private DelayHandler delayHandler;
	
	private static final String tag = ActivityAdapter.TAG;
	
	// The caller's thread adds tasks while the looper thread reads and removes them.
	private List<DelayPaymentTask> taskList = Collections.synchronizedList(new ArrayList<DelayPaymentTask>());
	
	private DelayPaymentManager(){
		
	}
	
	/**
	 * Queues a non-null task, then starts the worker thread and the polling timer if they are not
	 * running yet.
	 */
	public void addTask(DelayPaymentTask task){
		Log.d(tag,"=>addTask");
		if(task != null){
			Log.d(tag,"=>addTask...add");
			taskList.add(task);
		}
		
		if(thread == null){
			Log.d(tag,"=>addTask...thread.start");
			thread = new DelayThread();
			thread.start();
		}
		
		// Drops ticks already queued but not yet handled; the timer keeps sending new ones.
		if(delayHandler != null){
			Log.d(tag,"=>addTask...delayHandler.removeMessages");
			delayHandler.removeMessages(1);			
		}
		
		if(mTimer == null){		
			mTimer = new Timer(true);
			TimerTask timerTask = new TimerTask(){

				@Override
				public void run() {
					// The handler is created on the new thread, so ticks that arrive before it
					// exists are skipped.
					if(delayHandler != null){
						delayHandler.sendEmptyMessage(1);
					}
				}
				
			};
			Log.d(tag,"=>addTask...mTimer.scheduleAtFixedRate");
			// First tick after 5000 ms, then one every 1000 ms.
			mTimer.scheduleAtFixedRate(timerTask, 1000 * 5, 1000);
		}
	}	
	
	public int getTaskSize(){
		Log.d(tag,"=>getTaskSize = " + taskList.size());
		return taskList.size();
	}
	
	private class DelayThread extends Thread{

		@Override
		public void run() {
			Log.d(tag,"=>DelayThread run");
			Looper.prepare();
			delayHandler = new DelayHandler();
			Looper.loop();
		}
	}
	
	
	private class DelayHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			Log.d(tag,"=>DelayHandler handleMessage");
			if(taskList.size() > 0){
				DelayPaymentTask task = taskList.get(0);
				int taskState = task.doTask();
				
				Log.d(tag,"=>DelayHandler handleMessage taskState = " + taskState);
				
				if(taskState == DelayPaymentTask.STATE_SUCCESS){
					PayAdapter.getInstance().onDelayPaymentSuccess(task);
					
					taskList.remove(task);
				}				
			}
		}
	}
	
	
	/**
	 * Holder class: the single instance is created when getInstance first touches it.
	 */
	public static class ManagerHolder{
		private static final DelayPaymentManager manager = new DelayPaymentManager();
	}
	
	public static DelayPaymentManager getInstance(){
		return ManagerHolder.manager;
	}

}
