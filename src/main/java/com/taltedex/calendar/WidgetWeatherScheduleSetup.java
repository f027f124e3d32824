/*
 * Lets the user choose one of three widget backgrounds and which of four fixed schedule categories
 * the widget shows, then saves both to the "widgetScheduleWeather4x3" preferences and tells the
 * widget receiver. onCreate loads the category list first, builds the list and its header, then
 * wires the title bar. The three header rows keep the check images and selectedPosition (0 black,
 * 1 white, 2 blue) in step, and tapping a list row flips that category's selected flag. Only the
 * confirm button writes the stored state and broadcasts; cancel closes the screen without saving.
 */
package com.taltedex.calendar;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.calendar.utils.MyUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: WidgetWeatherScheduleSetup
 * @Description: 设置小部件的背景颜色和显示的日程类别
 */
public class WidgetWeatherScheduleSetup extends Activity implements View.OnClickListener  {

	private RelativeLayout blackBgLayout;
   
	private RelativeLayout whiteBgLayout;
    
	private RelativeLayout blueBgLayout;
   
	private ImageView blackCheck; 
	
	private ImageView whiteCheck;
	
	private ImageView blueCheck;
	
	private ListView listView;
	
	private View headerView;
	
	private CalendarAdapter adapter;
	
	/**
	 * Backs both the adapter and getSelectedIds. It is filled once by loadCalendars and then
	 * changed only by toggling each item's selected flag.
	 */
	private List<ScheduleItem2> scheduleItems = new ArrayList<ScheduleItem2>();

	private ScheduleItem2 currentItem = null;
	
