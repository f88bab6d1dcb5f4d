/*
 * Gives the app a shared base for running work off the main thread and reporting back on it.
 * Runnables go to a helper thread through runInOtherThread's handler, UI work goes through a
 * lazily made main-looper handler, and Callables run on a cached thread pool. The execute methods
 * tie these together. A helper-thread runnable posts beforeCallback to the main thread, blocks
 * while the pool runs the work, posts each result or error, then posts onAllCallback. The listener
 * sees these in that order because one main handler queues them as they are posted.
 */
package com.dalritra.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.dalritra.android.util.RunInOtherThread;

import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AndroidUltraApplication implements UltraApplication {
	public static final NULL NULL = new NULL();
	/**
	 * Zero marks the version code as not yet read, so a real code of 0 is looked up again on every
	 * call.
	 */
	private int mVersionCode = 0;
	private Context mContext;
	private RunInOtherThread runInOtherThread;
	
	private Handler mUiThreadHandler;
	private ExecutorService service;
	
	public AndroidUltraApplication(Context context) {
		super();
		this.mContext = context;
		this.runInOtherThread= new RunInOtherThread();
		// Pool for the Callables passed to execute; threads are made on demand and reused.
		service = Executors.newCachedThreadPool();
	}
	public Context getContext() {
		return mContext;
	}
	
	public int getVersionCode() {
		if(mVersionCode == 0){
			try {
				mVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				// Rethrown unchecked so callers of getVersionCode need not handle
				// NameNotFoundException.
				throw new RuntimeException(e);
			}
		}
		return mVersionCode;
	}

	/**
	 * Starts the helper thread on first use; if it still has no handler, the runnable is not
	 * posted and nothing reports it.
	 */
	public void runOnOtherThread(Runnable runnable){
		if(!runInOtherThread.isRunning()){
			runInOtherThread.start();
		}
		Handler handler = runInOtherThread.getHandler();
		if(handler!=null){
			handler.post(runnable);
		}
	}
	public void runOnOtherThreadDelay(Runnable runnable, long delayTime) {
		if(!runInOtherThread.isRunning()){
			runInOtherThread.start();
		}
		Handler handler = runInOtherThread.getHandler();
		if(handler!=null){
			handler.postDelayed(runnable, delayTime);
		}
	}
	/**
	 * Starts the helper thread even when only removing, so that there is a handler to remove the
	 * runnable from.
	 */
	public void removeOnOtherThread(Runnable runable) {
		if(!runInOtherThread.isRunning()){
			runInOtherThread.start();
		}
		Handler handler = runInOtherThread.getHandler();
		if(handler!=null){
			handler.removeCallbacks(runable);
		}
	}
	@Override
	public void close(){
	}

	/**
	 * Hooks that do nothing by default; execute invokes each of them on the main thread.
	 */
	public abstract static class OnEcecuteCallbackListener<T>{
		public void beforeCallback(){}
		public void onResultCallback(T t){}
		public void onCallbackError(Throwable e){}
		public void onAllCallback(){};
	}
	/**
	 * A null listener only skips the callbacks; the callable still runs on the pool.
	 */
	public <T> void execute(final Callable<T> mCallable,final OnEcecuteCallbackListener mListener) {
		runOnOtherThread(new Runnable() {
			@Override
			public void run() {
				if(mListener !=null){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mListener.beforeCallback();
						}
					});
				}
				// Blocks this helper-thread runnable for up to 20 seconds, so onAllCallback is
				// posted only after the result or error.
				executeOne(mCallable,mListener);
				if(mListener !=null){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mListener.onAllCallback();
						}
					});
				}
			}
		});
	}
	/**
	 * 多个任务同时进行。
	 * @param mlist 任务列表
	 */
	public <T,C extends Callable<T>> void execute(final Collection<C> mlist ,final OnEcecuteCallbackListener mListener){
		// An empty list starts nothing and fires no callbacks, not even beforeCallback.
		if(!mlist.isEmpty()){
			runOnOtherThread(new Runnable() {
				@Override
				public void run() {
					if(mListener !=null){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mListener.beforeCallback();
							}
						});
					}
					executeMore(mlist,mListener);
					if(mListener !=null){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mListener.onAllCallback();
							}
						});
					}
				}
			});
		}
	}
	private <T> void executeOne(Callable<T> callable,final OnEcecuteCallbackListener mListener){
			Future<T> command = service.submit(callable);
			try {
				// Waits at most 20 seconds; a timeout reaches the listener as a TimeoutException
				// through onCallbackError.
				final T t = command.get(20, TimeUnit.SECONDS);
				if(mListener !=null){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mListener.onResultCallback(t);
						}
					});
				}
			} catch (final InterruptedException e) {
				e.printStackTrace();
				if(mListener !=null){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mListener.onCallbackError(e);
						}
					});
				}
			} catch (final ExecutionException e) {
				e.printStackTrace();
				if(mListener !=null){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mListener.onCallbackError(e);
						}
					});
				}
			} catch (final TimeoutException e) {
				e.printStackTrace();
				if(mListener !=null){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mListener.onCallbackError(e);
						}
					});
				}
			}
	}
	
	private <T,C extends Callable<T>> void executeMore(final Collection<C> collection ,final OnEcecuteCallbackListener mListener){
		if(!collection.isEmpty()){
			// The completion service returns futures in the order their tasks finish, so results
			// reach the listener in that order, not in list order.
			CompletionService<T> poolExecutor = new ExecutorCompletionService<T>(service);
			final int size = collection.size();
			for(Callable<T> callable : collection){
				poolExecutor.submit(callable);
			}
			// One poll per submitted task, each waiting up to 20 seconds for the next one to
			// finish. For example, with three tasks where one never ends, two results arrive, and
			// the third poll returns null after 20 seconds. That null is skipped with no error
			// callback.
			for(int i = 0;i<size;i++){
				try {
					Future<T> take = poolExecutor.poll(20, TimeUnit.SECONDS);
					if(take != null){
						final T t = take.get();
						if(mListener !=null){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mListener.onResultCallback(t);
								}
							});
						}
					}
				} catch (final InterruptedException e) {
					e.printStackTrace();
					if(mListener !=null){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mListener.onCallbackError(e);
							}
						});
					}
				} catch (final ExecutionException e) {
					// A failed task reports its error, and the loop goes on to collect the
					// remaining tasks.
					e.printStackTrace();
					if(mListener !=null){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mListener.onCallbackError(e);
							}
						});
					}
				}
			}
		}
	}
	
	
	/**
	 * Synchronized so concurrent first calls share one handler on the main looper; posts through
	 * it run on the main thread whichever thread calls.
	 */
	public synchronized Handler getMainThreadHandler(){
		if(mUiThreadHandler==null){
			mUiThreadHandler = new Handler(Looper.getMainLooper());
		}
		return mUiThreadHandler;
	}
	public void runOnUiThread(Runnable runnable){
		getMainThreadHandler().post(runnable);
	}
	public void runOnUiThreadDelay(Runnable runnable, long delayTime) {
		getMainThreadHandler().postDelayed(runnable, delayTime);
	}
	public void removeOnUiThread(Runnable runable) {
		getMainThreadHandler().removeCallbacks(runable);
	}
	public static class NULL{
	}
}
