/*
 * Refreshes the data for one star sign in the background through XingZuoManager and reports
 * success or failure to a listener. When showDialog is true, the constructor builds and shows a
 * transparent progress dialog at once, so it appears as soon as the task is created, not when it
 * runs. onPostExecute dismisses that dialog before calling the listener.
 */
package com.taltedex.calendar.entities;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.manager.XingZuoManager;

/**
 * 获取星座信息
 */
public class GetXingZuoDataTask extends AsyncTask<Object, Void, Boolean>{

	
	
	
	OnTaskListener listener;
	
	private Context context;
	
	private Dialog progressDialog = null;
	
	boolean showDialog = false;
	
	
	
	public GetXingZuoDataTask(Context context, 
			boolean showDialog,
			OnTaskListener listener) {
		this.context = context;
		this.listener = listener;
		this.showDialog=showDialog;
		if(showDialog){
			progressDialog = new Dialog(context, R.style.progress_dialog); 
			progressDialog.setContentView(R.layout.progress_layout); 
			
   		    progressDialog.setCanceledOnTouchOutside(false);
   		    if(progressDialog.getWindow()!=null){
   			   progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
   		    }
   		    TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
   		    msg.setText("正在加载数据");	
   		    progressDialog.show();
		}
	}

	
	
	@Override
	protected final void onPreExecute() {
	    super.onPreExecute();
	}

	@Override
	protected final Boolean doInBackground(Object... params) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try{
			String xingzuoName = (String)params[0];
			// params must be a String name followed by an Integer index; any exception from a cast
			// or from refreshItem becomes a false result.
			int xingzuoIndex = (Integer)params[1];
			return XingZuoManager.refreshItem(context, xingzuoName, xingzuoIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	@Override
	protected final void onPostExecute(Boolean result) {
		if(showDialog){
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.cancel();
			}
		}
		// Only a true result reaches onSuccess, so it is always passed true.
		if (result) {
			if (listener != null) {
				listener.onSuccess(result);
			}
		}else{
			if (listener != null) {
				listener.onFailure();
			}
		}
		super.onPostExecute(result);
	}

	
	/**
	 * 事件传递接口
	 */
	public interface OnTaskListener {
		
		void onSuccess(Boolean result);
		
		void onFailure();
	}
}
