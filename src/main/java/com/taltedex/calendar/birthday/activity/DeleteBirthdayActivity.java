/*
 * Shows a selectable list of birthdays, or of memorial days when the intent extra "isBirthdayList"
 * is false, and deletes the ones the user ticks. onCreate reads the mode, builds the top bar, the
 * selection buttons and the list, then starts LoadBirthdaysTask. That task builds and sorts rows
 * in the background and copies them into the shared items list in onPostExecute, where
 * BirthdayAdapter renders them. Selection lives in each BirthdayItem's selected flag, which the
 * row click, select-all and hidden invert handlers flip and then count to refresh the hint. After
 * confirmation, DeleteBirthdaysTask runs saveDeletions, sets result code 3 and finishes.
 */
package com.taltedex.calendar.birthday.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.teltenex.accounts.entities.MyAccountManager;
import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.birthday.service.CalLeftDayService;
import com.taltedex.calendar.birthday.utils.BirthdayUtils;
import com.taltedex.calendar.birthday.utils.HoroscopeUtils;
import com.taltedex.calendar.birthday.utils.StringUtils;
import com.taltedex.calendar.huangli.LunarParser;
import com.taltedex.calendar.manager.SyncManager;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.utils.PinYinUtil;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.ProgressedThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 删除生日
 */
public class DeleteBirthdayActivity extends AppCompatActivity {

    private TextView hintView;
    private ListView listView;
    /**
     * Shared by the adapter, the click handlers and both tasks; the load task changes it only in
     * onPostExecute, on the UI thread.
     */
    private List<BirthdayItem> items = new ArrayList<BirthdayItem>();

    /**
     * Refreshed from countSelected only when the delete button is pressed, so the confirmation
     * message shows the count at that moment.
     */
    private int selectedCount;
    /**
     * Tracks the select-all button's toggle state, not whether every row is actually selected; see
     * the select-all handler for how the two can differ.
     */
    boolean allSelected = false;
    /**
     * Overwritten from the intent in onCreate before any view is built, so the default true
     * applies only when the extra is absent.
     */
    boolean isBirthdayMode = true;

    private BirthdayService birthdayService;

    /**
     * Reads isBirthdayMode, so it must run after onCreate has set the mode, which the order in
     * onCreate ensures.
     */
    private void initTopBar() {

        TextView titleText = (TextView) this.findViewById(R.id.title_text);
        if (isBirthdayMode) {
            titleText.setText(R.string.birthday_delete_birthday2);
        } else {
            titleText.setText(R.string.memorial_delete_memorial2);
        }

        ImageView cancelButtonView = (ImageView) this.findViewById(R.id.left_button);
        cancelButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "回退");

