/*
 * Handles callbacks from the Tencent XG push SDK, and only two of them do anything. When
 * registration succeeds, it tags the device. When a text message arrives, it reads the custom
 * content as JSON. If that JSON has a uuid not found in the stored preferences value, it
 * broadcasts the message's danmu text to the rest of the app. All other callbacks are left empty.
 */
package com.taltedex.calendar.weather.receiver;

import android.content.Context;
import android.content.Intent;

import com.taltedex.calendar.weather.preferences.XGPreferences;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

public class XGPushReceiver extends XGPushBaseReceiver {

	@Override
	public void onNotifactionShowedResult(Context arg0,
			XGPushShowedResult arg1) {
	}

	@Override
	public void onNotifactionClickedResult(Context arg0,
			XGPushClickedResult arg1) {
	}

	@Override
	public void onUnregisterResult(Context arg0, int arg1) {
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null) {
			return;
		}
		// Only errorCode 0 triggers tagging, and onSetTagResult ignores the outcome of these
		// calls.
		if (errorCode == 0) {
			XGPushManager.setTag(context, "v1.1.3");
			XGPushManager.setTag(context, "sua2");
		}
	}

	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2) {
	}

	@Override
	public void onTextMessage(final Context context, XGPushTextMessage message) {
		
		System.out.println("@@@The xg receive is: " + message.getTitle() + " " +
				message.getCustomContent()+" " + message.getContent());
		String customContent = message.getCustomContent();
		if(!StringUtil.isEmpty(customContent)){
			try {
				// Malformed JSON, or a "uuid" key without a "danmu" key, throws here or at
				// getString and ends in the catch below, so nothing is broadcast.
				JSONObject danmuJson = new JSONObject(customContent);
			    if(danmuJson.has("uuid")){
			    	final String uuid = danmuJson.getString("uuid");
			    	final String danmu = danmuJson.getString("danmu");
			    	
			    	// contains is a substring test, so a uuid found anywhere inside the stored
			    	// string counts as already seen.
			    	String danmuUuids = new XGPreferences(context).getUuid();
			    	
			    	// Broadcast only danmu whose uuid has not been stored yet
			    	if(StringUtil.isEmpty(danmuUuids) || !danmuUuids.contains(uuid)){		
			    		
			    		new Thread(new Runnable() {
			    			@Override
							public void run() {
					    		
					    		Intent intent = new Intent();
								// Receivers registered for this action get the text under the
								// "danmu" extra.
								intent.setAction("com.taltedex.calendar.has.danmu");
								intent.putExtra("danmu", danmu);
								context.sendBroadcast(intent);
			    			}
			    		}).start();
			    	}
				}
			   
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2) {
	}
}
