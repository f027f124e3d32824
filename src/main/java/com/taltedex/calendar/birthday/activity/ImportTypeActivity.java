/*
 * Shows the import sources as a two-row list and starts the chosen one. The phone book row asks
 * ImportManager to load contacts, and its onContactsLoaded callback shows a toast when nothing
 * came back. When the duplicate flag is set it sends the contacts as a JSON extra to
 * ImportRepeatActivity; otherwise it imports them at once, after which onImportFinished opens
 * BirthdayActivity with a rate extra. The schedule row opens ImportFilterActivity instead. The
 * result stays RESULT_CANCELED unless a row is chosen, and backing out goes through a discard
 * dialog.
 */
package com.taltedex.calendar.birthday.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.manager.ImportManager;
import com.taltedex.calendar.birthday.model.ImportContact;
import com.taltedex.calendar.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportTypeActivity extends AppCompatActivity {
		
	private ImportManager importManager;
	
	/**
	 * Distinct bit values for import sources; only the first two appear in the list.
	 */
	public static final int TYPE_PHONE_BOOK = 0x01;
	public static final int TYPE_SCHEDULE = 0x02;
	public static final int TYPE_RESERVED_4 = 0x04;
	public static final int TYPE_RESERVED_8 = 0x08;
	public static final int TYPE_RESERVED_16 = 0x10;

	/**
	 * One list row: its source type and the drawable and string resources shown for it.
	 */
	class TypeItem {
		int type;
		int iconRes;
		int labelRes;
	};
	
	ImportManager.ImportListener importListener = new ImportManager.ImportListener() {
		@Override
		public void onContactsLoaded(int type, List<ImportContact> contacts, boolean duplicate) {
			// Null and empty lists are treated alike: a toast, and the screen stays open for
			// another choice.
			if (contacts == null || contacts.size() == 0) {
				Toast.makeText(ImportTypeActivity.this, R.string.birthday_import_no_birthday, Toast.LENGTH_SHORT).show();
				return;
			}
			if (duplicate) {
				// Each contact becomes one object with the keys that ImportRepeatActivity's
				// readImportExtras reads back; the full list is sent, with isDuplicated marking
				// which ones to review.
				JSONArray array = new JSONArray();
				for (ImportContact contact : contacts) {
					JSONObject object = new JSONObject();
					try {
						object.put("name", contact.name);
						object.put("sex", contact.sex);
						object.put("year", contact.year);
						object.put("month", contact.month);
						object.put("day", contact.day);
						object.put("isLunar", contact.lunar);
						object.put("isDuplicated", contact.duplicated);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					array.put(object);
				}

				Intent intent = new Intent();
				intent.setClass(ImportTypeActivity.this, ImportRepeatActivity.class);
				intent.putExtra("import", array.toString());
				intent.putExtra("type", type);
				startActivity(intent);
				finish();
			} else {
				// No duplicates: import directly; completion comes back through onImportFinished
				// below.
				importManager.importContacts(contacts);
			}
		}

		@Override
		public void onImportFinished(int type) {
			// Unlike the discard path, which opens BirthdayActivity with no extra, this path sets
			// rate to true.
			Intent intent = new Intent();
			intent.putExtra("rate", true);
			intent.setClass(ImportTypeActivity.this, BirthdayActivity.class);
			startActivity(intent);
			finish();
		}
	};
	
	private class TypeAdapter extends BaseAdapter {
		
    	class TypeHolder {
        	ImageView iconView;
        	TextView textView;
        	RelativeLayout bgLayout;
        };

        private LayoutInflater inflater;
        private List<TypeItem> typeItems;
        /**
         * Builds the fixed rows in display order: phone book first, schedule second.
         */
        public TypeAdapter(Context context) {
        	inflater = LayoutInflater.from(context);
        	typeItems = new ArrayList<ImportTypeActivity.TypeItem>();
        	TypeItem item;
        	
        	item = new TypeItem();
        	item.type = TYPE_PHONE_BOOK;
        	item.iconRes = R.drawable.birthday_phonebook;
        	item.labelRes = R.string.birthday_import_from_phone_book;
			typeItems.add(item);
			
			item = new TypeItem();
			item.type = TYPE_SCHEDULE;
			item.iconRes = R.drawable.birthday_list;
			item.labelRes = R.string.birthday_import_from_365_schedule;
			typeItems.add(item);
        }

		@Override
		public int getCount() {
			return typeItems.size();
		}

		@Override
		public TypeItem getItem(int position) {
			return typeItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TypeHolder holder = new TypeHolder();
            if (convertView == null) {              
                convertView = inflater.inflate(R.layout.birthday_import_list_item, null);
                holder.iconView = (ImageView)convertView.findViewById(R.id.icon);
                holder.textView = (TextView)convertView.findViewById(R.id.text);
                holder.bgLayout = (RelativeLayout) convertView.findViewById(R.id.birthday_import_list_item_bg);
                convertView.setTag(holder);
            } else {
                holder = (TypeHolder)convertView.getTag();
            }
            TypeItem item = getItem(position);
            holder.iconView.setBackgroundResource(item.iconRes);
            holder.textView.setText(item.labelRes);
            // The first row gets the top background and the last row the bottom one; rows in
            // between keep the layout's default. With the two rows here, each gets one of the two.
            if(position == 0){
            	holder.bgLayout.setBackgroundResource(R.drawable.birthday_import_list_item_top_bg);
            }else if(typeItems.size() - 1 == position){
            	holder.bgLayout.setBackgroundResource(R.drawable.birthday_import_list_item_down_bg);
            }
            return convertView;
		}
        
    }
	
	/**
	 * OK returns to BirthdayActivity and finishes this screen; Cancel only logs an event.
	 */
	private void showDiscardDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.birthday_import_discard);
		builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StatService.onEvent(ImportTypeActivity.this, "ImportTypeActivity", "放弃导入生日-确认");
				Intent intent = new Intent();
				intent.setClass(ImportTypeActivity.this, BirthdayActivity.class);
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StatService.onEvent(ImportTypeActivity.this, "ImportTypeActivity", "不放弃导入生日");
			}
		});
		builder.create().show();
	}
	
	/**
	 * Registers importListener so load and import callbacks come back to this activity.
	 */
	private void initImporter() {
		importManager = new ImportManager(this);
		importManager.setImportListener(importListener);
	}
	
	private void initList() {
		TypeAdapter typeAdapter = new TypeAdapter(this);    
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				TypeAdapter adapter = (TypeAdapter) parent.getAdapter();
				TypeItem item = adapter.getItem(position);
				switch (item.type) {
				case TYPE_PHONE_BOOK:
				{
					StatService.onEvent(ImportTypeActivity.this, "ImportTypeActivity", "选择导入类型-通讯录");
					// Marks the result OK before loading, so the caller sees OK even if the load
					// then finds no birthdays.
					setResult(RESULT_OK);
					// The loaded contacts come back through importListener.onContactsLoaded.
					importManager.importFromPhoneBook();
					break;
				}
				case TYPE_SCHEDULE:
				{
					StatService.onEvent(ImportTypeActivity.this, "ImportTypeActivity", "选择导入类型-日程");
					ImportTypeActivity.this.setResult(RESULT_OK);
					Intent intent = new Intent();
					intent.setClass(ImportTypeActivity.this, ImportFilterActivity.class);
					// ImportFilterActivity gets the source type, and this screen finishes right
					// away.
					intent.putExtra("type", TYPE_SCHEDULE);
					startActivity(intent);
					finish();
				}
				default:
					break;
				}
			}
		});
		listView.setDivider(new ColorDrawable(Color.rgb(255, 255, 255)));
		listView.setDividerHeight(2);
		listView.setAdapter(typeAdapter);
	}
	
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.birthday_import_type);
		
		Button rightButton = (Button) findViewById(R.id.right_button);
		rightButton.setVisibility(View.INVISIBLE);
		
		ImageView left = (ImageView) findViewById(R.id.left_button);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDiscardDialog();
			}
		});
	}
	
	private void initViews() {
		initTitleBar();
		initList();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.birthday_import);
		
		// Default result for the caller; choosing a row replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		
		initViews();
		// Runs after initViews; the list's click handler reads importManager only when tapped, by
		// which time this has run.
		initImporter();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so leaving needs the discard dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDiscardDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