                DeleteBirthdayActivity.this.finish();
            }
        });
        Button deleteButton = (Button) this.findViewById(R.id.right_button);
        deleteButton.setText("删除");
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "删除");

                // Counted at press time rather than taken from the hint, so the dialog and the
                // toast branch always reflect the current flags.
                selectedCount = countSelected();
                if (selectedCount > 0) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(DeleteBirthdayActivity.this);
                    if (isBirthdayMode) {
                        builder.setMessage(String.format(DeleteBirthdayActivity.this.getString(R.string.birthday_delete_confirm), selectedCount));
                    } else {
                        builder.setMessage(String.format(DeleteBirthdayActivity.this.getString(R.string.memorial_delete_confirm), selectedCount));
                    }
                    builder.setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "确认删除");
                                    // The dialog only opens when at least one row is selected, so
                                    // the task never starts with an empty selection.
                                    new DeleteBirthdaysTask(DeleteBirthdayActivity.this).execute();

                                }
                            })
                            .setNegativeButton(R.string.alert_dialog_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "取消删除");
                                        }
                                    }).create().show();
                } else {
                    // With nothing selected no dialog opens; only a mode-specific toast is shown.
                    if (isBirthdayMode) {
                        Toast.makeText(DeleteBirthdayActivity.this,
                                R.string.birthday_delete_no_select, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(DeleteBirthdayActivity.this,
                                R.string.memorial_delete_no_select, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


    private void initViews() {
        initTopBar();
        initButtons();
        initListView();
    }

    /**
     * Formats the count into the mode's hint string and colours the first occurrence of its digits
     * red. For example, with 12 selected it finds "12", length 2, and spans the two characters
     * from that index.
     */
    private void updateSelectedHint(int selected) {
        String selectedHint;

        if (isBirthdayMode) {
            selectedHint = String.format(getString(R.string.birthday_select_birthday), selected);
        } else {
            selectedHint = String.format(getString(R.string.memorial_select_memorial), selected);
        }

        int hightlightIndex = selectedHint.indexOf("" + selected);
        int length = ("" + selected).length();

        SpannableStringBuilder styledResultsHint = new SpannableStringBuilder(selectedHint);
        styledResultsHint.setSpan(new ForegroundColorSpan(Color.parseColor("#dc3c3c")), hightlightIndex, hightlightIndex + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintView.setText(styledResultsHint);
    }

    /**
     * Runs on the background thread of DeleteBirthdaysTask. Each selected row is removed by uuid
     * and then looked up again by the same key; only records the service still returns after
     * removal go into the sync list.
     */
    private void saveDeletions() {
        List<Birthday> birthdays = new ArrayList<Birthday>();
        for (BirthdayItem item : items) {
            if (item.selected) {
                birthdayService.removeBirthday(item.uuid);

                Birthday birthday = birthdayService.getBirthdayByKey(item.uuid);
                if (birthday != null) {
                    birthdays.add(birthday);
                }

            }
        }

        // Syncing happens only when that list is non-empty, a network is available and the user is
        // logged in; otherwise nothing is uploaded here.
        if (birthdays.size() > 0 && NetworkControl.isNetworkAvailable(this) && MyAccountManager.isLoggedIn(this)){
            new SyncManager<Birthday>(DeleteBirthdayActivity.this).uploadList(birthdays, "calbirth", "createdTime");
        }

    }

    /**
     * Same count as the loops in the click handlers, used only by the delete button.
     */
    private int countSelected() {
        int selectedCount = 0;
        for (BirthdayItem item : items) {
            if (item.selected) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    /**
     * The result is set to RESULT_CANCELED first, so leaving by back or the cancel icon reports no
     * change; only DeleteBirthdaysTask replaces it with 3. The service must be fetched before the
     * task starts, because doInBackground reads it.
     */
    private void loadData() {
        setResult(Activity.RESULT_CANCELED);
        birthdayService = BirthdayService.getInstance(this);
        new LoadBirthdaysTask(this).execute();
    }

    /**
     * Row clicks toggle the tapped item and then recount every item, so the hint stays right
     * whatever the earlier buttons did.
     */
    private void initListView() {
        listView = (ListView) this.findViewById(R.id.delete_list);
        listView.setClickable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "选择删除项");

                BirthdayAdapter adapter = (BirthdayAdapter) adapterView.getAdapter();

                // The adapter reads the activity's own items list, so this is the same object the
                // delete step later checks.
                BirthdayItem item = adapter.getItem(position);
                item.selected = !item.selected;

                int count = 0;
                for (BirthdayItem item2 : items) {
                    if (item2.selected) {
                        count++;
                    }
                }
                updateSelectedHint(count);
                adapter.notifyDataSetChanged();
            }
        });
        listView.setDivider(null);
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    /**
     * hintView has to be found before updateSelectedHint(0), which writes into it.
     */
    private void initButtons() {
        hintView = (TextView) this.findViewById(R.id.select_hint);
        updateSelectedHint(0);

        final Button selectAllButton = (Button) this.findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first press selects every row; the next press inverts each row instead of
                // clearing. With 5 rows, two presses give 5 and then 0 selected. If the user
                // unticked 2 rows in between, the second press gives 2: only those rows end up
                // selected.
                allSelected = !allSelected;
                int count = 0;
                if (allSelected) {
                    selectAllButton.setText(R.string.birthday_reverse_select);
                    StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "选择全部");
                    for (BirthdayItem item : items) {
                        item.selected = true;
                        count++;
                    }
                    updateSelectedHint(count);
                    BirthdayAdapter adapter = (BirthdayAdapter) listView.getAdapter();
                    // The adapter is attached only when the load task finishes, so a press before
                    // then just changes the flags.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "反选");
                    selectAllButton.setText(R.string.birthday_select_all);
                    for (BirthdayItem item : items) {
                        item.selected = !item.selected;
                        if (item.selected) {
                            count++;
                        }
                    }
                    updateSelectedHint(count);
                    BirthdayAdapter adapter = (BirthdayAdapter) listView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        Button selectReverseButton = (Button) this.findViewById(R.id.select_reverse);
        // The button is hidden, yet its handler stays attached and inverts every row like the
        // second select-all press.
        selectReverseButton.setVisibility(View.GONE);
        selectReverseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "反选");

                int count = 0;
                for (BirthdayItem item : items) {
                    item.selected = !item.selected;
                    if (item.selected) {
                        count++;
                    }
                }
                updateSelectedHint(count);
                BirthdayAdapter adapter = (BirthdayAdapter) listView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });


    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.birthday_delete);

        MyUtils.setStatusBarColor(this, this.getResources().getColor(R.color.main_color));

        // Read before initViews because the title, hint strings and load filter all depend on it;
        // loadData runs last.
        isBirthdayMode = getIntent().getBooleanExtra("isBirthdayList", true);

        initViews();
        loadData();

    }

    /**
     * Builds rows into its own list in doInBackground and swaps them into the activity's list only
     * in onPostExecute, so the adapter's list changes only on the UI thread.
     */
    class LoadBirthdaysTask extends ProgressedThread<Integer, Integer, Integer> {

        public LoadBirthdaysTask(Context context) {
            super(context);
            setMessageRes(R.string.birthday_loading);
        }

        List<BirthdayItem> items = new ArrayList<BirthdayItem>();
        /**
         * Ascending by days left, computed by subtraction, so the nearest upcoming date comes
         * first.
         */
        Comparator<BirthdayItem> byDaysLeft = new Comparator<BirthdayItem>() {
            @Override
            public int compare(BirthdayItem c1, BirthdayItem c2) {
                return c1.daysLeft - c2.daysLeft;
            }
        };
        /**
         * Ascending lexical order of the pinyin form of each name.
         */
        Comparator<BirthdayItem> byPinyin = new Comparator<BirthdayItem>() {
            @Override
            public int compare(BirthdayItem b1, BirthdayItem b2) {
                return b1.pinyin.compareTo(b2.pinyin);
            }
        };

        @Override
        protected Integer doInBackground(Integer... params) {
            items.clear();
            Calendar now = Calendar.getInstance();
            // Keeps only records with day > 0 whose memorial flag is 0 in birthday mode or 1 in
            // memorial mode; any other record is skipped.
            List<Birthday> bs = birthdayService.getAllBirthdaysWithAlarms();
            for (Birthday b : bs) {

                if (isBirthdayMode) {
                    if (b.getDay() > 0 && b.getIsMenorial() == 0) {
                        BirthdayItem i = new BirthdayItem();
                        i.id = b.getId();
                        i.name = b.getName();
                        i.pinyin = PinYinUtil.toPinyin(b.getName());
                        i.sourceType = b.getSex();
                        // Lunar when the stored kind equals "L", ignoring case; any other value is
                        // treated as solar.
                        i.isLunar = b.getIsLunar().equalsIgnoreCase("L");
                        // The record's year goes into reminderTime; the adapter treats a value of
                        // 0 or less as an unknown year.
                        i.reminderTime = b.getYear();
                        i.month = b.getMonth();
                        i.day = b.getDay();
                        i.selected = false;
                        i.uuid = b.getUuid();
                        // Every row is measured against the same `now`, taken once before the
                        // loop.
                        CalLeftDayService calLeftDayService = new CalLeftDayService(DeleteBirthdayActivity.this, now, b);
                        i.daysLeft = calLeftDayService.getDaysLeft();
                        items.add(i);
                    }
                } else {
                    if (b.getDay() > 0 && b.getIsMenorial() == 1) {
                        BirthdayItem i = new BirthdayItem();
                        i.id = b.getId();
                        i.name = b.getName();
                        i.pinyin = PinYinUtil.toPinyin(b.getName());
                        i.sourceType = b.getSex();
                        i.isLunar = b.getIsLunar().equalsIgnoreCase("L");
                        i.reminderTime = b.getYear();
                        i.month = b.getMonth();
                        i.day = b.getDay();
                        i.selected = false;
                        i.uuid = b.getUuid();
                        CalLeftDayService calLeftDayService = new CalLeftDayService(DeleteBirthdayActivity.this, now, b);
                        i.daysLeft = calLeftDayService.getDaysLeft();
                        items.add(i);
                    }
                }


            }
            // The "sortWay" value in the "birthday" preferences picks the order in birthday mode:
            // 0 sorts by days left, 1 by pinyin, and any other value keeps load order. Memorial
            // mode always sorts by days left.
            SharedPreferences sharedPreferences = DeleteBirthdayActivity.this.getSharedPreferences("birthday", Context.MODE_PRIVATE);
            int sortWay = sharedPreferences.getInt("sortWay", 0);

            if (isBirthdayMode) {
                if (sortWay == 0) {
                    Collections.sort(items, byDaysLeft);
                } else if (sortWay == 1) {
                    Collections.sort(items, byPinyin);
                }
            } else {
                Collections.sort(items, byDaysLeft);
            }
            return null;
        }

        /**
         * The adapter is created on the first load and reused afterwards; either way it is told to
         * redraw from the refreshed list.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            DeleteBirthdayActivity.this.items.clear();
            DeleteBirthdayActivity.this.items.addAll(items);
            BirthdayAdapter adapter;
            if (DeleteBirthdayActivity.this.listView.getAdapter() == null) {
                adapter = new BirthdayAdapter(DeleteBirthdayActivity.this);
                DeleteBirthdayActivity.this.listView.setAdapter(adapter);
            } else {
                adapter = (BirthdayAdapter) DeleteBirthdayActivity.this.listView.getAdapter();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the deleting message while saveDeletions runs off the UI thread.
     */
    class DeleteBirthdaysTask extends ProgressedThread<Integer, Integer, Integer> {

        public DeleteBirthdaysTask(Context context) {
            super(context);
            setMessageRes(R.string.birthday_deleting);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            saveDeletions();
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Result code 3 tells the caller that deletions were made; it is set before finish so
            // the caller receives it.
            DeleteBirthdayActivity.this.setResult(3);
            DeleteBirthdayActivity.this.finish();
        }
    }

    /**
     * Reads the activity's items list directly instead of holding its own copy. Its calendar field
     * is set in getView to the row's solar date and then read by the memorial branch of the same
     * call.
     */
    class BirthdayAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        Calendar calendar;

        public BirthdayAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            calendar = Calendar.getInstance();
        }

        @Override
        public BirthdayItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id; the record id is not used.
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            View view;
            ViewHolder holder;

            // Row views are reused through the ViewHolder tag, so every field must be set again on
            // each call.
            if (converView == null) {
                view = inflater.inflate(R.layout.birthday_delete_list_item, null);
                holder = new ViewHolder();

                holder.selectIcon = (ImageView) view.findViewById(R.id.select);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.alarmIcon = (ImageView) view.findViewById(R.id.alarm);
                holder.birthView = (TextView) view.findViewById(R.id.birth);
                holder.otherView = (TextView) view.findViewById(R.id.other);

                view.setTag(holder);
            } else {
                view = converView;
                holder = (ViewHolder) view.getTag();
            }

            BirthdayItem item = getItem(position);

            if (item != null) {
                if (item.selected) {
                    holder.selectIcon.setBackgroundResource(R.drawable.birthday_friend_selected2);
                } else {
                    holder.selectIcon.setBackgroundResource(R.drawable.birthday_friend_unselected);
                }

                // A list with a single row uses a different background from rows in a longer list.
                if (getCount() == 1) {
                    view.setBackgroundResource(R.drawable.birthday_list_item_bg);

                } else {
                    view.setBackgroundResource(R.drawable.birthday_list_item_mid_bg);
                }

                holder.nameView.setText(StringUtils.ellipsize(item.name.trim(), 10));

                String birth;
                String lunarStr;

                // A lunar date with a known year is converted to solar. The stored month is
                // 0-based, so it is passed +1 to lunarToSolar, and the returned month gets -1
                // again; month 0 becomes 1 going in. The solar text is later appended in brackets.
                if (item.isLunar) {
                    if (item.reminderTime > 0) {
                        // 农历转阳历
                        int[] date = LunarParser.lunarToSolar(item.reminderTime, item.month + 1, item.day);
                        lunarStr = BirthdayUtils.getBirthdayDateText(context, date[0], date[1] - 1, date[2], !item.isLunar);
                        calendar.set(date[0], date[1] - 1, date[2]);
                    } else {

                        // With no year there is nothing to convert, so the text shows the lunar
                        // date alone.
                        lunarStr = "";
                    }
                    birth = BirthdayUtils.getBirthdayDateText(context, item.reminderTime, item.month, item.day, item.isLunar);
                    if (lunarStr != null && !lunarStr.equals("")) {
                        birth = birth + "(" + lunarStr + ")";
                    }
                } else {
                    // A solar date with a known year gets its lunar equivalent through a Calendar
                    // set to 9:00 on that day, appended in brackets like the lunar case.
                    if (item.reminderTime > 0) {
                        Calendar c = Calendar.getInstance();
                        c.set(item.reminderTime, item.month, item.day, 9, 0, 0);
                        c.set(Calendar.MILLISECOND, 0);
                        LunarItem lunarItem = new LunarItem(c);
                        lunarStr = BirthdayUtils.getBirthdayDateText(context, lunarItem.getLunarYear(), lunarItem.getLunarMonth(), lunarItem.getLunarDay(), !item.isLunar);
                        calendar.set(item.reminderTime, item.month, item.day);
                    } else {
                        lunarStr = "";
                    }
                    // The main text always uses the date kind the record was stored in; the
                    // bracketed part is the other kind.
                    birth = BirthdayUtils.getBirthdayDateText(context, item.reminderTime, item.month, item.day, item.isLunar);
                    if (lunarStr != null && !lunarStr.equals("")) {
                        birth = birth + "(" + lunarStr + ")";
                    }
                }
                holder.birthView.setText(birth);

                // Birthday mode shows zodiac and constellation. Lunar dates use the converted
                // solar date, and every helper here takes a 1-based month.
                if (isBirthdayMode) {
                    String horoscopeStr;
                    int chineseZodiacRs;
                    String chineseZodiacStr;
                    if (item.isLunar) {
                        if (item.reminderTime > 0) {
                            // 农历转阳历
                            int[] date = LunarParser.lunarToSolar(item.reminderTime, item.month + 1, item.day);
                            int horoscopeRs = HoroscopeUtils.getConstellationName(date[1], date[2]);
                            horoscopeStr = context.getString(horoscopeRs);
                            chineseZodiacRs = HoroscopeUtils.getChineseZodiacName(context, date[0], date[1], date[2]);
                            chineseZodiacStr = context.getString(chineseZodiacRs);
                        } else {
                            horoscopeStr = "";
                            chineseZodiacStr = "";
                        }
                    } else {
                        if (item.reminderTime > 0) {
                            Calendar c = Calendar.getInstance();
                            c.set(item.reminderTime, item.month, item.day, 9, 0, 0);
                            c.set(Calendar.MILLISECOND, 0);
                            int horoscopeRs = HoroscopeUtils.getConstellationName(item.month + 1, item.day);
                            horoscopeStr = context.getString(horoscopeRs);
                            chineseZodiacRs = HoroscopeUtils.getChineseZodiacName(context, item.reminderTime, item.month + 1, item.day);
                            chineseZodiacStr = context.getString(chineseZodiacRs);
                        } else {
                            // A solar date with no year still yields a constellation from month
                            // and day, but no zodiac. A lunar date with no year yields neither.
                            int horoscopeRs = HoroscopeUtils.getConstellationName(item.month + 1, item.day);
                            horoscopeStr = context.getString(horoscopeRs);
                            chineseZodiacStr = "";
                        }
                    }

                    // Joins zodiac then constellation with a comma, for example "A,B"; if only one
                    // is present it appears alone, without a comma.
                    String other = "";
                    if (chineseZodiacStr != null && !chineseZodiacStr.equals("")) {
                        other = other + chineseZodiacStr;
                    }
                    if (horoscopeStr != null && !horoscopeStr.equals("")) {
                        if (other != null && !other.equals("")) {
                            other = other + ",";
                        }
                        other = other + horoscopeStr;
                    }
                    holder.otherView.setText(other);
                } else {
                    // Memorial mode shows the days between the row's solar date, held in calendar,
                    // and now. 0 shows the same-day text; any other value shows the count.
                    Calendar now = Calendar.getInstance();
                    int days = CalendarUtils.getDaysBetween(calendar, now);
                    String other = "";
                    if (item.reminderTime <= 0) {
                        // 不知道年份时无法计算已过天数
                        other = "";
                    } else if (days == 0) {
                        other = "纪念日当天";
                    } else {
                        other = "已经有" + days + "天";
                    }
                    holder.otherView.setText(other);
                }

            }
            return view;
        }

        class ViewHolder {
            ImageView selectIcon;
            TextView nameView;
            ImageView alarmIcon;
            TextView birthView;
            TextView otherView;
        }
    }

    /**
     * Per-row state built by the load task. reminderTime holds the year, month is 0-based, uuid is
     * the key used for removal, and selected is the flag every handler toggles.
     */
    private class BirthdayItem {

        long id;
        String name;
        String pinyin;
        int sourceType;
        boolean isLunar;
        int reminderTime;
        int month;
        int day;
        int daysLeft;
        boolean selected;
        String uuid;
    }
}
