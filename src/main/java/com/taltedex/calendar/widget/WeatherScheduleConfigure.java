/*
 * Configuration screen for the schedule widget. It lets the user pick one of three background
 * styles and toggle four fixed local calendars, then saves both to the "widgetScheduleWeather4x3"
 * preferences and returns the widget id. onCreate builds the views first, reading the saved style,
 * then takes the widget id from the launching intent and closes at once if there is none. The list
 * shows a header with three style boxes and one row per calendar. onClick updates selectedPosition
 * from the header, the item listener toggles checked flags, and the confirm button commits both
 * before saveAndFinish updates the widget and sets RESULT_OK.
 */
package com.taltedex.calendar.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class WeatherScheduleConfigure extends Activity implements View.OnClickListener {
	
	private ListView listView;
	/**
	 * Filled by initItems. Its checked flags are both what the adapter draws and what
	 * getSelectedIds saves.
	 */
	private List<CalendarItem> calendarItems = new ArrayList<CalendarItem>();
	private SharedPreferences preferences;
	
	private CalendarAdapter calendarAdapter;
	private CalendarItem selectedItem = null;

	private View headerView;
	private RelativeLayout blackBgLayout;
	private RelativeLayout whiteBgLayout;
	private RelativeLayout blueBgLayout;
	private ImageView blackCheck;
	private ImageView whiteCheck;
	private ImageView blueCheck;
	
	/**
	 * 0 is black, 1 is white and 2 is blue. initViews overwrites this default with the saved
	 * value, which itself defaults to 0.
	 */
	private int selectedPosition = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, which initViews does
		// below.
		requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
		super.onCreate(savedInstanceState);
		// Starting with RESULT_CANCELED means that backing out or finishing early reports a
		// cancelled setup to the widget host, and only saveAndFinish replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		initViews();
		MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		// Without a widget id there is nothing to configure, so the screen closes with the
		// cancelled result.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
			
	}
	
	private void initItems() {
		
		// Clearing first makes repeated calls rebuild the same four entries rather than append
		// duplicates.
		calendarItems.clear();
		
		// 初始化本地日历
		CalendarItem item = new CalendarItem();
		// Ids 1 to 4 are what getSelectedIds writes into the cids preference, and every entry
		// starts checked.
		item.id = 1;
		item.name = "我的日程";
		item.checked = true;
		calendarItems.add(item);
		
		CalendarItem item2 = new CalendarItem();
		item2.id = 2;
		item2.name = "我的生日";
		item2.checked = true;
		calendarItems.add(item2);
		
		CalendarItem item3 = new CalendarItem();
		item3.id = 3;
		item3.name = "我的纪念日";
		item3.checked = true;
		calendarItems.add(item3);
		
		CalendarItem item4 = new CalendarItem();
		item4.id = 4;
		item4.name = "我的倒数日";
		item4.checked = true;
		calendarItems.add(item4);
		
	}
	
	private String getSelectedIds() {
		String ids = "";
		for (CalendarItem calendarItem:calendarItems) {
			if (calendarItem.checked) {
				// Each checked id gets a trailing comma, so ids 1, 2 and 4 give "1,2,4,". trim
				// removes only whitespace and leaves that comma, and no checked items give an
				// empty string.
				ids += calendarItem.id+",";
			}
		}
		return ids.trim();
	}
	
	private void initTitleBar() {
		
		TextView rightButtonTxt = (TextView)findViewById(R.id.title_right_button);
		rightButtonTxt.setBackgroundColor(Color.TRANSPARENT);
		rightButtonTxt.setText("确定");
		rightButtonTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// commit writes synchronously, so the saved style and ids are stored before
				// saveAndFinish updates the widget.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("selectedPosition", selectedPosition);
				editor.putBoolean("runBackground", true);
				editor.putBoolean("isFrist", true);
				editor.putString("cids", getSelectedIds());
				editor.commit();
				saveAndFinish();
			}
		});
		
		TextView leftView = (TextView)this.findViewById(R.id.title_left_button);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		leftView.setText("取消");
		leftView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView titleView = (TextView)this.findViewById(R.id.title_text_button);
		titleView.setText("桌面插件设置");
		
	}

	/**
	 * Set from the launching intent in onCreate. It stays INVALID_APPWIDGET_ID when the intent has
	 * no extras, which ends the activity.
	 */
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	private void initViews() {
		
		this.setContentView(R.layout.widget_setup_layout);
		initItems();
		initTitleBar();
		
		// The same preferences file that the widget's list factory reads, so values saved here
		// drive the widget rows.
		preferences = this.getSharedPreferences("widgetScheduleWeather4x3",
				Context.MODE_PRIVATE);
		selectedPosition = preferences.getInt("selectedPosition", 0);
		
		headerView = LayoutInflater.from(this).inflate(R.layout.widget_calendar_list_header_view, null);
		blackBgLayout = (RelativeLayout)headerView.findViewById(R.id.black_bg_setup);
		whiteBgLayout = (RelativeLayout)headerView.findViewById(R.id.white_bg_setup);
		blueBgLayout = (RelativeLayout)headerView.findViewById(R.id.blue_bg_setup);
		blackBgLayout.setOnClickListener(this);
		whiteBgLayout.setOnClickListener(this);
		blueBgLayout.setOnClickListener(this);
		
		blackCheck = (ImageView)headerView.findViewById(R.id.black_check);
		whiteCheck = (ImageView)headerView.findViewById(R.id.white_check);
		blueCheck = (ImageView)headerView.findViewById(R.id.blue_check);
		
		TextView textView = (TextView)headerView.findViewById(R.id.all_calendare_text);
		
		if (calendarItems.size() == 0) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
		}
		
		// Draws the saved style's box as checked, and a value other than 0, 1 or 2 leaves all
		// three boxes unchecked.
		if (selectedPosition == 0) {
			whiteCheck.setBackgroundResource(R.drawable.box_uncheck);
			blackCheck.setBackgroundResource(R.drawable.box_check);
			blueCheck.setBackgroundResource(R.drawable.box_uncheck);
		} else if (selectedPosition == 2) {
			blackCheck.setBackgroundResource(R.drawable.box_uncheck);
			whiteCheck.setBackgroundResource(R.drawable.box_uncheck);
			blueCheck.setBackgroundResource(R.drawable.box_check);
		} else if (selectedPosition == 1) {
			blackCheck.setBackgroundResource(R.drawable.box_uncheck);
			whiteCheck.setBackgroundResource(R.drawable.box_check);
			blueCheck.setBackgroundResource(R.drawable.box_uncheck);
		} else {
			blackCheck.setBackgroundResource(R.drawable.box_uncheck);
			whiteCheck.setBackgroundResource(R.drawable.box_uncheck);
			blueCheck.setBackgroundResource(R.drawable.box_uncheck);
		}
		
		calendarAdapter = new CalendarAdapter(this);
		
		listView = (ListView)this.findViewById(R.id.widget_calendar_list);
		// Passing false makes the header unselectable, though it still shifts list positions by
		// one.
		listView.addHeaderView(headerView, null, false);
		listView.setAdapter(calendarAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            
            	if (calendarItems==null ) return;
    			
            	// the list has a header view, so item positions start at 1
            	int index = pos-1;
            	if (index<0 || index >= calendarItems.size()) {
            		return;
            	}
            	
    			CalendarItem item = calendarItems.get(index);
    			
    			// Flipping the flag changes nothing in the preferences; it is saved only when the
    			// confirm button is pressed.
    			if (item.checked) {
        			item.checked = false;
        		} else {
        			item.checked = true;
        		}
    				
    			// Redraws the rows so each check box reflects its new flag.
    			calendarAdapter.notifyDataSetInvalidated();
	        }
        });
		
	}
	
	private void saveAndFinish() {
		
        
        // It is the responsibility of the configuration activity to update the app widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WeatherScheduleConfigure.this);
        new WeatherScheduleWidget4x3().updateWidget(this, appWidgetManager, appWidgetId);

        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);
        // Only this path replaces the RESULT_CANCELED set in onCreate.
        setResult(RESULT_OK, resultValue);
        finish();
        
        
	}
	
	/**
	 * Draws one row per calendarItems entry, reading the activity's list directly, so toggles made
	 * by the item listener show after notifyDataSetInvalidated.
	 */
	public class CalendarAdapter extends BaseAdapter {

    	Context context;
    	LayoutInflater inflater;
    	private int selectedIndex = -1;
    	
    	public CalendarAdapter(Context context) {
    		this.context = context;
    		inflater = LayoutInflater.from(context);
    	}

    	public void setSelectedIndex(int selectedIndex) {
    		if (this.selectedIndex != selectedIndex) {
    			this.selectedIndex = selectedIndex;
    		}
    	}
    	
		public int getCount() {
			return calendarItems.size();
		}

		@Override
		public Object getItem(int position) {
			return calendarItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			
			// Rows are inflated once and then reused, and the ViewHolder tag caches the child
			// views so recycled rows skip findViewById.
			if (convertView == null) {
				
				convertView = inflater.inflate(R.layout.widget_calendar_list_item, null);
				holder = new ViewHolder();
				holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.widget_list_item);
				holder.nameText = (TextView)convertView.findViewById(R.id.widget_calendar_name);
				holder.checkImage = (ImageView)convertView.findViewById(R.id.widget_right_check);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			if (calendarItems == null) {
				return convertView;
			}
			
			// selectedItem is overwritten with whichever row was drawn last, not the row the user
			// picked.
			selectedItem = calendarItems.get(position);
			
			holder.nameText.setText(selectedItem.name);
			
			if (selectedItem.checked) {
				holder.checkImage.setBackgroundResource(R.drawable.box_check);
			} else {
				holder.checkImage.setBackgroundResource(R.drawable.box_uncheck);
			}
			
			return convertView;
			
		}
		
		class ViewHolder {
			RelativeLayout itemLayout;
			TextView nameText;
        	ImageView checkImage;
		}
		
    }
	
	class CalendarItem {
		long id;
		String name;
		boolean checked;
	}
	
	/**
	 * Handles only the three style boxes in the header, and the chosen style stays in
	 * selectedPosition until the confirm button saves it.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.black_bg_setup:
			whiteCheck.setBackgroundResource(R.drawable.box_uncheck);
			blackCheck.setBackgroundResource(R.drawable.box_check);
			blueCheck.setBackgroundResource(R.drawable.box_uncheck);
			selectedPosition = 0;
			break;
		case R.id.white_bg_setup:
			blackCheck.setBackgroundResource(R.drawable.box_uncheck);
			whiteCheck.setBackgroundResource(R.drawable.box_check);
			blueCheck.setBackgroundResource(R.drawable.box_uncheck);
			selectedPosition = 1;
			break;
		case R.id.blue_bg_setup:
			blackCheck.setBackgroundResource(R.drawable.box_uncheck);
			whiteCheck.setBackgroundResource(R.drawable.box_uncheck);
			blueCheck.setBackgroundResource(R.drawable.box_check);
			selectedPosition = 2;
			break;
		}
	}
	
}