	/**
	 * The stored value read in initViews replaces this initial value, falling back to 0 (black)
	 * when nothing is saved.
	 */
	private int selectedPosition=1; //定义为白色背景

	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.widget_setup_layout);

		MyUtils.setStatusBarColor(this, this.getResources().getColor(R.color.main_color));

		// This must run before initViews, which hides the "all calendars" label when scheduleItems
		// is empty.
		loadCalendars();
		initViews();
		initTitleBar();
		super.onCreate(savedInstanceState);
	}

	/**
	 * @Description: 初始化控件
	 */
	private void initViews() {
		preferences = getSharedPreferences("widgetScheduleWeather4x3", Context.MODE_PRIVATE);
		// This reads the same file and key that the confirm button writes, so the header shows the
		// last saved background.
		selectedPosition=preferences.getInt("selectedPosition", 0);

		headerView = LayoutInflater.from(WidgetWeatherScheduleSetup.this)
				.inflate(R.layout.widget_calendar_list_header_view,null);
		blackBgLayout = (RelativeLayout)headerView.findViewById(R.id.black_bg_setup);
		whiteBgLayout = (RelativeLayout)headerView.findViewById(R.id.white_bg_setup);
		blueBgLayout = (RelativeLayout)headerView.findViewById(R.id.blue_bg_setup);
		blackBgLayout.setOnClickListener(this);
		whiteBgLayout.setOnClickListener(this);
		blueBgLayout.setOnClickListener(this);
    
		blackCheck = (ImageView)headerView.findViewById(R.id.black_check);
		whiteCheck = (ImageView)headerView.findViewById(R.id.white_check);
		blueCheck = (ImageView)headerView.findViewById(R.id.blue_check);
	
		TextView alltextview=(TextView)headerView.findViewById(R.id.all_calendare_text);
		if(this.scheduleItems.size()==0){
			alltextview.setVisibility(View.GONE);
		}else{
			alltextview.setVisibility(View.VISIBLE);
		}
		// A stored value outside 0 to 2 leaves all three boxes unchecked.
		if(selectedPosition==0){
			whiteCheck.setBackgroundResource(R.drawable.box_uncheck);
			blackCheck.setBackgroundResource(R.drawable.box_check);
			blueCheck.setBackgroundResource(R.drawable.box_uncheck);
		}else if(selectedPosition==2){
			blackCheck.setBackgroundResource(R.drawable.box_uncheck);
			whiteCheck.setBackgroundResource(R.drawable.box_uncheck);
			blueCheck.setBackgroundResource(R.drawable.box_check);
		}else if(selectedPosition==1){
			blackCheck.setBackgroundResource(R.drawable.box_uncheck);
			whiteCheck.setBackgroundResource(R.drawable.box_check);
			blueCheck.setBackgroundResource(R.drawable.box_uncheck);
		}
		else
		{
			blackCheck.setBackgroundResource(R.drawable.box_uncheck);
			whiteCheck.setBackgroundResource(R.drawable.box_uncheck);
			blueCheck.setBackgroundResource(R.drawable.box_uncheck);
		}
		adapter = new CalendarAdapter(WidgetWeatherScheduleSetup.this);
		
		listView = (ListView)findViewById(R.id.widget_calendar_list);
		// The header is added as not selectable, but it still takes list position 0, so item
		// positions are shifted by one.
		listView.addHeaderView(headerView,null,false);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (scheduleItems != null) {

					// 减去列表头
					int itemId = position - 1;
					// Subtracting one maps the clicked list position back to its scheduleItems
					// index, for example position 1 to item 0. The bounds check skips the header,
					// which gives -1.
					if (itemId >= 0 && itemId < scheduleItems.size()) {
						
						ScheduleItem2 item = scheduleItems
								.get(itemId);
				
						if(item.selected){
							item.selected = false;
						}else{
							item.selected = true;
						}
						// This redraws the rows so getView shows the changed check image.
						adapter.notifyDataSetInvalidated();
					}
				}
			}
		});
	 
	}
	
	/**
	 * Joins the calendarId of each selected item, each followed by a comma. For example, items 1
	 * and 3 selected gives "1,3,". trim removes only whitespace, so the trailing comma stays, and
	 * loadCalendars reads it back through split.
	 */
	private  String getSelectedIds(){
		
		String ids = "";
		Iterator<ScheduleItem2> inx = scheduleItems
				.iterator();
		while (inx.hasNext()) {
			ScheduleItem2 item = inx.next();
			if(item.selected){
				ids += item.calendarId +",";
			}
		}
		
		return ids.trim();
	}

	/**
	 * @Description: 初始化标题
	 */
	private void initTitleBar() {

		TextView rightText = (TextView) findViewById(R.id.title_right_button);
		rightText.setBackgroundColor(Color.TRANSPARENT);
		rightText.setText("确定");
		rightText.setTextColor(Color.parseColor("#ffffff"));
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    
				// Each setting is written only here, and commit writes synchronously, so the
				// receiver woken below can read the new values.
				SharedPreferences.Editor editor = preferences.edit();  
	            editor.putInt("selectedPosition", selectedPosition);  
	            editor.putBoolean("runBackground", true);
	            editor.putBoolean("isFrist",true); 
	            editor.putString("cids", getSelectedIds());
	            editor.commit();
	            
	            // The broadcast carries this action and is also aimed at one receiver class by
	            // name. It carries no extras, so the receiver must read the settings from the
	            // preferences saved above.
	            Intent intent = new Intent("com.taltedex.calendar.action.setup.widget.bg");
	            intent.setComponent(new ComponentName(WidgetWeatherScheduleSetup.this,
	                    "com.taltedex.calendar.receiver.WidgetReceiver"));
	            sendBroadcast(intent);
	            
	            WidgetWeatherScheduleSetup.this.finish();
			}
		});

		TextView leftText = (TextView) findViewById(R.id.title_left_button);
		leftText.setBackgroundColor(Color.TRANSPARENT);
		leftText.setText("取消");
		leftText.setTextColor(Color.parseColor("#ffffff"));
		leftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WidgetWeatherScheduleSetup.this.finish();
			}
		});

		TextView textView = (TextView) findViewById(R.id.title_text_button);
		textView.setText("桌面插件设置");
	}

	/**
	 * Handles taps on the three header background rows. Each case checks its own box, clears the
	 * other two and records 0, 1 or 2 in selectedPosition, which is saved only when the user
	 * confirms.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.black_bg_setup:
		     whiteCheck.setBackgroundResource(R.drawable.box_uncheck);
		     blackCheck.setBackgroundResource(R.drawable.box_check);
		     blueCheck.setBackgroundResource(R.drawable.box_uncheck);
		     selectedPosition=0;
			break;
		case R.id.white_bg_setup:
		     blackCheck.setBackgroundResource(R.drawable.box_uncheck);
		     whiteCheck.setBackgroundResource(R.drawable.box_check);
		     blueCheck.setBackgroundResource(R.drawable.box_uncheck);
		    selectedPosition=1;
			break;	
		case R.id.blue_bg_setup:
		     blackCheck.setBackgroundResource(R.drawable.box_uncheck);
		     whiteCheck.setBackgroundResource(R.drawable.box_uncheck);
		     blueCheck.setBackgroundResource(R.drawable.box_check);
		    selectedPosition=2;
			break;	
		default:
			break;
		}

	}
	
	
	/**
	 * One selectable schedule category. calendarId is what gets saved in the comma-joined "cids"
	 * string.
	 */
	class ScheduleItem2{
		long calendarId;
		String title;
		boolean selected;
	}
	
	/**
	 * Builds the four fixed categories, each selected by default. If "cids" has been saved before,
	 * each item's flag is set from that list instead.
	 */
	private void loadCalendars(){
		
		List<ScheduleItem2> tempScheduleItems = new ArrayList<ScheduleItem2>();
		
		scheduleItems.clear();
		ScheduleItem2 calendar1 = new ScheduleItem2();
		calendar1.calendarId = 1;
		calendar1.title = "我的日程";
		calendar1.selected = true;
		tempScheduleItems.add(calendar1);
		
		calendar1 = new ScheduleItem2();
		calendar1.calendarId = 2;
		calendar1.title = "我的生日";
		calendar1.selected = true;
		tempScheduleItems.add(calendar1);
		
		calendar1 = new ScheduleItem2();
		calendar1.calendarId = 3;
		calendar1.title = "我的纪念日";
		calendar1.selected = true;
		tempScheduleItems.add(calendar1);
		
		calendar1 = new ScheduleItem2();
		calendar1.calendarId = 4;
		calendar1.title = "我的倒数日";
		calendar1.selected = true;
		tempScheduleItems.add(calendar1);
		
		
		SharedPreferences sp = getSharedPreferences("widgetScheduleWeather4x3", Context.MODE_PRIVATE);
		String cids = sp.getString("cids", null);
		// With no saved "cids" (first run), all four stay selected.
		if(cids != null){
			String[] ids = cids.split(",");
			Iterator<ScheduleItem2> inx = tempScheduleItems.iterator();
			while (inx.hasNext()) {
				ScheduleItem2 detail = inx.next();
				String removeId = String.valueOf(detail.calendarId);
				// The flag is set false on each id that does not match and true on the first
				// match, which ends the loop, so it ends true only if some id matches. For
				// example, "1,3," splits to ["1","3"]: item 2 ends false, while item 3 is false
				// after "1" and then true on "3".
				for (int i = 0; i < ids.length; i++) {
					if (removeId.equals(ids[i])) {
						detail.selected = true;
						break;
					}else{
						detail.selected = false;
					}
				}
				scheduleItems.add(detail);
			}
		}else{
			scheduleItems.addAll(tempScheduleItems);
		}
	}
	
	/**
	 * Supplies one row per scheduleItems entry. Positions here do not count the list header, which
	 * ListView adds on its own.
	 */
	public class CalendarAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private int selectedIndex=-1;

		Context selection;

		public CalendarAdapter(Context context) {
			selection = context;
			this.inflater = LayoutInflater.from(context);

		}

		public void setSelection(int position) {
			if (selectedIndex != position) {
				selectedIndex = position;
			}
		}

		@Override
		public int getCount() {
				return scheduleItems.size();
		}

		@Override
		public Object getItem(int position) {
			return scheduleItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			View view = convertView; //view为慢慢滑动到可视区域的view
			
			// A new row is inflated only when no recycled view is offered. Its child views are
			// cached in a ViewHolder tag so recycled rows skip the findViewById lookups.
			if (view == null) {
				view = inflater.inflate(R.layout.widget_calendar_list_item, null);
				holder = new ViewHolder();
				holder.itemLayout = (RelativeLayout) view
						.findViewById(R.id.widget_list_item);
				holder.nameView = (TextView) view
						.findViewById(R.id.widget_calendar_name);
				holder.checkView = (ImageView) view
						.findViewById(R.id.widget_right_check);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The title and check image are set on every call, including for recycled rows, so a
			// reused view never shows another row's state.
			if (scheduleItems != null) {
				
					currentItem = scheduleItems.get(position);
					holder.nameView.setText(currentItem.title);
					if(currentItem.selected){
						holder.checkView.setBackgroundResource(R.drawable.box_check);
					}else{
						holder.checkView.setBackgroundResource(R.drawable.box_uncheck);
					}
			}

			return view;
		}

		/**
		 * Caches one row's child views. It is stored as the row's tag and read back when the row
		 * is reused.
		 */
		class ViewHolder {
			TextView nameView;
			ImageView checkView;
			RelativeLayout itemLayout;
		}

	}


}
