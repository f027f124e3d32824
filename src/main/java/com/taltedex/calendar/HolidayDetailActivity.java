/*
 * Shows the detail page for one holiday or solar term and lets the user step to neighbouring
 * entries. onCreate loads either the solar-term list or the public-holiday list from
 * HolidayManager, records the index of the entry whose name matches the intent's "name" extra, and
 * drops entries of type 0. The cards for that entry come from its HolidayModel's JSON description
 * and go to the RecyclerView adapter, and a header image is chosen from the name. The left and
 * right buttons call selectItem, which rewrites holidayName, holidayDate and currentIndex and then
 * reruns loadDetails, loadHeaderImage and updateNavigation, all of which read those shared fields.
 */
package com.taltedex.calendar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.taltedex.calendar.adapter.HolidayDetailAdapter;
import com.taltedex.calendar.entities.HolidayDetailItem;
import com.taltedex.calendar.entities.PublicHolItem;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.manager.HolidayManager;
import com.taltedex.calendar.manager.HolidayModel;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.utils.ServerConfig;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HolidayDetailActivity extends AppCompatActivity {

	RecyclerView recyclerView;
	HolidayDetailAdapter adapter;
	/**
	 * Handed to the adapter when it is built; loadDetails only clears and refills this same
	 * instance before notifying the adapter.
	 */
	List<HolidayDetailItem.Cards> cards = new ArrayList<>();
	TextView nameText;
	TextView currentNameText;
	String holidayName;
	String holidayDate;
	ImageView backButton;
	RelativeLayout titleLayout;
	private int scrollPosition = 0;
	boolean fromMain = false;
	TextView upText;
	TextView nextText;
	List<PublicHolItem> holidays = new ArrayList<>();
	RelativeLayout leftButton;
	RelativeLayout rightButton;
	/**
	 * Position in holidays of the entry on screen; it drives the neighbour labels and which arrow
	 * buttons are visible.
	 */
	int currentIndex = 0;
	boolean isSolarTerm = false;
	/**
	 * When true, both the back key and the back button start MainTab before finishing, so leaving
	 * a page opened from a notification lands on the main screen.
	 */
	boolean fromNotify = false;
	private ImageView headerImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyUtils.setStatusBarColor(this, 0);
		this.setContentView(R.layout.holiday_detail_layout);

		holidayName = getIntent().getStringExtra("name");
		holidayDate = getIntent().getStringExtra("date");

		if (getIntent().hasExtra("is_from_mian")) {
			fromMain = getIntent().getBooleanExtra("is_from_mian", false);
		}

		isSolarTerm = getIntent().getBooleanExtra("is_solar_term", false);

		// The stats event fires whenever the extra is present, even if its value is false.
		if (getIntent().hasExtra("is_from_notify")) {
			StatService.onEvent(this, "点击通知栏节日节气", "点击通知栏节日节气");
			fromNotify = getIntent().getBooleanExtra("is_from_notify", false);
		}

		holidays.clear();
		HolidayManager holidayManager = new HolidayManager();
		if (isSolarTerm) {
			holidays.addAll(holidayManager.getSolarTermItems(this));
		} else {
			holidays.addAll(holidayManager.getPublicHolidays());
		}

		// Only the part before the first space is kept so the name can match list entries: "A B"
		// becomes "A".
		if (MyUtils.containsWhitespace(holidayName))
			holidayName = holidayName.split(" ")[0];

		// The index of the last matching name is kept, and type-0 entries are removed in place.
		// After a removal, i-- makes the loop revisit the same slot, which now holds the next
		// element: with [X(type 0), Y], X is removed at i=0, i drops to -1, and the loop then
		// checks Y at 0.
		for (int i = 0; i < holidays.size(); i++) {
			PublicHolItem holidayItem = holidays.get(i);
			String currName = holidayItem.getName();
			if (!StringUtil.isEmpty(currName) && currName.equals(holidayName)) {
				currentIndex = i;
			}
			if (holidayItem.getType() == 0) {
				holidays.remove(holidayItem);
				i--;
			}
		}

		// setupRecyclerView must run before loadDetails, because loadDetails notifies the adapter
		// it creates.
		setupRecyclerView();
		initViews();
		loadDetails();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here instead of by super, so the custom exit animation plays after
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromNotify) {
				Intent intent = new Intent(HolidayDetailActivity.this, MainTab.class);
				startActivity(intent);
			}
			finish();
			overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setupRecyclerView() {
		adapter = new HolidayDetailAdapter(this, cards, holidayName, holidayDate);
		upText = (TextView) findViewById(R.id.up_text);
		nextText = (TextView) findViewById(R.id.next_text);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);

		// A neighbour label is set only when that neighbour exists, has type 1 and has a name;
		// otherwise the label keeps its layout text. At index 0 the previous entry is never read.
		if (holidays != null) {
			if (holidays.size() > currentIndex + 1) {
				PublicHolItem nextHolItem = holidays.get(currentIndex + 1);
				if (nextHolItem != null && nextHolItem.getType() == 1 && nextHolItem.getName() != null) {
					nextText.setText(nextHolItem.getName());
				}
			}
		}

		if (holidays != null) {
			if (currentIndex - 1 >= 0) {
				PublicHolItem previousHolItem = holidays.get(currentIndex - 1);
				if (previousHolItem != null && previousHolItem.getType() == 1 && previousHolItem.getName() != null) {
					upText.setText(previousHolItem.getName());
				}
			}
		}

	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fromNotify) {
					Intent intent = new Intent(HolidayDetailActivity.this, MainTab.class);
					startActivity(intent);
				}
				finish();
				overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			}
		});

		titleLayout = findViewById(R.id.title_layout);

		nameText = (TextView) findViewById(R.id.name);
		currentNameText = (TextView) findViewById(R.id.curr_name);

		leftButton = (RelativeLayout) findViewById(R.id.left_bt);
		rightButton = (RelativeLayout) findViewById(R.id.right_bt);

		// The arrows step the index by one. updateNavigation hides the left arrow at index 0 and
		// the right arrow at the last index, so these calls stay inside the list.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(currentIndex - 1);
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(currentIndex + 1);
			}
		});

		headerImage = findViewById(R.id.img_top);
		loadHeaderImage(headerImage);

		updateNavigation();

	}

	@SuppressLint("NotifyDataSetChanged")
	private void loadDetails() {

		HolidayManager holidayManager = new HolidayManager();
		// When no model matches, cards stays empty and the adapter is still notified, so the cards
		// of a previously shown entry disappear.
		HolidayModel holidayModel = holidayManager.findHolidayByName(this, holidayName);

		cards.clear();
		if (holidayModel == null) {
			adapter.notifyDataSetChanged();
			return;
		}

		String des = holidayModel.getDescription();

		HolidayDetailItem holidayDetailItem = null;
		// An empty description leaves holidayDetailItem null, so the page shows no cards.
		if (!StringUtil.isEmpty(des)) {
			Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
			holidayDetailItem = gson.fromJson(des, new TypeToken<HolidayDetailItem>() {
			}.getType());
		}

		if (holidayDetailItem != null) {
			cards.addAll(holidayDetailItem.getCards());
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * scrollPosition is cleared only when the first row is fully visible, meaning the list is at
	 * its top.
	 */
	private void resetScrollPosition() {
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
		if (firstVisibleItem == 0) {
			scrollPosition = 0;
		}
	}

	/**
	 * currentIndex is assigned before the type check, but the name, date, cards, image and arrows
	 * change only for a type-1 entry. A ten-character date is parsed as yyyy-MM-dd and shown
	 * either as lunar text or as two-digit month and day: month 1, day 5 becomes "01月05日". Any
	 * other date string is used as is, and a parse failure gives an empty date.
	 */
	private void selectItem(int position) {

		currentIndex = position;
		PublicHolItem publicHolItem = holidays.get(position);
		if (publicHolItem != null && publicHolItem.getType() == 1) {
			String date = null;
			if (publicHolItem.getDate() != null && publicHolItem.getDate().length() == 10) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date dt = sdf.parse(publicHolItem.getDate());
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dt);

					if (publicHolItem.isLunar()) {
						date = new LunarItem(calendar).getLunarDateText();
					} else {
						date = DataFormatManager.padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "月"
								+ DataFormatManager.padTwoDigits(calendar.get(Calendar.DATE)) + "日";
					}

				} catch (ParseException e) {
					e.printStackTrace();
					date = "";
				}
			} else {
				date = publicHolItem.getDate();
			}

			// The fields are updated before loadDetails and loadHeaderImage, because both look up
			// content by holidayName.
			holidayName = publicHolItem.getName();
			holidayDate = date;

			adapter.setNameAndDate(holidayName, date);
			loadDetails();
			loadHeaderImage(headerImage);
			updateNavigation();
		}

		// The neighbour labels are refreshed relative to the new position.
		if (holidays.size() > position + 1) {
			PublicHolItem nextHolItem = holidays.get(position + 1);
			if (nextHolItem != null && nextHolItem.getType() == 1) {
				nextText.setText(nextHolItem.getName());
			}
		}

		if (position - 1 >= 0) {
			PublicHolItem previousHolItem = holidays.get(position - 1);
			if (previousHolItem != null && previousHolItem.getType() == 1) {
				upText.setText(previousHolItem.getName());
			}
		}

	}

	/**
	 * With five entries, index 0 hides the left arrow and index 4 hides the right arrow. With a
	 * single entry, both are hidden.
	 */
	private void updateNavigation() {

		currentNameText.setText(holidayName);

		if (currentIndex == 0) {
			leftButton.setVisibility(View.GONE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
		}

		if (currentIndex == holidays.size() - 1) {
			rightButton.setVisibility(View.GONE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Known names map to an image base name that is appended to the server path and passed through
	 * ServerConfig.apply. Any other name leaves header empty, so an empty load shows
	 * solar_terms_bg as placeholder and error drawable. Each load skips Glide's memory cache.
	 */
	private void loadHeaderImage(ImageView headerImage) {

		String header = "";

		if (holidayName.equals("白露")) {
			header = "img_bailu";
		} else if (holidayName.equals("除夕")) {
			header = "img_chuxi";
		} else if (holidayName.equals("处暑")) {
			header = "img_chushu";
		} else if (holidayName.equals("春分")) {
			header = "img_chunfen";
		} else if (holidayName.equals("春节")) {
			header = "img_chunjie";
		} else if (holidayName.equals("大寒")) {
			header = "img_dahan";
		} else if (holidayName.equals("大暑")) {
			header = "img_dashu";
		} else if (holidayName.equals("大雪")) {
			header = "img_daxue";
		} else if (holidayName.equals("冬至")) {
			header = "img_dongzhi";
		} else if (holidayName.equals("端午节")) {
			header = "img_duanwujie";
		} else if (holidayName.equals("谷雨")) {
			header = "img_guyu";
		} else if (holidayName.equals("国庆节")) {
			header = "img_guoqingjie";
		} else if (holidayName.equals("寒露")) {
			header = "img_hanlu";
		} else if (holidayName.equals("惊蛰")) {
			header = "img_jingzhe";
		} else if (holidayName.equals("劳动节")) {
			header = "img_laodongjie";
		} else if (holidayName.equals("立春")) {
			header = "img_lichun";
		} else if (holidayName.equals("立冬")) {
			header = "img_lidong";
		} else if (holidayName.equals("立秋")) {
			header = "img_liqiu";
		} else if (holidayName.equals("立夏")) {
			header = "img_lixia";
		} else if (holidayName.equals("芒种")) {
			header = "img_mangzhong";
		} else if (holidayName.equals("清明")) {
			header = "img_qingming";
		} else if (holidayName.equals("清明节")) {
			header = "img_qingmingjie";
		} else if (holidayName.equals("秋分")) {
			header = "img_qiufen";
		} else if (holidayName.equals("霜降")) {
			header = "img_shuangjiang";
		} else if (holidayName.equals("夏至")) {
			header = "img_xiazhi";
		} else if (holidayName.equals("小寒")) {
			header = "img_xiaohan";
		} else if (holidayName.equals("小满")) {
			header = "img_xiaoman";
		} else if (holidayName.equals("小暑")) {
			header = "img_xiaoshu";
		} else if (holidayName.equals("小雪")) {
			header = "img_xiaoxue";
		} else if (holidayName.equals("雨水")) {
			header = "img_yushui";
		} else if (holidayName.equals("元旦")) {
			header = "img_yuandan";
		} else if (holidayName.equals("中秋节")) {
			header = "img_zhongqiujie";
		}

		// With cross-fade enabled, the previous header fades out while the new one fades in when
		// the user steps between entries.
		DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

		if (!StringUtil.isEmpty(header)) {
			String url = ServerConfig.apply("http://res.holidays.example:8091/static/holiday_img/" + header + ".jpg");
			Glide.with(this)
					.load(url)
					.error(R.drawable.solar_terms_bg)
					.skipMemoryCache(true)
					.transition(DrawableTransitionOptions.withCrossFade(factory))
					.into(headerImage);
		} else {
			Glide.with(this)
					.load("")
					.placeholder(R.drawable.solar_terms_bg)
					.error(R.drawable.solar_terms_bg)
					.skipMemoryCache(true)
					.transition(DrawableTransitionOptions.withCrossFade(factory))
					.into(headerImage);
		}

	}


}
