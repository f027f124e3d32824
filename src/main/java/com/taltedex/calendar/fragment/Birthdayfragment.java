/*
 * Shows a list of either birthdays or memorial days, picked by a flag passed through the fragment
 * arguments. Loading runs on a background ProgressedThread. It keeps entries from BirthdayService
 * with a positive day and a matching memorial flag, computes each one's days left and sorts them.
 * On the UI thread it then swaps the new list in for the adapter and toggles the empty
 * placeholder. A receiver registered when the view is first built calls reload on an update
 * broadcast, and onLazyLoad also reloads. A tap opens the matching editor and a long press opens
 * the list activity, both for a result.
 */
package com.taltedex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.activity.BirthdayActivity;
import com.taltedex.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.calendar.birthday.activity.EditMemorialActivity;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.birthday.service.CalLeftDayService;
import com.taltedex.calendar.birthday.utils.BirthdayUtils;
import com.taltedex.calendar.birthday.utils.MemorialUtils;
import com.taltedex.calendar.birthday.utils.StringUtils;
import com.taltedex.calendar.lifeServices.fragment.BaseFragment;
import com.taltedex.calendar.utils.PinYinUtil;
import com.taltedex.calendar.weather.utils.ProgressedThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 生日（或纪念日）列表，按剩余天数（或姓名拼音）排序
 */
public class Birthdayfragment extends BaseFragment {

	/**
	 * The same code is passed to both startActivityForResult calls, so the code alone does not
	 * tell the two launches apart.
	 */
	public static final int REQUEST_CODE = 1;
	private static final String ARG_IS_BIRTHDAY = "isBirthday";

	private boolean isBirthday = true;
	private ListView listView;
	private RelativeLayout emptyLayout;
	private BirthdayAdapter adapter;
	/**
	 * Created once per fragment instance; it is registered only when the view is first inflated
	 * and unregistered in onDestroy.
	 */
	private BirthdayUpdateReceiver updateReceiver = new BirthdayUpdateReceiver();

	View rootView;
	/**
	 * The adapter reads this field directly; onPostExecute replaces it with a new list rather than
	 * editing it.
	 */
	List<Birthday> birthdays = new ArrayList<Birthday>();

	/**
	 * The flag goes into the arguments Bundle, so a fragment the framework re-creates still knows
	 * which list it shows.
	 */
	public static Fragment newInstance(boolean isBirthday) {
		Birthdayfragment fragment = new Birthdayfragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_IS_BIRTHDAY, isBirthday);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached and reused. A View can have only one parent, so it is
		// detached from the old container first; re-adding it while attached would throw.
		// Returning early also keeps the receiver from being registered twice.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}
		// When the key is missing the default is true, so the fragment shows birthdays.
		if (getArguments() != null) {
			isBirthday = getArguments().getBoolean(ARG_IS_BIRTHDAY, true);
		}
		rootView = inflater.inflate(R.layout.birthday_fragment, container, false);

