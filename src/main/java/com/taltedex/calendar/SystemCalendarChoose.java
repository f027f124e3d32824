/*
 * Settings screen for showing system calendar events. A master switch turns the whole feature on
 * or off and shows or hides the calendar list, and each list row turns one calendar on or off.
 * Every change is saved through SysCalendarPreferences, and the schedule update action is then
 * broadcast so other components can refresh.
 */
package com.taltedex.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.calendar.syscalendar.preferences.CalendarSetting;
import com.taltedex.calendar.syscalendar.preferences.SysCalendarPreferences;
import com.taltedex.calendar.utils.MyUtils;

import java.util.List;

/**
 * 系统日程内容显示
 * 
 */
public class SystemCalendarChoose extends AppCompatActivity {
        
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_system_calendar);
		// Tints the status bar with the app's main color to match this screen.
		MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));

		// 初始化返回
		initBackButton();
        
        // 初始化日历列表
		initCalendarList();
        
	}
	
	/**
	 * 说明：初始化列表 
	 */
	private void initCalendarList(){
		
		ListView calendarListView = (ListView)findViewById(R.id.system_calendar_listview);
		final LinearLayout layout = (LinearLayout)findViewById(R.id.content);
		final ImageView imageView = (ImageView)findViewById(R.id.click_show_btn);
        final TextView textView = (TextView)findViewById(R.id.hint_text);
		
		calendarAdapter = new CalendarAdapter(this);
		calendarListView.setAdapter(calendarAdapter);
		calendarListView.setFocusable(false);
		calendarAdapter.notifyDataSetChanged();

		// The initial state of the master switch comes from the stored preference: when enabled,
		// the hint and list are visible and the "on" icon is shown.
		SysCalendarPreferences calendarPreferences = new SysCalendarPreferences(this);
		if (calendarPreferences.isDisplayEnabled()) {
            textView.setVisibility(View.VISIBLE);
			layout.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(R.drawable.switch_reb_icon);
		} else {
            textView.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
			imageView.setBackgroundResource(R.drawable.switch_close_icon);
		}

		imageView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {

				// The preference is read again on each click rather than cached, so the toggle
				// always inverts the currently stored value.
				SysCalendarPreferences calendarPreferences =
						new SysCalendarPreferences(SystemCalendarChoose.this);

				boolean enable = calendarPreferences.isDisplayEnabled();
				
				if (!enable) {
                    textView.setVisibility(View.VISIBLE);
					layout.setVisibility(View.VISIBLE);
					imageView.setBackgroundResource(R.drawable.switch_reb_icon);

					calendarPreferences.setDisplayEnabled(true);
				} else {
					if(enable){
                        textView.setVisibility(View.GONE);
                        layout.setVisibility(View.GONE);
						imageView.setBackgroundResource(R.drawable.switch_close_icon);

						calendarPreferences.setDisplayEnabled(false);
					}
				}

				// Broadcast on every toggle, in either direction, so receivers can reload
				// schedules.
				Intent changeIntent = new Intent("com.taltedex.calendar.action.schedule.update");
				sendBroadcast(changeIntent);
			}
		});
	}
	
	private void initBackButton(){
		ImageView backImageView = (ImageView)findViewById(R.id.back);
		backImageView.setOnClickListener(new View.OnClickListener(){
		    @Override
			public void onClick(View v) {
		    	finish();
		    	// Plays custom exit and enter animations instead of the default transition.
		    	overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			}
		});
	}

	/**
	 * Loads the calendar list once at construction; row switches change these same objects, so the
	 * list stays in sync without reloading.
	 */
	class CalendarAdapter extends BaseAdapter {

		private List<CalendarSetting> settings;
		private LayoutInflater inflater;
		
		public CalendarAdapter(Context context){
			SysCalendarPreferences calendarPreferences = new SysCalendarPreferences(SystemCalendarChoose.this);
			inflater = LayoutInflater.from(context);
			settings = calendarPreferences.loadCalendarList();
		}
		@Override
		public CalendarSetting getItem(int position) {
			// Returns null when no list was loaded.
			if(settings != null){
				return settings.get(position);
			}
			return null;
		}

		@Override
		public int getCount() {
			return settings.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh holder is only filled for newly inflated rows; recycled rows reuse the
			// holder stored in their tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.system_calendar_list_item, null);
				holder.nameText = (TextView)convertView.findViewById(R.id.calendar_name);
				holder.switchImage = (ImageView)convertView.findViewById(R.id.system_calendar_switch);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Captured as final so the click listener, rebound on every getView call, always acts
			// on the calendar currently shown in a recycled row.
			final CalendarSetting calendarSetting = this.getItem(position);
			holder.nameText.setText(calendarSetting.name);
			
			if(calendarSetting.display){
				holder.switchImage.setBackgroundResource(R.drawable.switch_reb_icon);
			}else{
				holder.switchImage.setBackgroundResource(R.drawable.switch_close_icon);
			}
			
			holder.switchImage.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					
					SysCalendarPreferences calendarPreferences =
							new SysCalendarPreferences(SystemCalendarChoose.this);
					// Flips the in-memory flag first, then saves it under the calendar id so the
					// stored value and the displayed row agree.
					calendarSetting.display = !calendarSetting.display;
					calendarPreferences.setCalendarDisplay(calendarSetting.id, calendarSetting.display);
										
					ListView listView = (ListView)findViewById(R.id.system_calendar_listview);
					// This is the same adapter stored in calendarAdapter; notifying it redraws the
					// switch icons from the updated display flags.
					CalendarAdapter adapter = (CalendarAdapter)listView.getAdapter();  
					adapter.notifyDataSetChanged();
					
					Intent changeIntent = new Intent("com.taltedex.calendar.action.schedule.update");
					sendBroadcast(changeIntent);
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Assigned in initCalendarList when the list is set up.
	 */
	CalendarAdapter calendarAdapter;
	
	/**
	 * Holds a row's name text and switch image in the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView nameText;
		ImageView switchImage;
	}
}
