/*
 * Widget configuration step that finishes at once, with no screen of its own. It echoes the app
 * widget id from the launch extras back in a result intent.
 */
package com.taltedex.calendar;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ConfigureWidget extends Activity {
	
	private int appWidgetId;
	private Intent resultIntent;
	private Context context;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		context = ConfigureWidget.this;
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			resultIntent = new Intent();
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetId);
			setResult(RESULT_CANCELED, resultIntent);
		}
		// This later call sets the result that is reported, so RESULT_OK replaces the
		// RESULT_CANCELED set above. With no extras, resultIntent stays null.
		setResult(RESULT_OK, resultIntent);
		finish();
	}

}
