/*
 * Runs work on a background thread, in the manner of AsyncTask, while showing a ProgressDialog.
 * execute stores the params and calls onPreExecute on the calling thread, then runs doInBackground
 * on a new Thread. The result is posted to handler, so onPostExecute runs on the thread whose
 * looper the handler uses, and publishProgress reaches onProgressUpdate the same way. The dialog
 * is shown only when showDialog is true and context is an Activity. The chaining setters configure
 * the dialog before execute.
 */
package com.taltedex.calendar.weather.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.taltedex.calendar.R;

public abstract class ProgressedThread<Params, Progress, Result> {
	
	private static final int MSG_RESULT = 1;
	private static final int MSG_PROGRESS = 2;
	
	private Context context;
	private boolean showDialog = true;
	private ProgressDialog progressDialog;
	private Result defaultResult;
	private int errorMessage;
	Params[] params;
    /**
     * The no-arg Handler binds to the looper of the thread that constructs this object. That
     * thread must have a looper, normally the main thread, or results cannot be delivered.
     */
    Handler handler = new Handler(){
      @SuppressWarnings("unchecked")
	@Override
      public void handleMessage(Message msg) {
    	  switch (msg.what) {
			case MSG_RESULT:
				Result result = (Result) msg.obj;
				onPostExecute(result);
				break;
			case MSG_PROGRESS:
				// Receives the array passed to publishProgress, unchanged.
				Progress[] progress = (Progress[])msg.obj;
				onProgressUpdate(progress);
				break;
			}
      super.handleMessage(msg);
      }
    };
	

	public ProgressedThread(Context context){
		progressDialog = new ProgressDialog(context, R.style.dialog_black);
		this.context = context;
	}
	/**
	 * onPreExecute finishes before the worker starts, so the dialog is already up when
	 * doInBackground begins. Each call starts a new thread and replaces params.
	 */
	public void execute(Params... params){
		this.params = params;
		final Params[] taskParams = params;
		onPreExecute();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Result result = doInBackground(taskParams);
				if (result == null) {
					result = defaultResult;
				}
				Message msg = new Message();
				msg.obj = result;
				msg.what = MSG_RESULT; 
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	public boolean isShowing(){
		return progressDialog.isShowing();
	}
	
	/**
	 * An override that does not call super leaves the dialog on screen.
	 */
	protected void onPostExecute(Result result) {
		if(result == null && errorMessage != 0){
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
		if(showDialog && progressDialog.isShowing()){
			try{
				progressDialog.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	protected void onPreExecute() {
		if(showDialog){
			try{
				// A non-Activity context never shows the dialog. BadTokenException, thrown when
				// the window token is no longer valid, is logged and the task still runs.
				if(context instanceof Activity)
					progressDialog.show();
			}catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The default implementation dismisses the dialog on the first progress message.
	 */
	protected void onProgressUpdate(Progress... progress) {
		if(showDialog && progressDialog.isShowing()){
			try{
				progressDialog.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	protected abstract Result doInBackground(Params... params);
	
	/**
	 * Meant to be called from doInBackground. Each call sends its own message, so updates arrive
	 * in order on the handler's thread.
	 */
	protected void publishProgress(Progress... progress){
		Message msg = new Message();
		msg.obj = progress;
		msg.what = MSG_PROGRESS; 
		handler.sendMessage(msg);
	}
	
	public Context getContext(){
		return context;
	}
	
	/**
	 * Has an effect only before execute, because onPreExecute reads the flag then. onPostExecute
	 * reads it again.
	 */
	public ProgressedThread<Params, Progress, Result> setShowDialog(boolean showDialog){
		this.showDialog = showDialog;
		return this;
	}

	/**
	 * The result handed to onPostExecute when doInBackground returns null.
	 */
	public ProgressedThread<Params, Progress, Result> setDefaultResult(Result defaultResult){
		this.defaultResult = defaultResult;
		return this;
	}

	public ProgressedThread<Params, Progress, Result> setTitleRes(int resId){
		progressDialog.setTitle(context.getString(resId));
		return this;
	}
	
	public ProgressedThread<Params, Progress, Result> setTitle(String title){
		progressDialog.setTitle(title);
		return this;
	}
	
	public ProgressedThread<Params, Progress, Result> setMessageRes(int resId){
		progressDialog.setMessage(context.getString(resId));
		return this;
	}
	
	/**
	 * Applies both to the back key and to touches outside the dialog. A null Boolean throws on
	 * unboxing.
	 */
	public ProgressedThread<Params, Progress, Result> setCancelable(Boolean cancelable){
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(cancelable);
		return this;
	}
	
	public ProgressedThread<Params, Progress, Result> setCanceledOnTouchOutside(Boolean cancel){
		progressDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * A toast of this text is shown when the task ends with no result.
	 */
	public ProgressedThread<Params, Progress, Result> setErrorMessage(int resId){
		this.errorMessage = resId;
		return this;
	}

	public ProgressedThread<Params, Progress, Result> setIndeterminate(boolean indeterminate){
		progressDialog.setIndeterminate(indeterminate);
		return this;
	}

	/**
	 * Gives toast defaults for network and parse errors, so subclasses need only implement
	 * onSuccess. The context must be able to show a toast.
	 */
	public abstract static class BaseResponseMonitor<T> implements ResponseMonitor<T>{
		
		private Context context;
		
		public BaseResponseMonitor(Context context){
			this.context = context;
		}
		
	    private void showToast(String message){
	    	Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	    }
		@Override
		public void onNetworkError() {
			showToast(context.getString(R.string.network_fail));
		}

		@Override
		public void onParseError(Exception e) {
			showToast("解析数据出错");
		}
	}
	
	/**
	 * Callbacks for a request result: success with the parsed value, a parse failure, or a network
	 * failure.
	 */
	public interface ResponseMonitor<T>{
		public void onSuccess(T result);
		
		public void onParseError(Exception e);
		
		public void onNetworkError();
		
		
	}
}