		adapter = new BirthdayAdapter(getContext());
		listView = (ListView) rootView.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// 长按进入列表页，其菜单中可删除、导入、排序
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), BirthdayActivity.class);
				intent.putExtra("isBirthday", isBirthday);
				startActivityForResult(intent, REQUEST_CODE);
				return true;
			}
		});
		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.no_birthday_layout);
		emptyLayout.setVisibility(View.GONE);
		TextView emptyText = (TextView) rootView.findViewById(R.id.no_birthday_text);
		emptyText.setText(isBirthday ? R.string.birthday_create_birthday : R.string.create_memorial);
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEditor(null);
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taltedex.calendar.action.birthday.update");
		getContext().registerReceiver(updateReceiver, filter);
		return rootView;
	}

	@Override
	public void onDestroy() {
		// rootView is only non-null after the first onCreateView finished registering the
		// receiver, which makes the unregister call match that single registration.
		if (rootView != null) {
			getActivity().unregisterReceiver(updateReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onLazyLoad() {
		reload();
	}

	/**
	 * Each call starts an independent task; if several overlap, the one whose onPostExecute runs
	 * last decides the list shown.
	 */
	public void reload() {
		new LoadBirthdaysTask(getContext()).execute();
	}

	/**
	 * With a null entry no id extra is sent, so the editor opens to create a new record; otherwise
	 * the entry's id selects the record to edit.
	 */
	private void openEditor(Birthday birthday) {
		Intent intent = new Intent(getActivity(), isBirthday ? EditBirthdayActivity.class : EditMemorialActivity.class);
		intent.putExtra("isFromBirthdayList", true);
		if (birthday != null) {
			intent.putExtra("id", birthday.getId());
		}
		startActivityForResult(intent, REQUEST_CODE);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			openEditor(adapter.getItem(position));
		}
	};

	private class BirthdayAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public BirthdayAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return birthdays.size();
		}

		@Override
		public Birthday getItem(int position) {
			return birthdays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.birthday_list_item, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) view.findViewById(R.id.name);
				holder.dateText = (TextView) view.findViewById(R.id.birth);
				holder.leftDaysText = (TextView) view.findViewById(R.id.left_days);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			Birthday birthday = getItem(position);
			// Only "L" (any case) marks a lunar date. getIsLunar must not return null here or the
			// call throws.
			boolean isLunar = birthday.getIsLunar().equalsIgnoreCase("L");
			// The name is trimmed before StringUtils.ellipsize caps it at 10.
			holder.nameText.setText(StringUtils.ellipsize(birthday.getName().trim(), 10));
			if (isBirthday) {
				holder.dateText.setText(BirthdayUtils.getBirthdayDateText(context, birthday.getYear(),
						birthday.getMonth(), birthday.getDay(), isLunar));
			} else {
				holder.dateText.setText(MemorialUtils.getLunarOrSolarDateText(context, birthday.getYear(),
						birthday.getMonth(), birthday.getDay(), isLunar));
			}
			// Zero days left shows 今天 (today); any other count shows as N天, for example 12 gives
			// "12天".
			if (birthday.getLeftDay() == 0) {
				holder.leftDaysText.setText("今天");
			} else {
				holder.leftDaysText.setText(birthday.getLeftDay() + "天");
			}
			return view;
		}

		class ViewHolder {
			TextView nameText;
			TextView dateText;
			TextView leftDaysText;
		}
	}

	Comparator<Birthday> byDaysLeft = new Comparator<Birthday>() {
		@Override
		public int compare(Birthday b1, Birthday b2) {
			// Ascending by days left, so the nearest date comes first: 3 sorts before 10.
			return b1.getLeftDay() - b2.getLeftDay();
		}
	};

	Comparator<Birthday> byPinyin = new Comparator<Birthday>() {
		@Override
		public int compare(Birthday b1, Birthday b2) {
			// Both names are converted to pinyin and compared as plain strings, which gives
			// alphabetical order by pronunciation.
			return PinYinUtil.toPinyin(b1.getName()).compareTo(PinYinUtil.toPinyin(b2.getName()));
		}
	};

	class LoadBirthdaysTask extends ProgressedThread<Integer, Integer, Integer> {

		List<Birthday> items = new ArrayList<Birthday>();

		public LoadBirthdaysTask(Context context) {
			super(context);
			this.setShowDialog(false);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// One timestamp is shared by every entry, so all day counts are measured from the same
			// instant.
			Calendar now = Calendar.getInstance();
			int isMemorial = isBirthday ? 0 : 1;
			for (Birthday birthday : BirthdayService.getInstance(getContext()).getAllBirthdaysWithAlarms()) {
				// isMemorial is 0 for the birthday list and 1 for the memorial list, and it must
				// equal the record's flag. Records with a day of 0 or less are skipped.
				if (birthday.getDay() > 0 && birthday.getIsMenorial() == isMemorial) {
					birthday.setLeftDay(new CalLeftDayService(getContext(), now, birthday).getDaysLeft());
					items.add(birthday);
				}
			}
			// A stored sortWay of 1 selects pinyin order only for birthdays; the memorial list
			// always sorts by days left, whatever the setting.
			int sortWay = getContext().getSharedPreferences("birthday", Context.MODE_PRIVATE).getInt("sortWay", 0);
			Collections.sort(items, isBirthday && sortWay == 1 ? byPinyin : byDaysLeft);
			// The result value is not used; the work is in filling items.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// adapter and emptyLayout are only created in onCreateView, so without a view there is
			// nothing to update.
			if (rootView == null) {
				return;
			}
			// The whole list is swapped in on the UI thread, so the adapter never sees the
			// half-filled list the background thread was building.
			birthdays = items;
			adapter.notifyDataSetChanged();
			emptyLayout.setVisibility(birthdays.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Any broadcast carrying the update action registered in onCreateView triggers a full reload.
	 */
	class BirthdayUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			reload();
		}
	}
}
