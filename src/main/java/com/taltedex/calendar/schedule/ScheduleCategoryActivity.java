/*
 * Shows a grid of schedule categories parsed from a built-in JSON string, plus a trailing custom
 * entry, and returns the chosen title to the caller as the "category" extra with RESULT_OK.
 * onCreate reads the current title from "tag_cat" and sets up the title bar; loadCategories then
 * parses the list, preselects the matching id and attaches CategoryAdapter. Grid taps toggle
 * selectedId and selectedCategory, which the adapter reads to highlight a tile. Those taps also
 * mark the screen as edited, so cancel or back asks before leaving. Tapping the last tile opens a
 * dialog whose typed name is returned directly instead of a tile title.
 */
package com.taltedex.calendar.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.R;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleCategoryActivity extends AppCompatActivity {

	/**
	 * Built-in category list in the shape parseCategories expects: a "state" of "ok" and a
	 * "category" array of objects with id, title and pic. loadCategories also searches this raw
	 * text for tagCategory to decide whether the incoming title is one of the built-in ones.
	 */
	String categoryJson = "{\"state\":\"ok\",\"category\":[{\"id\":5,\"title\":\"生活\",\"pic\":\"http://www.365rili.com/schedule_category/life.png\"},{\"id\":1,\"title\":\"生日\",\"pic\":\"http://www.365rili.com/schedule_category/birthday.png\"},{\"id\":9,\"title\":\"工作\",\"pic\":\"http://www.365rili.com/schedule_category/work.png\"},{\"id\":7,\"title\":\"学习\",\"pic\":\"http://www.365rili.com/schedule_category/study.png\"},{\"id\":3,\"title\":\"娱乐\",\"pic\":\"http://www.365rili.com/schedule_category/entertainment.png\"}]}";
	List<Category> categories = null;
	/**
	 * Id of the highlighted tile, compared against Category ids; CategoryAdapter.getItemId returns
	 * the category id, so the id passed to the grid's click listener is the same kind of value. -1
	 * means nothing is selected.
	 */
	long selectedId = -1;
	/**
	 * Longest custom name textWatcher accepts; the toast text states the same limit, so both must
	 * change together.
	 */
	int maxNameLength = 8;

	/**
	 * Set by the first tap on a non-custom tile; while true, the cancel button and back key show
	 * showExitDialog instead of closing at once.
	 */
	boolean editing = false;
	
	boolean pendingSave = false;
	
	 private Context context;
	 private GridView gridView; 
	 private CategoryAdapter adapter;
	 
	 /**
	  * Category object matching selectedId, read by the save button; null when nothing is
	  * selected.
	  */
	 Category selectedCategory;
	 
	 // 右上角按钮
	 private TextView rightButton;
	 
	 /**
	  * Title passed in through "tag_cat", used to preselect a tile and to prefill the custom
	  * dialog.
	  */
	 String tagCategory;
 
   
	/**
	 * Save starts disabled and greyed out, and only a tap on a non-custom tile enables it. When
	 * pressed, it returns the selected title as the "category" extra, or an empty string if the
	 * user toggled the selection off.
	 */
	private void initTitleBar() {
		rightButton = (TextView) this.findViewById(R.id.title_right_button);
		
		TextView leftButton = (TextView) this.findViewById(R.id.title_left_button);
		TextView textView = (TextView) this.findViewById(R.id.title_text_button);
		
		leftButton.setText("取消");
		rightButton.setText("保存");
		rightButton.setTextColor(getResources().getColor(R.color.white_4));
		rightButton.setEnabled(false);
		rightButton.setBackgroundDrawable(null);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (selectedCategory != null) {
					String category = selectedCategory.getTitle();
					Intent intent = new Intent();
					intent.putExtra("category", category);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("category", "");
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (editing) {
					showExitDialog();
				} else {
					finish();
				}
			}
		});
		textView.setText("类别");
	}
 

	// 类别
	class Category {

		/**
		 * Plain holder filled by parseCategories; a key missing from a JSON object leaves the Java
		 * default (0 or null).
		 */
		int id;
		String title;
		String pic;
		
		public int getId() {
			return id;
		}

		public String getPic() {
			return pic;
		}

		public String getTitle() {
			return title;
		}
		
		public void setId(int id) {
			this.id = id;
		}
		
		public void setPic(String pic) {
			this.pic = pic;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		@Override
		public String toString() {
			return "Category [id=" + id + ", title=" + title + ", pic="
					+ pic + "]";
		}
	}
	
	/**
	 * 解析类别信息
	 */
	private List<Category> parseCategories(String jsonString) {
		
		// Returns null for empty input, a state other than "ok", or any JSONException;
		// loadCategories then leaves the grid without an adapter.
		if(StringUtil.isEmpty(jsonString)) {
			return null;
		}
		
		List<Category> categoryList = new ArrayList<ScheduleCategoryActivity.Category>();
		
		JSONObject jsonObject;
		JSONArray jsonArray;
		JSONObject jsonObject2;
		try {
			jsonObject = new JSONObject(jsonString);

			if(jsonObject.has("state") && jsonObject.getString("state").equals("ok")) {
				// org.json's getJSONArray throws when the key is missing rather than returning
				// null, so that case ends in the catch block and yields null.
				jsonArray = jsonObject.getJSONArray("category");
				if(jsonArray!=null) {
					
					int length = jsonArray.length();
					
					for(int i = 0; i < length; i++) {
						
						Category category = new Category();
						jsonObject2 = jsonArray.getJSONObject(i);
						if(jsonObject2.has("id")) {
							category.setId(jsonObject2.getInt("id"));
						}
						if(jsonObject2.has("title")) {
							category.setTitle(jsonObject2.getString("title"));
						}
						if(jsonObject2.has("pic")) {
							category.setPic(jsonObject2.getString("pic"));
						}
						categoryList.add(category);
					}
					
					// 添加自定义类别
					Category temp = new Category();
					// On every successful parse the custom entry is appended last with id 10.
					// onItemClick treats the last position as custom, showCustomCategoryDialog
					// checks id 10, and getView gives position 5 the custom icon, so these must
					// stay in step with the list.
					temp.setId(10);
					temp.setTitle("自定义");
					categoryList.add(temp);
					
					return categoryList;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return null;
	}
	
	
	/**
	 * 
	 * 显示退出编辑对话框
	 * 
	 **/
	private void showExitDialog() {
		// The positive button finishes without calling setResult, so the caller sees
		// RESULT_CANCELED; the negative button only closes the dialog.
		new CustomDialog.Builder(context)
		.setTitleText("确定退出此次编辑？")
		.setMessage("本次编辑将不被保存")
		.setPositiveButtonText(
				"退出",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButtonText(
				"取消",
				null).create().show();
	}
	
    /**
     * Latest text of the custom-name box, written by onTextChanged and measured in
     * afterTextChanged.
     */
    private CharSequence inputText;
    
    // 输入框选取开始下标
    private int selectionStart;
    // 输入框选取结束下标
    private int selectionEnd;
    
    /**
     * Custom-name input, replaced on each showCustomCategoryDialog call; textWatcher reads its
     * cursor positions.
     */
    EditText editText;
    
	/**
	 * 
	 * 显示自定义类别对话框
	 * 
	 **/
	private void showCustomCategoryDialog() {
		
		LayoutInflater factory = null;
		final CustomDialog dialog = new CustomDialog(this,
				R.style.customAlertDialog);
		// The tile tap selects the custom tile only after this call; cancel gives the old choice back.
		final long previousId = selectedId;
		final Category previousCategory = selectedCategory;
		
		factory = LayoutInflater.from(this);
		final View view = factory.inflate(R.layout.custon_cat_dialog_layout, null);
		
		editText = (EditText) view.findViewById(R.id.edit);
		
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		
		// selectedId still holds the state from before this tap, so the box is prefilled only when
		// the incoming title had resolved to the custom tile; the cursor is placed at the end.
		if(selectedId == 10 && !StringUtil.isEmpty(tagCategory)) {
			editText.setText(tagCategory);
			editText.setSelection(tagCategory.length());
		}
		
 
		editText.addTextChangedListener(textWatcher);

		TextView canel = (TextView) view.findViewById(R.id.cancel);
		canel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(ScheduleCategoryActivity.this, "ScheduleCategoryActivity",
						"自定义类别取消");
				// Restores the choice saved before the tap switched to the custom tile, then
				// redraws the highlight.
				selectedId = previousId;
				selectedCategory = previousCategory;
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});

		TextView ok = (TextView) view.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String category = editText.getText().toString();
				
				// An empty name keeps the dialog open with a toast. Any other text is returned as
				// the "category" extra and the activity finishes, bypassing the save button.
				if(StringUtil.isEmpty(category)) {
					Toast.makeText(ScheduleCategoryActivity.this,
							"类别不能为空",
							Toast.LENGTH_LONG).show();
					return;
				}
				
				StatService.onEvent(ScheduleCategoryActivity.this, "ScheduleCategoryActivity",
						"自定义类别确定");
				
				dialog.dismiss();
				
				Intent intent = new Intent();
				intent.putExtra("category", category);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		// Requests the keyboard both through the dialog window's input mode and directly, so the
		// box can be typed into as soon as the dialog appears.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.showSoftInput(editText, 0);

		dialog.show();

	}
 
    TextWatcher textWatcher = new TextWatcher() {  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {   
        }  
  
        /** 
         * 输入框内容发生改变时调用 
         */  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {   
            inputText = s;  
        }  
  
        /** 
         * 在这个回调中，判断输入文字的字数
         */  
        @Override  
        public void afterTextChanged(Editable editable) {   
            // The cursor is read before deleting so that the removed character is the one just
            // typed. Example: with 8 characters, typing a ninth at the end gives selectionStart 9,
            // so delete(8, 9) removes it and the cursor moves to 8.
            selectionStart = editText.getSelectionStart();  
            selectionEnd = editText.getSelectionEnd(); 
            int length = inputText.length();
            
            if (length > maxNameLength) {
				Toast.makeText(ScheduleCategoryActivity.this,
						"类别名最多8个字",
						Toast.LENGTH_LONG).show();
				//如果长度超出限制,删除当前光标前一位就行
                editable.delete(selectionStart-1, selectionEnd);

				int tempSelection = selectionStart - 1;  
                // setText fires this watcher again; after the single deletion the length is back
                // to 8, so the branch is not re-entered.
                editText.setText(editable);
                editText.setSelection(tempSelection);
            }  
        }
    };

	/**
	 * 
	 * 加载类别
	 * 
	 **/
	private void loadCategories() {

		// A title equal to tagCategory selects its tile. If tagCategory is non-empty and occurs
		// nowhere in categoryJson, the second test holds for every entry, so the loop ends on the
		// last one, the custom tile with id 10. Example: a tag of "Meeting" gives selectedId 10.
		categories = parseCategories(categoryJson);
		
		if (categories != null) {

			for (int i = 0; i < categories.size(); i++) {
				if(categories.get(i).getTitle().equals(tagCategory) || (!StringUtil.isEmpty(tagCategory) 
						&& !categoryJson.contains(tagCategory))) {
					selectedId = categories.get(i).getId();
				}
			}

			// When parsing fails, neither adapter nor the grid's adapter is set.
			adapter = new CategoryAdapter(context, categories);
			gridView.setAdapter(adapter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schedule_category_layout);
		MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));
		
		context = this;
		
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("tag_cat")) {
				tagCategory = intent.getStringExtra("tag_cat");
			}
		}
		
		gridView = (GridView) findViewById(R.id.gridview); 
		// tagCategory is read above because loadCategories needs it for preselection.
		initTitleBar();
		loadCategories();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The last position is the custom tile. The dialog opens and the tile is
				// highlighted, but neither save nor editing is changed; the dialog's own buttons
				// either finish or restore the earlier selection.
				if ( categories != null && categories.size() > 0 && (categories.size() - 1) == position ) {

					showCustomCategoryDialog();
					
					selectedId = id;
					
					rightButton.setTextColor(getResources().getColorStateList(
							R.color.title_text_color_selector));
					
					selectedCategory = (Category) adapter.getItem(position);
					
					((CategoryAdapter) parent.getAdapter())
							.notifyDataSetChanged();
					
				} else {
					editing = true;
					
					rightButton.setTextColor(getResources().getColorStateList(
							R.color.title_text_color_selector));
					rightButton.setEnabled(true);
     
					// Tapping the selected tile again clears the choice, so save then returns an
					// empty title.
					if (selectedId == id) {
						selectedId = -1;
						selectedCategory = null;
 
						((CategoryAdapter) parent.getAdapter())
								.notifyDataSetChanged();
					} else {
						selectedId = id;
						selectedCategory = (Category) adapter.getItem(position);
 
						((CategoryAdapter) parent.getAdapter())
								.notifyDataSetChanged();
					}
				}
				
			}

		});
		
        TextView tv = (TextView) findViewById(R.id.text);
		
	}
	
	class ViewHolder {
		public TextView titleView;
		public ImageView iconView;
		public LinearLayout selectView;
	}

	/**
	 * Grid adapter over the parsed list; item ids are category ids, which is what ties grid clicks
	 * to selectedId.
	 */
	class CategoryAdapter extends BaseAdapter {

		List<Category> categories;

		private LayoutInflater inflater;
		private final Float density;
	
		public CategoryAdapter (Context context,List<Category> categories) {
			this.inflater = LayoutInflater.from(context);
			this.density = context.getResources().getDisplayMetrics().density;
			this.categories = categories;
		}
	
		@Override
		public int getCount() {
			return categories.size();
		}
	
		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return categories.get(position).getId();
		}
	
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			
			ViewHolder holder = null;
			
			// Recycled cells carry their ViewHolder in the tag, so findViewById runs only when a
			// cell is first inflated.
			if (view == null) {
				
				holder = new ViewHolder();
				
				view = inflater.inflate(R.layout.schedule_category_select_grid_item, null);
				
				holder.titleView = (TextView) view.findViewById(R.id.category_text);
				holder.iconView = (ImageView) view.findViewById(R.id.category_img);
				holder.selectView = (LinearLayout) view.findViewById(R.id.category_select);
			
				view.setTag(holder);
				
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			final Category category = categories.get(position);
 
			holder.titleView.setText(category.getTitle());
			
			// Icons are chosen by position, not id, matching the order of categoryJson followed by
			// the custom entry.
			if (position == 0) {
				holder.iconView.setBackgroundResource(R.drawable.live_icon);
			} else if (position == 1) {
				holder.iconView.setBackgroundResource(R.drawable.birthday_cat_icon);
			}else if (position == 2) {
				holder.iconView.setBackgroundResource(R.drawable.work_icon);
			}else if (position == 3) {
				holder.iconView.setBackgroundResource(R.drawable.study_icon);
			}else if (position == 4) {
				holder.iconView.setBackgroundResource(R.drawable.disport_icon);
			}else if (position == 5) {
				holder.iconView.setBackgroundResource(R.drawable.custom_icon);
			}
			
			// The highlight depends only on selectedId, which is why every selection change is
			// followed by notifyDataSetChanged to redraw all tiles.
			if (category.getId() == selectedId) {
				holder.selectView.setBackgroundColor(Color.parseColor("#def4ff"));

				holder.selectView.setSelected(true);
			} else {
				holder.selectView.setBackgroundColor(Color.WHITE);
				holder.selectView.setSelected(false);
			}
			return view;
		}

	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back behaves like the cancel button; repeat events from a held key fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK  
				&& event.getRepeatCount() == 0) { 
			if (editing) {
				showExitDialog();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
