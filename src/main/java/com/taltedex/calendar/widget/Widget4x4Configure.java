/*
 * Configuration screen shown when a 4x4 widget is placed: the user picks one of four styles, and
 * confirming stores the choice and redraws that widget. Tapping any of the four rows sets index to
 * 0–3 and calls reset to repaint the selection. The confirm button in the title bar calls save,
 * while cancel just finishes. The activity reports RESULT_CANCELED unless save runs, and it needs
 * the widget id from the launching intent's extras; without that id it closes at once.
 */
package com.taltedex.calendar.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.preferences.WidgetPreferences;
import com.taltedex.calendar.utils.MyUtils;

/**
 * 4x4样式配置界面
 */
public class Widget4x4Configure extends Activity implements
		View.OnClickListener {

	private ImageView firstRadio;
	private ImageView secondRadio;
	private ImageView thirdRadio;
	private ImageView fourthRadio;

	private TextView firstStyle;
	private TextView secondStyle;
	private TextView thirdStyle;
	private TextView fourthStyle;

	/**
	 * Stays INVALID_APPWIDGET_ID when the intent lacks the extra, which makes onCreate finish.
	 */
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Selected style, 0 to 3, matching the four rows in order; it starts on the first row and is
	 * the value save stores.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, which initView does a
		// few lines below.
		requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);	
		super.onCreate(savedInstanceState);		
		// Setting the canceled result first means that backing out, or finishing early for a
		// missing id, hands the host a cancel result and so does not confirm the widget placement.
		setResult(RESULT_CANCELED);
	    initView();	
		// 设置状态栏颜色
		MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));
				
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();		
		if (extras != null) {
			appWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);			
		}
		// Without a valid id there is no widget to configure or report back, so the screen closes;
		// onCreate still runs to its end after finish.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
	}
	
	
	private void  initView(){
		setContentView(R.layout.widget_4x4_configure_layout);
		
		RelativeLayout firstSelected=(RelativeLayout) findViewById(R.id.first_selected);
		RelativeLayout twoSelected=(RelativeLayout) findViewById(R.id.two_selected);
		RelativeLayout thirdSelected=(RelativeLayout) findViewById(R.id.third_selected);
		RelativeLayout fourSelected=(RelativeLayout) findViewById(R.id.four_selected);
		
		firstStyle=(TextView) findViewById(R.id.firth_style);
		secondStyle=(TextView) findViewById(R.id.two_style);
		thirdStyle=(TextView) findViewById(R.id.third_style);
		fourthStyle=(TextView) findViewById(R.id.four_style);
		
		firstRadio = (ImageView) findViewById(R.id.first_radd);		 
		secondRadio= (ImageView) findViewById(R.id.two_radd);
		thirdRadio= (ImageView) findViewById(R.id.third_radd);
		fourthRadio= (ImageView) findViewById(R.id.four_radd);
		
		firstSelected.setOnClickListener(this);
		twoSelected.setOnClickListener(this);
		thirdSelected.setOnClickListener(this);
		fourSelected.setOnClickListener(this);
		
		// 设置标题栏
		TextView rightButton = (TextView) findViewById(R.id.title_right_button);
		rightButton.setBackgroundColor(Color.TRANSPARENT);
		rightButton.setText("确定");
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		TextView leftButton = (TextView) findViewById(R.id.title_left_button);
		leftButton.setBackgroundColor(Color.TRANSPARENT);
		leftButton.setText("取消");
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleTextView = (TextView) findViewById(R.id.title_text_button);
		titleTextView.setText("主题选择");
		
		// Called once after the views are found so that the initial index 0 row appears checked.
		reset();
	}


	/**
	 * Repaints all four rows with grey text and an unchecked box, then marks only the row for
	 * index with orange text and the checked box; an index outside 0 to 3 would leave every row
	 * unchecked.
	 */
	private void reset(){
		firstStyle.setTextColor(Color.parseColor("#111111"));
		secondStyle.setTextColor(Color.parseColor("#111111"));
		thirdStyle.setTextColor(Color.parseColor("#111111"));
		fourthStyle.setTextColor(Color.parseColor("#111111"));
		
		firstRadio.setBackgroundResource(R.drawable.picker_box);
		secondRadio.setBackgroundResource(R.drawable.picker_box);
		thirdRadio.setBackgroundResource(R.drawable.picker_box);
		fourthRadio.setBackgroundResource(R.drawable.picker_box);
		
		if(index==0){
			firstStyle.setTextColor(Color.parseColor("#ef8f1c"));
			firstRadio.setBackgroundResource(R.drawable.picker_box_checked);
		}else if(index==1){
			secondStyle.setTextColor(Color.parseColor("#ef8f1c"));
			secondRadio.setBackgroundResource(R.drawable.picker_box_checked);
		}else if(index==2){
			thirdStyle.setTextColor(Color.parseColor("#ef8f1c"));
			thirdRadio.setBackgroundResource(R.drawable.picker_box_checked);
		}else if(index==3){
			fourthStyle.setTextColor(Color.parseColor("#ef8f1c"));
			fourthRadio.setBackgroundResource(R.drawable.picker_box_checked);
		}
	}
	
	/**
	 * The style is stored before the widget is redrawn, and the result carries back the same id
	 * the host passed in, with RESULT_OK replacing the earlier cancel.
	 */
	private void save(){
		WidgetPreferences preferences=new WidgetPreferences(this);	
		preferences.setWidget4x4Style(index);	
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(this);
		Widget4x4 widget = new Widget4x4();
		widget.updateWidget(this, appWidgetManager, appWidgetId);
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}
	
	
	@Override
	public void onClick(View v) {
		// Each row container sets its own index and repaints the rows; clicks from any other view
		// fall through the switch and change nothing.
		switch (v.getId()) {
		case R.id.first_selected:
			index=0;
			reset();
			break;
		case R.id.two_selected:
			index=1;
			reset();
			break;
		case R.id.third_selected:
			index=2;
			reset();
			break;
		case R.id.four_selected:
			index=3;
			reset();
			break;	
		}
	}


}
