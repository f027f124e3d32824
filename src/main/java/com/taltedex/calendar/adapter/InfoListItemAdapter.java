/*
 * Builds the cards of the calendar's home info list. Each InfoListItemBase subclass is mapped to
 * an integer view type, a matching layout is inflated for it, and a per-type bind method fills it.
 * getItemViewType, onCreateViewHolder and the RecyclerViewViewHolder constructor must agree on the
 * codes: 6 holiday, 2 huangli, 4 weather, 14 measure, 5 xingzuo, 1 schedule, 3 ad and 0 fallback.
 * The holder reads that code back from the view tag to decide which child views to look up. The
 * bind methods share the items list, the context and calendarPreferences, whose visitor mode
 * blocks most taps with a dialog. A nested adapter drives a twelve-sign picker dialog that saves
 * the chosen index and triggers a data-update broadcast.
 */
package com.taltedex.calendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.taltedex.calendar.AllEdit;
import com.taltedex.calendar.HolidayActivity;
import com.taltedex.calendar.InfoList.InfoListItemBase;
import com.taltedex.calendar.InfoList.InfoListItemGdt;
import com.taltedex.calendar.InfoList.InfoListItemHoliday;
import com.taltedex.calendar.InfoList.InfoListItemHuangli;
import com.taltedex.calendar.InfoList.InfoListItemMeasure;
import com.taltedex.calendar.InfoList.InfoListItemSchedule;
import com.taltedex.calendar.InfoList.InfoListItemWeather;
import com.taltedex.calendar.InfoList.InfoListItemXingZuo;
import com.taltedex.calendar.R;
import com.taltedex.calendar.WebViewActivity;
import com.taltedex.calendar.XingZuoActivity;
import com.taltedex.calendar.XingZuoDialog;
import com.taltedex.calendar.entities.GetXingZuoDataTask;
import com.taltedex.calendar.manager.XingZuoManager;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.preferences.XingZuoPreferences;
import com.taltedex.calendar.utils.AgreementUtils;
import com.taltedex.calendar.view.CSJAdView;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.view.GDTAdView;
import com.taltedex.calendar.view.RoundImageView;
import com.taltedex.calendar.weather.entities.ActivityFromView;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.taltedex.calendar.weather.view.WeatherFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * RecyclerView adapter for a mixed list of info cards. The view type is chosen per item class, and
 * the holder binds only the child views for that type, so every type code must be handled the same
 * way in three places.
 */
public class InfoListItemAdapter extends RecyclerView.Adapter<InfoListItemAdapter.RecyclerViewViewHolder> {

    /**
     * Wall-clock millis captured just before the most recent schedule card was bound. It is
     * updated only in the schedule branch of onBindViewHolder.
     */
    long lastBindTime = 0L;

    /**
     * Backing list for every position lookup. The constructor replaces this default with the
     * caller's own list object, so the caller's later edits show up on the next notify and bind.
     */
    private ArrayList<InfoListItemBase> items = new ArrayList<InfoListItemBase>();
    /**
     * Used to start activities, send broadcasts and load images. The holiday "more" tap casts it
     * to Activity, so that tap needs an Activity context.
     */
    Context context;

    /**
     * Optional item-click callback. It stays null until setOnRecyclerViewListener is called, and
     * the holder's onClick checks for null before calling it.
     */
    private OnRecyclerViewListener listener;

    /**
     * Date whose start time is passed to the schedule editor and to each nested ScheduleAdapter.
     * It starts as the current time and is replaced by setCalendar.
     */
    private Calendar calendar;

    /**
     * Read on nearly every tap. In visitor mode the tap shows the visitor dialog instead of
     * opening or broadcasting anything.
     */
    CalendarPreferences calendarPreferences;

    /**
     * Keeps the given list by reference and creates both preference helpers up front, so the bind
     * and click code can use them without null checks.
     */
    public InfoListItemAdapter(Context context, ArrayList<InfoListItemBase> items) {
        this.context = context;
        this.items = items;
        this.calendar = Calendar.getInstance();
        xingZuoPreferences = new XingZuoPreferences(context);
        this.calendarPreferences = new CalendarPreferences(context);
    }

    /**
     * Callback for a tap on a whole card. It receives the adapter position that was tagged on the
     * view during the last bind.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    /**
     * Checks the classes in a fixed order and returns the first match. A null entry, or any class
     * not listed, falls through to 0, which selects the empty main_no_layout card. If one item
     * class extended another, only the earlier check would ever match.
     */
    @Override
    public int getItemViewType(int position) {


        InfoListItemBase item = items.get(position);

        if (item instanceof InfoListItemHoliday) {
            return 6;
        }

        if (item instanceof InfoListItemHuangli) {
            return 2;
        }

        if (item instanceof InfoListItemWeather) {
            return 4;
        }

        if (item instanceof InfoListItemMeasure) {
            return 14;
        }

        if (item instanceof InfoListItemXingZuo) {
            return 5;
        }

        if (item instanceof InfoListItemSchedule) {
            return 1;
        }

        if (item instanceof InfoListItemGdt) {
            return 3;
        }

        return 0;
    }

    /**
     * Inflates one layout per view type without attaching it to the parent. viewType must be one
     * of the eight codes returned by getItemViewType, because no default branch assigns a view.
     */
    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = null;

        switch (viewType) {

            case 6:

                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_holiday_layout, viewGroup, false);

                break;

            case 2:

                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_huagnli_layout, viewGroup, false);

                break;

            case 4:

                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_weather_layout, viewGroup, false);

                break;

            case 5:

                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_xingzuo_layout, viewGroup, false);

                break;

            case 1:

                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_schedule_layout, viewGroup, false);

                break;
            case 14:

                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_measure_layout, viewGroup, false);

                break;
            case 0:

                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_no_layout, viewGroup, false);

                break;
            case 3:

                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gdt_ad_item_layout, viewGroup, false);

                break;


        }

        // The tag has to be set before the holder is built, because the RecyclerViewViewHolder
        // constructor reads it to pick which child views to find. Without it, the Integer unboxing
        // there would fail.
        view.setTag(viewType);

        return new RecyclerViewViewHolder(view);
    }

    /**
     * Dispatches to the bind method for the item's class. Ad items (type 3) are not bound, and
     * null items return early after the position tag is set.
     */
    @Override
    public void onBindViewHolder(final RecyclerViewViewHolder myViewHolder, int position) {

        // Overwrites the view-type tag with the current position. The holder's onClick reads this
        // tag, so a recycled view always reports the position it was last bound to.
        myViewHolder.itemView.setTag(position);

        InfoListItemBase item = items.get(position);

        // A null entry leaves whatever the recycled holder showed before, because nothing is
        // reset.
        if (item == null) {
            return;
        }

        if (item instanceof InfoListItemHoliday) {

            bindHolidayItem(myViewHolder, position);

        } else if (item instanceof InfoListItemHuangli) {

            bindHuangliItem(myViewHolder, position);

        } else if (item instanceof InfoListItemWeather) {

            bindWeatherItem(myViewHolder, position);

        } else if (item instanceof InfoListItemMeasure) {

            bindMeasureItem(myViewHolder, position);

        } else if (item instanceof InfoListItemXingZuo) {

            bindXingZuoItem(myViewHolder, position);

        } else if (item instanceof InfoListItemSchedule) {

            // The time is captured before binding and stored after it, so lastBindTime reflects
            // the moment this bind began.
            long newTime = System.currentTimeMillis();

            bindScheduleItem(myViewHolder, position);

            // Records the bind start time only after bindScheduleItem has returned.
            lastBindTime = newTime;

        } else if (item instanceof InfoListItemGdt) {
            // 广告项无需绑定数据
        }
    }

    /**
     * The count comes straight from the shared list. Callers must notify the adapter after
     * changing that list.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Fills up to three fixed holiday slots from getHolidays, in list order. Slots with no
     * matching entry, or with a null entry, are hidden. For example, a two-entry list shows slots
     * one and two and hides the third slot.
     */
    private void bindHolidayItem(RecyclerViewViewHolder myViewHolder, int position) {

        // The "more" listener is attached before any early return, so it works even when there is
        // no holiday data.
        myViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Visitor mode stops navigation here, and no activity is started.
                if (calendarPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(context);
                    return;
                }

                // Opens the full holiday screen. The pending-transition call that follows casts
                // context to Activity, so this click would fail with a non-Activity context.
                Intent intent = new Intent(context, HolidayActivity.class);

                context.startActivity(intent);

                ((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });

        InfoListItemBase item = items.get(position);
        if (item == null) {
            return;
        }

        // Guards against a position that now holds another item type, for example after the list
        // changed without a matching notify.
        if (!(item instanceof InfoListItemHoliday)) {
            return;
        }

        InfoListItemHoliday infoListItem = (InfoListItemHoliday) item;

        // An empty or null list returns here without changing any slot visibility, so a recycled
        // holder keeps its previous slots.
        if (infoListItem.getHolidays() == null || infoListItem.getHolidays().size() == 0) {
            return;
        }

        // 第一个假期项
        final InfoListItemHoliday.HolidayItem holiday = infoListItem.getHolidays().get(0);

        // A null first entry hides only the first slot. The second and third slots are still
        // handled below.
        if (holiday != null) {

            // 显示
            myViewHolder.itemLayout.setVisibility(View.VISIBLE);

            // This calendar holds the holiday's own date, not today. Its fields drive the three
            // text views below.
            Calendar today = Calendar.getInstance();
            today.setTime(holiday.getDate());

            // Text is year.month.day with no zero padding. Calendar.MONTH is zero-based, so for
            // MONTH 0 and DATE 5 in year Y the text is "Y.1.5".
            myViewHolder.holidayDate.setText(today.get(Calendar.YEAR) + "."
                    + (today.get(Calendar.MONTH) + 1) + "."
                    + today.get(Calendar.DATE));
            // The day number is shown alone, and the month is shown one-based with the 月 suffix.
            // For example, MONTH 9 is displayed as "10月".
            myViewHolder.dayText.setText("" + today.get(Calendar.DATE));
            myViewHolder.monthText.setText((today.get(Calendar.MONTH) + 1) + "月");

            // 几天后
            String dayAfterStr = CalendarUtils.getDayAfterText(context, today);
            // The relative-day label comes from CalendarUtils.getDayAfterText, which receives the
            // holiday's calendar.
            myViewHolder.dayAfterText.setText(dayAfterStr);

            // 假期名
            myViewHolder.holidayText.setText(holiday.getName());

            // Each slot opens the intent carried by its own HolidayItem, which is captured as a
            // final local for the listener.
            myViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (calendarPreferences.isVisitorMode()) {
                        AgreementUtils.showVisitorDialog(context);
                        return;
                    }
                    context.startActivity(holiday.getIntent());
                }
            });

        } else {

            // Hides the first slot when the first entry is null.
            myViewHolder.itemLayout.setVisibility(View.GONE);
        }

        // The second slot is only filled when at least two entries exist. Otherwise it is hidden
        // so a recycled view cannot show a stale holiday.
        if (infoListItem.getHolidays().size() > 1) {

            // 下一个假期项
            final InfoListItemHoliday.HolidayItem holiday1 = infoListItem.getHolidays().get(1);

            // Follows the same steps as the first slot, using the views suffixed 1.
            if (holiday1 != null) {

                // 显示
                myViewHolder.itemLayout1.setVisibility(View.VISIBLE);

                Calendar today1 = Calendar.getInstance();
                today1.setTime(holiday1.getDate());

                // 假期日期
                myViewHolder.holidayDate1.setText(today1.get(Calendar.YEAR) + "."
                        + (today1.get(Calendar.MONTH) + 1) + "."
                        + today1.get(Calendar.DATE));
                myViewHolder.dayText1.setText("" + today1.get(Calendar.DATE));
                myViewHolder.monthText1.setText((today1.get(Calendar.MONTH) + 1) + "月");

                // 几天后
                String dayAfterStr1 = CalendarUtils.getDayAfterText(context, today1);
                myViewHolder.dayAfterText1.setText(dayAfterStr1);

                // 假期名
                myViewHolder.holidayText1.setText(holiday1.getName());

                // Opens the second holiday's own intent unless the app is in visitor mode.
                myViewHolder.itemLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (calendarPreferences.isVisitorMode()) {
                            AgreementUtils.showVisitorDialog(context);
                            return;
                        }
                        context.startActivity(holiday1.getIntent());
                    }
                });

            } else {

                // Hides the second slot when its entry is null.
                myViewHolder.itemLayout1.setVisibility(View.GONE);
            }

        } else {

            // Hides the second slot when the list has only one entry.
            myViewHolder.itemLayout1.setVisibility(View.GONE);
        }

        // The third slot needs at least three entries and uses the views suffixed 2. Entries after
        // the third are never shown.
        if (infoListItem.getHolidays().size() > 2) {
            // 第三个假期项
            final InfoListItemHoliday.HolidayItem holiday2 = infoListItem.getHolidays().get(2);
            if (holiday2 != null) {

                // 显示
                myViewHolder.itemLayout2.setVisibility(View.VISIBLE);

                Calendar today2 = Calendar.getInstance();
                today2.setTime(holiday2.getDate());

                // 假期日期
                myViewHolder.holidayDate2.setText(today2.get(Calendar.YEAR) + "."
                        + (today2.get(Calendar.MONTH) + 1) + "."
                        + today2.get(Calendar.DATE));
                myViewHolder.dayText2.setText("" + today2.get(Calendar.DATE));
                myViewHolder.monthText2.setText((today2.get(Calendar.MONTH) + 1) + "月");

                // 几天后
                String dayAfterStr2 = CalendarUtils.getDayAfterText(context, today2);
                myViewHolder.dayAfterText2.setText(dayAfterStr2);

                // 假期名
                myViewHolder.holidayText2.setText(holiday2.getName());

                // Opens the third holiday's own intent unless the app is in visitor mode.
                myViewHolder.itemLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (calendarPreferences.isVisitorMode()) {
                            AgreementUtils.showVisitorDialog(context);
                            return;
                        }
                        context.startActivity(holiday2.getIntent());
                    }
                });

            } else {
                // Hides the third slot when its entry is null.
                myViewHolder.itemLayout2.setVisibility(View.GONE);
            }
        } else {
            // Hides the third slot when fewer than three entries exist.
            myViewHolder.itemLayout2.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the almanac card with its lunar date, week, yi and ji lists and festival. Unlike the
     * other bind methods, it also checks the position against the list bounds and returns without
     * change if the position is out of range.
     */
    private void bindHuangliItem(RecyclerViewViewHolder myViewHolder, int position) {

        if (items == null || items.size() <= position || position < 0) {
            return;
        }

        InfoListItemBase item = items.get(position);
        if (item == null) {
            return;
        }
        if (!(item instanceof InfoListItemHuangli)) {
            return;
        }

        // The cast is safe because of the instanceof check just above. The captured reference is
        // used by the click listener below.
        InfoListItemHuangli huangli = (InfoListItemHuangli) item;
        // 农历
        myViewHolder.huangliLunarText.setText(huangli.getLunarDate());

        // 周
        myViewHolder.weekText.setText(huangli.getGanzhiWeek());

        // yi
        myViewHolder.yiText.setText(huangli.getYi());

        // ji
        myViewHolder.jiText.setText(huangli.getJi());

        // 节日
        myViewHolder.festivalText.setText(huangli.getFestival());

        // 点击时发送黄历广播

        myViewHolder.huangliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendarPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(context);
                    return;
                }
                // The tap sends the item's intent as a broadcast rather than starting an activity,
                // so whatever handles it must be a registered receiver.
                context.sendBroadcast(huangli.getIntent());
            }
        });
    }

    /**
     * Binds the measure card, which has three parts: a grid of up to eight links, a dream-reading
     * block and a bazi block. Each part is shown only when the item is highlighted and has data
     * for it, and hidden otherwise.
     */
    private void bindMeasureItem(RecyclerViewViewHolder myViewHolder, int position) {

        if (items == null) {
            return;
        }

        InfoListItemBase item = items.get(position);
        if (item == null) {
            return;
        }
        if (!(item instanceof InfoListItemMeasure)) {
            return;
        }

        InfoListItemMeasure measure = (InfoListItemMeasure) item;

        // Both the highlight flag and a non-null item list are needed before the grid is shown.
        // Either condition failing hides the whole measure layout.
        if (measure.isHighlighted() && measure.getItems() != null) {

            myViewHolder.measureLayout.setVisibility(View.VISIBLE);

            // nameText is the same field the xingzuo card uses. Both layouts map it to R.id.name,
            // and the constructor assigns it only for the holder's own type.
            myViewHolder.nameText.setText(measure.getHeading());

            // 显示各个测算条目
            bindMeasureItems(myViewHolder, measure.getItems());

        } else {

            myViewHolder.measureLayout.setVisibility(View.GONE);
        }

        // This listener only checks connectivity and shows a toast when no network is available.
        myViewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkControl.isNetworkAvailable(context)) {
                    Toast.makeText(context, context.getResources().getString(R.string.please_check_network_status), Toast.LENGTH_LONG).show();
                }
            }
        });

        // 解梦
        myViewHolder.dreamLayout.setVisibility(View.GONE);
        // The dream block is hidden first and shown again only when highlighted with a second
        // item, which resets any recycled state.
        if (measure.isHighlighted() && measure.getSecond() != null) {

            // 解梦内容
            final InfoListItemMeasure.MeasureItem item2 = measure.getSecond();
            // This check repeats the null test in the condition above, so the block is always
            // entered once that condition holds.
            if (item2 != null) {

                // Both the name and the title text come from getHigh, the description comes from
                // getValue, and the image is loaded by Glide from getLow.
                myViewHolder.dreamLayout.setVisibility(View.VISIBLE);

                // 标题文字
                myViewHolder.dreamNameText.setText(item2.getHigh());

                // 标题解梦文字
                myViewHolder.dreamTitleText.setText(item2.getHigh());

                // 解梦内容
                myViewHolder.desText.setText(item2.getValue());

                // 解梦背景图标
                Glide.with(context).load(item2.getLow()).into(myViewHolder.iconImage);

                // The detail button opens WebViewActivity with the item's getUnit value as the
                // "url" extra, unless the app is in visitor mode.
                myViewHolder.showButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (calendarPreferences.isVisitorMode()) {
                            AgreementUtils.showVisitorDialog(context);
                            return;
                        }
                        Intent intent = new Intent(context, WebViewActivity.class);
                        // WebViewActivity reads the link from the "url" extra.
                        intent.putExtra("url", item2.getUnit());
                        context.startActivity(intent);
                    }
                });

            }
        }

        // 八字
        myViewHolder.baziLayout.setVisibility(View.GONE);
        // The bazi block becomes visible when the item is highlighted and getFirst is non-null.
        // Its image is loaded from getLow, and the whole block is the tap target.
        if (measure.isHighlighted() && measure.getFirst() != null) {
            // Captured as final so the click listener can read getUnit when it runs.
            final InfoListItemMeasure.MeasureItem item1 = measure.getFirst();
            myViewHolder.baziLayout.setVisibility(View.VISIBLE);

            // 八字背景图标
            Glide.with(context).load(item1.getLow()).into(myViewHolder.roundImage);

            myViewHolder.baziLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (calendarPreferences.isVisitorMode()) {
                        AgreementUtils.showVisitorDialog(context);
                        return;
                    }
                    // Opens the bazi page in WebViewActivity, passing getUnit as the "url" extra.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", item1.getUnit());
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * Maps list indexes 0 to 7 onto the eight fixed icon and title slots. Entries from index 8
     * onward are skipped. With fewer than eight entries, the remaining slots keep whatever an
     * earlier bind put there. For example, three items fill slots 1 to 3 only.
     */
    private void bindMeasureItems(RecyclerViewViewHolder myViewHolder, List<InfoListItemMeasure.MeasureItem> items) {

        for (int i = 0; i < items.size(); i++) {

            // A final copy is needed because each anonymous listener reads the current item's
            // getUnit when it is tapped.
            final InfoListItemMeasure.MeasureItem currItem = items.get(i);

            // Each branch loads getLow into the icon, sets getHigh as the title, and makes the
            // icon open WebViewActivity with getUnit as the "url" extra. Only the target views
            // differ between branches.
            if (i == 0) {
                // 标题
                Glide.with(context).load(currItem.getLow()).into(myViewHolder.iconImage1);

                myViewHolder.titleText1.setText(currItem.getHigh());

                myViewHolder.iconImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens the link for the item at index 0 in WebViewActivity.
                        Intent intent = new Intent(context, WebViewActivity.class);

                        intent.putExtra("url", currItem.getUnit());

                        context.startActivity(intent);

                    }
                });

            } else if (i == 1) {

                // 标题
                Glide.with(context).load(currItem.getLow()).into(myViewHolder.iconImage2);

                myViewHolder.titleText2.setText(currItem.getHigh());

                myViewHolder.iconImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, WebViewActivity.class);

                        intent.putExtra("url", currItem.getUnit());

                        context.startActivity(intent);

                    }
                });
            } else if (i == 2) {

                // 标题
                Glide.with(context).load(currItem.getLow()).into(myViewHolder.iconImage3);

                myViewHolder.titleText3.setText(currItem.getHigh());

                myViewHolder.iconImage3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, WebViewActivity.class);

                        intent.putExtra("url", currItem.getUnit());

                        context.startActivity(intent);

                    }
                });

            } else if (i == 3) {

                // 标题
                Glide.with(context).load(currItem.getLow()).into(myViewHolder.iconImage4);

                myViewHolder.titleText4.setText(currItem.getHigh());

                myViewHolder.iconImage4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, WebViewActivity.class);

                        intent.putExtra("url", currItem.getUnit());

                        context.startActivity(intent);

                    }
                });
            } else if (i == 4) {
                // 标题
                Glide.with(context).load(currItem.getLow()).into(myViewHolder.iconImage5);

                myViewHolder.titleText5.setText(currItem.getHigh());

                myViewHolder.iconImage5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, WebViewActivity.class);

                        intent.putExtra("url", currItem.getUnit());

                        context.startActivity(intent);

                    }
                });
            } else if (i == 5) {
                // 标题
                Glide.with(context).load(currItem.getLow()).into(myViewHolder.iconImage6);

                myViewHolder.titleText6.setText(currItem.getHigh());

                myViewHolder.iconImage6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, WebViewActivity.class);

                        intent.putExtra("url", currItem.getUnit());

                        context.startActivity(intent);

                    }
                });
            } else if (i == 6) {
                // 标题
                Glide.with(context).load(currItem.getLow()).into(myViewHolder.iconImage7);

                myViewHolder.titleText7.setText(currItem.getHigh());

                myViewHolder.iconImage7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, WebViewActivity.class);

                        intent.putExtra("url", currItem.getUnit());

                        context.startActivity(intent);

                    }
                });
            } else if (i == 7) {
                // 标题
                Glide.with(context).load(currItem.getLow()).into(myViewHolder.iconImage8);

                myViewHolder.titleText8.setText(currItem.getHigh());

                myViewHolder.iconImage8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, WebViewActivity.class);

                        intent.putExtra("url", currItem.getUnit());

                        context.startActivity(intent);

                    }
                });
            }
        }
    }

    /**
     * Shows the day's schedule count and a nested list of sub-items, or a no-events text with the
     * list hidden. The add button opens the editor for the adapter's current calendar date.
     */
    private void bindScheduleItem(RecyclerViewViewHolder myViewHolder, int position) {

        if (items == null) {
            return;
        }

        // 当日无事项
        myViewHolder.scheduleNumText.setText("当日无事项");

        // The no-events text is written before this check, so every path that finds no sub-items
        // leaves that text in place.
        InfoListItemBase item = items.get(position);
        if (item != null && item instanceof InfoListItemSchedule) {

            InfoListItemSchedule schedule = (InfoListItemSchedule) item;

            // The count label is built from the list size. For example, three sub-items give
            // "当日事项(3)".
            if (schedule.getSubItems() != null && schedule.getSubItems().size() > 0) {

                myViewHolder.scheduleNumText.setText("当日事项(" + schedule.getSubItems().size() + ")");

                myViewHolder.scheduleRecyclerView.setVisibility(View.VISIBLE);

                // A new ScheduleAdapter is created on every bind. It receives the shared calendar
                // field itself, so a later setCalendar is picked up only at the next bind.
                ScheduleAdapter scheduleadapter = new ScheduleAdapter(context, calendar, schedule.getSubItems());

                // Vertical scrolling is disabled so that the nested list never scrolls on its own
                // inside the outer list.
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context) {

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }

                };

                myViewHolder.scheduleRecyclerView.setLayoutManager(mLayoutManager);

                // Declares that adapter changes do not alter the nested RecyclerView's own size.
                myViewHolder.scheduleRecyclerView.setHasFixedSize(true);

                myViewHolder.scheduleRecyclerView.setAdapter(scheduleadapter);

            } else {

                // Hides the nested list when the schedule item has no sub-items.
                myViewHolder.scheduleRecyclerView.setVisibility(View.GONE);

            }

        } else {

            // Hides the nested list when the position holds no schedule item.
            myViewHolder.scheduleRecyclerView.setVisibility(View.GONE);

        }

        // The add button is wired on every bind, including when the item is not a schedule, as
        // long as the holder is a schedule holder.
        myViewHolder.addScheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (calendarPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(context);
                    return;
                }

                // The "starttime" extra carries the adapter calendar in millis. setCalendar
                // decides which day this is.
                Intent intent = new Intent(context, AllEdit.class);
                intent.putExtra("starttime", calendar.getTimeInMillis());
                // Request code 123 returns the editor's result to the Activity found from this
                // view, not to the adapter.
                ActivityFromView.getActivity(view).startActivityForResult(intent, 123);
            }
        });

    }

    /**
     * The sign-picker dialog currently open. showXingZuoDialog assigns it, and a sign tap
     * dismisses it if it is showing.
     */
    CustomDialog dialog;

    /**
     * Twelve sign icons indexed by picker position 0 to 11. This array must stay as long as
     * ConstellationAdapter's fixed count of 12.
     */
    int[] constellationIcons = new int[]{R.drawable.xz_baiyang, R.drawable.xz_jinniu, R.drawable.xz_shuangzi, R.drawable.xz_juxie, R.drawable.xz_shizi, R.drawable.xz_chunv,
            R.drawable.xz_tiancheng, R.drawable.xz_tianxie, R.drawable.xz_sheshou, R.drawable.xz_mojie, R.drawable.xz_shuiping, R.drawable.xz_shuangyu};

    /**
     * Binds the horoscope card with the saved sign's icon, the description, the date range, the
     * name and a five-star fortune rating. It also wires the open and change-sign taps.
     */
    private void bindXingZuoItem(RecyclerViewViewHolder myViewHolder, int position) {

        InfoListItemBase item = items.get(position);
        if (item == null) {
            return;
        }
        if (!(item instanceof InfoListItemXingZuo)) {
            return;
        }

        final InfoListItemXingZuo xingZuoItem = (InfoListItemXingZuo) item;

        if (xingZuoPreferences != null) {

            // The saved index is used only when it is in the range 0 to 11. Any other value leaves
            // the icon from the previous bind.
            int signNumber = xingZuoPreferences.getSelectedIndex();
            if (signNumber >= 0 && signNumber < 12) {

                myViewHolder.xingZuoIcon.setBackgroundResource(XingZuoActivity.SIGN_STAR_IMAGES[signNumber]);
            }
        }

        myViewHolder.overallFortuneText.setText(xingZuoItem.getDescription());

        myViewHolder.xingZuoDateText.setText(xingZuoItem.getDateRange());

        myViewHolder.nameText.setText(xingZuoItem.getName());

        // All five stars are reset to the plain drawable first, so a recycled card never keeps the
        // fill of an earlier rating.
        myViewHolder.starIcon1.setBackgroundResource(R.drawable.xingzuo_star);
        myViewHolder.starIcon2.setBackgroundResource(R.drawable.xingzuo_star);
        myViewHolder.starIcon3.setBackgroundResource(R.drawable.xingzuo_star);
        myViewHolder.starIcon4.setBackgroundResource(R.drawable.xingzuo_star);
        myViewHolder.starIcon5.setBackgroundResource(R.drawable.xingzuo_star);

        // The rating is the fortune string parsed as a float. An empty string keeps 0, so no star
        // is filled. A non-numeric string makes Float.parseFloat throw.
        float candyNum = 0.0f;

        if (!StringUtil.isEmpty(xingZuoItem.getFortune())) {
            candyNum = Float.parseFloat(xingZuoItem.getFortune());
        }

        // Exact float comparison fills the first n stars only for whole values 1 to 5. For
        // example, "3" fills stars one to three, while "3.5", "0" or "6" leave all five plain.
        if (candyNum == 1) {
            myViewHolder.starIcon1.setBackgroundResource(R.drawable.zingzuo_star_icon);
        } else if (candyNum == 2) {
            myViewHolder.starIcon1.setBackgroundResource(R.drawable.zingzuo_star_icon);
            myViewHolder.starIcon2.setBackgroundResource(R.drawable.zingzuo_star_icon);
        } else if (candyNum == 3) {
            myViewHolder.starIcon1.setBackgroundResource(R.drawable.zingzuo_star_icon);
            myViewHolder.starIcon2.setBackgroundResource(R.drawable.zingzuo_star_icon);
            myViewHolder.starIcon3.setBackgroundResource(R.drawable.zingzuo_star_icon);
        } else if (candyNum == 4) {
            myViewHolder.starIcon1.setBackgroundResource(R.drawable.zingzuo_star_icon);
            myViewHolder.starIcon2.setBackgroundResource(R.drawable.zingzuo_star_icon);
            myViewHolder.starIcon3.setBackgroundResource(R.drawable.zingzuo_star_icon);
            myViewHolder.starIcon4.setBackgroundResource(R.drawable.zingzuo_star_icon);
        } else if (candyNum == 5) {
            myViewHolder.starIcon1.setBackgroundResource(R.drawable.zingzuo_star_icon);
            myViewHolder.starIcon2.setBackgroundResource(R.drawable.zingzuo_star_icon);
            myViewHolder.starIcon3.setBackgroundResource(R.drawable.zingzuo_star_icon);
            myViewHolder.starIcon4.setBackgroundResource(R.drawable.zingzuo_star_icon);
            myViewHolder.starIcon5.setBackgroundResource(R.drawable.zingzuo_star_icon);
        }

        // 跳转到星座界面

        myViewHolder.xingZuoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendarPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(context);
                    return;
                }

                // Starts the horoscope screen from the item's own intent, then records an
                // analytics event.
                context.startActivity(xingZuoItem.getIntent());

                // Prefix shared by both horoscope analytics events. It is used as both the event
                // id and the label.
                String pre = "日历-";

                StatService.onEvent(context, pre + "点击星座", pre + "点击星座");

            }
        });

        // Opens XingZuoDialog for a result instead of using showXingZuoDialog. The request code 1
        // is what the hosting Activity must match.
        myViewHolder.changeXingZuoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (calendarPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(context);
                    return;
                }

                // 选中结果由 MainTab.onActivityResult（请求码 1）处理
                ActivityFromView.getActivity(view).startActivityForResult(new Intent(context, XingZuoDialog.class), 1);

                // Records an analytics event for the sign change, using the shared prefix.
                String pre = "日历-";

                StatService.onEvent(context, pre + "切换星座", pre + "切换星座");

            }
        });

    }

    /**
     * Shared by bindXingZuoItem and created in the constructor, so the null check in the bind code
     * always passes while the adapter lives.
     */
    XingZuoPreferences xingZuoPreferences;

    /**
     * Builds a CustomDialog whose content is a two-column grid of the twelve signs. The dialog is
     * kept in the field so that a tap in the grid can dismiss it.
     */
    private void showXingZuoDialog(Context context) {
        dialog = new CustomDialog(context, R.style.customAlertDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with a null parent because it becomes the dialog's content view.
        View view = inflater.inflate(R.layout.xing_zuo_dialog_layout, null);
        dialog.setContentView(view);
        // A touch outside the dialog dismisses it, which leaves the saved sign unchanged.
        dialog.setCanceledOnTouchOutside(true);

        ConstellationAdapter constellationadapter = new ConstellationAdapter(context);

        RecyclerView listview = (RecyclerView) view.findViewById(R.id.recycler_view);
        listview.setHasFixedSize(true);
        // With two columns, positions 0 and 1 share the first row and positions 10 and 11 form the
        // last row. The divider rules in onBindViewHolder depend on this.
        listview.setLayoutManager(new GridLayoutManager(context, 2));
        listview.setAdapter(constellationadapter);

        dialog.show();
    }

    /**
     * Adapter for the twelve-sign picker grid. It keeps its own XingZuoPreferences so that a tap
     * can save the choice directly.
     */
    class ConstellationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        private Context context;
        XingZuoPreferences preferences;

        public ConstellationAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // A separate preferences instance, independent of the outer adapter's
            // xingZuoPreferences field.
            this.preferences = new XingZuoPreferences(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View view = inflater.inflate(R.layout.xing_zuo_dialog_item_layout, viewGroup, false);
            // The view-type tag is only needed while the holder is constructed. onBindViewHolder
            // replaces it with the position.
            view.setTag(viewType);
            return new ConstellationViewHolder(view);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holer, int position) {

            // The cast holds because onCreateViewHolder only ever creates ConstellationViewHolder
            // instances.
            ConstellationViewHolder avh = (ConstellationViewHolder) holer;

            // The holder's onClick reads this tag to find which sign was tapped.
            holer.itemView.setTag(position);

            // Position indexes the sign date, name and icon arrays together, so those arrays must
            // keep the same order and hold at least twelve entries.
            avh.dateView.setText(XingZuoActivity.SIGN_DATE_RANGES[position]);
            avh.nameView.setText(XingZuoActivity.SIGN_NAMES[position]);
            avh.iconView.setBackgroundResource(constellationIcons[position]);



            // The two cells of the last grid row, positions 10 and 11, hide line1. Every other
            // cell shows it.
            if (position == 10 || position == 11) {
                avh.line1View.setVisibility(View.GONE);
            } else {
                avh.line1View.setVisibility(View.VISIBLE);
            }

            // Cells in the right column, which have odd positions, hide line2. For example,
            // position 1 gives (1+1)%2 == 0 and is hidden, while position 0 gives 1 and stays
            // visible.
            if ((position + 1) % 2 == 0) {
                avh.line2View.setVisibility(View.GONE);
            } else {
                avh.line2View.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            // Always 12, one cell per sign. This count matches the length of constellationIcons.
            return 12;
        }

        /**
         * Holder for one sign cell. The whole cell acts as the tap target.
         */
        class ConstellationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView dateView;
            TextView nameView;
            ImageView iconView;
            FrameLayout line1View;
            FrameLayout line2View;

            public ConstellationViewHolder(View itemView) {

                super(itemView);

                // This reads the tag set in onCreateViewHolder, which is present when the
                // constructor runs.
                int viewType = (Integer) itemView.getTag();

                dateView = (TextView) itemView.findViewById(R.id.date);
                nameView = (TextView) itemView.findViewById(R.id.name);
                iconView = (ImageView) itemView.findViewById(R.id.icon);
                line1View = (FrameLayout) itemView.findViewById(R.id.line1);
                line2View = (FrameLayout) itemView.findViewById(R.id.line2);

                // Every cell uses this holder as its click listener.
                itemView.setOnClickListener(this);


            }

            /**
             * Saves the tapped sign first. If no cached data exists for it, the handler fetches
             * data when a network is available and broadcasts the update on success. If cached
             * data exists, it broadcasts at once.
             */
            @Override
            public void onClick(View view) {

                // The tag holds the position written by onBindViewHolder, not the view type.
                int position = (Integer) view.getTag();

                if (preferences != null) {
                    // The choice is saved before any network check, so it persists even when the
                    // fetch below is skipped.
                    preferences.setSelectedIndex(position);
                }

                // Key string for the sign, taken from the SIGN_KEYS array at the same position.
                final String constType = XingZuoActivity.SIGN_KEYS[position];

                // Cache lookup for this sign key. A null result means the data must be downloaded.
                if (XingZuoManager.getCachedItem(context, constType, 1) == null) {

                    // Without a network, the handler returns after the toast and the dialog stays
                    // open, but the new index has already been saved.
                    if (!NetworkControl.isNetworkAvailable(context)) {
                        Toast.makeText(context, context.getResources().getString(R.string.please_check_network_status), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // On success, the update broadcast is sent only when the task reports true. A
                    // failure does nothing.
                    GetXingZuoDataTask task = new GetXingZuoDataTask(context, true, new GetXingZuoDataTask.OnTaskListener() {
                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onSuccess(Boolean res) {

                            if (res) {
                                context.sendBroadcast(new Intent("com.taltedex.calendar.xingzuo.data.update"));
                            }
                        }

                    });
                    // Starts the background download for this sign with the same arguments used
                    // for the cache lookup.
                    task.execute(constType, 1, "");

                } else {
                    // When data is already cached, the update broadcast is sent immediately with
                    // no download.
                    context.sendBroadcast(new Intent("com.taltedex.calendar.xingzuo.data.update"));
                }

                // The dialog is dismissed on both non-returning paths, before any download
                // finishes.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }

        }

    }

    /**
     * Fills the weather card when the item reports it has been updated, or shows an add-city
     * prompt otherwise. The whole card opens the item's intent.
     */
    private void bindWeatherItem(RecyclerViewViewHolder myViewHolder, int position) {

        InfoListItemBase item = items.get(position);
        if (item == null) {
            return;
        }
        if (!(item instanceof InfoListItemWeather)) {
            return;
        }

        final InfoListItemWeather weatherItem = (InfoListItemWeather) item;

        // The data block and the empty prompt toggle against each other, so only one of them is
        // ever visible.
        if (weatherItem.isUpdated()) {

            myViewHolder.noWeatherText.setVisibility(View.GONE);

            myViewHolder.hasWeatherLayout.setVisibility(View.VISIBLE);

            // The code is wrapped in commas before lookup in the WeatherFragment code lists. For
            // example, code 7 becomes ",7,". A code found in none of the lists leaves the
            // background from the previous bind.
            String code = "," + weatherItem.getWeatherCode() + ",";

            // Clear and cloudy weather share one background. Snow, overcast, rain and sleet share
            // a second, and fog and sandstorm use a third.
            if (WeatherFragment.clearCodes.contains(code)
                    || WeatherFragment.cloudyCodes.contains(code)) {
                myViewHolder.weatherLayout.setBackgroundResource(R.drawable.calendar_weather_bg_find);
            } else if (WeatherFragment.snowCodes.contains(code)
                    || WeatherFragment.overcastCodes.contains(code)
                    || WeatherFragment.rainCodes.contains(code)
                    || WeatherFragment.sleetCodes.contains(code)) {
                myViewHolder.weatherLayout.setBackgroundResource(R.drawable.calendar_weather_item_bg);
            } else if (WeatherFragment.fogCodes.contains(code)
                    || WeatherFragment.sandstormCodes.contains(code)) {
                myViewHolder.weatherLayout.setBackgroundResource(R.drawable.calendar_weather_item_fog_bg);
            }

            // Current temperature and the day's high-low text are shown as provided by the item.
            myViewHolder.currTempText.setText(weatherItem.getCurrentTemp());

            myViewHolder.highLowTempText.setText(weatherItem.getTodayTemp());

            // 天气图标
            myViewHolder.weatherIcon.setBackgroundResource(weatherItem.getWeatherIcon());

            // 地点
            myViewHolder.addressText.setText(weatherItem.getHeadline());

            // 日期
            myViewHolder.dateText1.setText(weatherItem.getTomorrowLabel());

            // 天气图标
            myViewHolder.weatherIcon1.setBackgroundResource(weatherItem.getTomorrowIcon());

            // The next three days each take a label, an icon and a temperature from matching
            // getters on the item.
            myViewHolder.highLowTempText1.setText(weatherItem.getTomorrowTemp());

            // 日期
            myViewHolder.dateText2.setText(weatherItem.getDayAfterLabel());

            myViewHolder.highLowTempText2.setText(weatherItem.getDayAfterTemp());

            // 天气图标
            myViewHolder.weatherIcon2.setBackgroundResource(weatherItem.getDayAfterIcon());

            myViewHolder.dateText3.setText(weatherItem.getThirdDayLabel());

            myViewHolder.highLowTempText3.setText(weatherItem.getThirdDayTemp());

            // 天气图标
            myViewHolder.weatherIcon3.setBackgroundResource(weatherItem.getThirdDayIcon());

            // getTempHigh is parsed as an integer score that picks the air-quality text and image.
            // An empty value skips this block and leaves the previous text. A non-integer value
            // makes Integer.parseInt throw.
            if (!StringUtil.isEmpty(weatherItem.getTempHigh())) {

                // Bands are 0 to 50, 51 to 100, 101 to 150, 151 to 200, 201 to 300, 301 to 500,
                // and above. For example, 120 selects slightly polluted with the middle image.
                // Negative scores fall into the first band.
                int score = Integer.parseInt(weatherItem.getTempHigh());

                String quality = "";
                if (score <= 50) {
                    quality = context.getResources().getString(R.string.excellent_text);
                    myViewHolder.qualityImage.setBackgroundResource(R.drawable.img_quality_great);
                } else if (50 < score && score <= 100) {
                    quality = context.getResources().getString(R.string.good_text);
                    myViewHolder.qualityImage.setBackgroundResource(R.drawable.img_quality_good);
                } else if (100 < score && score <= 150) {
                    quality = context.getResources().getString(R.string.slightly_polluted);
                    myViewHolder.qualityImage.setBackgroundResource(R.drawable.img_quality_middle);
                } else if (150 < score && score <= 200) {
                    quality = context.getResources().getString(R.string.middle_level_pollution);
                    myViewHolder.qualityImage.setBackgroundResource(R.drawable.img_quality_middle);
                } else if (200 < score && score <= 300) {
                    quality = context.getResources().getString(R.string.heavy_pollution);
                    myViewHolder.qualityImage.setBackgroundResource(R.drawable.img_quality_bad);
                } else if (300 < score && score <= 500) {
                    quality = context.getResources().getString(R.string.severe_contamination);
                    myViewHolder.qualityImage.setBackgroundResource(R.drawable.img_quality_bad);
                } else {
                    context.getResources().getString(R.string.burst_table);
                    myViewHolder.qualityImage.setBackgroundResource(R.drawable.img_quality_bad);
                    quality = "极差";
                }

                // The quality word is prefixed with "空气" for display.
                myViewHolder.currConditionText.setText("空气" + quality);
            }

        } else {

            // With no updated data, the detail layout is hidden and the prompt asks the user to
            // add a city.
            myViewHolder.hasWeatherLayout.setVisibility(View.GONE);

            myViewHolder.noWeatherText.setVisibility(View.VISIBLE);

            myViewHolder.noWeatherText.setText("添加城市");

        }

        // The click is wired in both states, so the card can be tapped even while only the prompt
        // shows.
        myViewHolder.weatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendarPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(context);
                    return;
                }
                // Starts the item's own intent; the visitor-mode check above can stop it first.
                context.startActivity(weatherItem.getIntent());
            }
        });

    }

    /**
     * One holder class for every card type. The constructor fills only the fields for its own view
     * type, so fields for the other types stay null in that holder.
     */
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View rootView;

        // 假期

        // 假期整体布局
        public LinearLayout holidayLayout;

        // 1
        public RelativeLayout itemLayout;
        // 假期名称
        public TextView holidayText;
        // 假期日期
        public TextView holidayDate;
        // 多少天后
        public TextView dayAfterText;
        // 天
        public TextView dayText;
        /**
         * Day text views for the second and third holiday slots.
         */
        public TextView dayText1;
        public TextView dayText2;

        // 月
        public TextView monthText;
        /**
         * Month text views for the second and third holiday slots.
         */
        public TextView monthText1;
        public TextView monthText2;

        // 2
        public RelativeLayout itemLayout1;
        // 假期名称
        public TextView holidayText1;
        // 假期日期
        public TextView holidayDate1;
        // 多少天后
        public TextView dayAfterText1;

        // 3
        public RelativeLayout itemLayout2;
        // 假期名称
        public TextView holidayText2;
        // 假期日期
        public TextView holidayDate2;
        // 多少天后
        public TextView dayAfterText2;

        // 更多
        public TextView moreButton;

        // 黄历

        // 黄历整体布局
        public LinearLayout huangliLayout;

        // 农历日期
        public TextView huangliLunarText;
        // 周几
        public TextView weekText;
        // 节日
        public TextView festivalText;
        // 宜
        public TextView yiText;
        // 忌
        public TextView jiText;

        /**
         * Weather card root. Its background changes with the weather code, and it carries the
         * card's click listener.
         */
        RelativeLayout weatherLayout;

        /**
         * Holds the live weather views. It is shown only when the item has updated data.
         */
        RelativeLayout hasWeatherLayout;

        /**
         * Prompt text shown instead of hasWeatherLayout when no weather data exists.
         */
        public TextView noWeatherText;

        /**
         * Found in the weather holder but not set by bindWeatherItem.
         */
        public ImageView locationImage;

        // 当前温度
        public TextView currTempText;

        // 空气质量
        public TextView currConditionText;
        // 城市
        public TextView addressText;

        // 温度
        public TextView highLowTempText;

        // 天气图标
        public ImageView weatherIcon;

        /**
         * Air-quality image chosen by the score band in bindWeatherItem.
         */
        public ImageView qualityImage;

        // 第二天
        public TextView dateText1;

        // 温度
        public TextView highLowTempText1;
        // 天气图标
        public ImageView weatherIcon1;

        // 第三天
        public TextView dateText2;

        // 温度
        public TextView highLowTempText2;
        // 天气图标
        public ImageView weatherIcon2;

        // 第四天
        public TextView dateText3;

        // 温度
        public TextView highLowTempText3;
        // 天气图标
        public ImageView weatherIcon3;

        /**
         * Whole horoscope card; a tap opens the horoscope screen.
         */
        LinearLayout xingZuoLayout;

        // 星座
        public ImageView xingZuoIcon;

        // 综合运势
        public TextView overallFortuneText;

        // 星座时间
        public TextView xingZuoDateText;

        // 星座名称
        TextView nameText;

        // 星
        public ImageView starIcon1;
        /**
         * Stars two to five. The count filled in is set by the whole-number rating.
         */
        public ImageView starIcon2;
        public ImageView starIcon3;
        public ImageView starIcon4;
        public ImageView starIcon5;

        // 切换星座
        public RelativeLayout changeXingZuoLayout;

        // 解梦 八字

        // 布局
        RelativeLayout measureLayout;
        // 更多
        RelativeLayout moreLayout;
        // 周公解梦
        RelativeLayout dreamLayout;
        // 周公解梦标题
        TextView dreamNameText;
        // 周公解梦内容标题
        TextView dreamTitleText;
        // 周公解梦内容描述
        TextView desText;
        // 周公解梦背景图
        ImageView iconImage;
        // 显示查看详情
        ImageView showButton;

        // 八字
        RelativeLayout baziLayout;
        // 八字头像
        RoundImageView roundImage;

        // 背景图片
        ImageView iconImage1;
        /**
         * Icons for grid slots two to eight. bindMeasureItems maps list index i to slot i+1.
         */
        ImageView iconImage2;
        ImageView iconImage3;
        ImageView iconImage4;
        ImageView iconImage5;
        ImageView iconImage6;
        ImageView iconImage7;
        ImageView iconImage8;

        // 标题
        TextView titleText1;
        /**
         * Title views for slots two to eight. The declaration order here does not affect which
         * index each one receives.
         */
        TextView titleText3;
        TextView titleText2;
        TextView titleText4;
        TextView titleText5;
        TextView titleText6;
        TextView titleText7;
        TextView titleText8;

        // 日程

        RecyclerView scheduleRecyclerView;

        /**
         * Looked up for schedule holders but not used by bindScheduleItem.
         */
        RelativeLayout scheduleLayout;

        // 当日事项
        TextView scheduleNumText;

        // 增加日程
        LinearLayout addScheduleButton;

        // 广告

        GDTAdView gdtAdView;

        /**
         * Ad views are only looked up for type 3 holders. The adapter binds no data into them.
         */
        CSJAdView csjAdView;

        /**
         * Reads the view-type tag set in onCreateViewHolder and looks up the child views for that
         * type only. The ids are shared across layouts, for example R.id.name, so the type decides
         * which field each lookup fills.
         */
        public RecyclerViewViewHolder(View itemView) {
            super(itemView);

            // The cast assumes the tag is an Integer, which onCreateViewHolder guarantees for
            // views made by this adapter.
            int viewType = (Integer) itemView.getTag();


            // Holiday holders look up all three slot layouts at once, so bindHolidayItem can show
            // or hide each slot independently.
            if (viewType == 6) {

                holidayLayout = (LinearLayout) itemView.findViewById(R.id.holiday_layout);

                itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
                // 假期名称
                holidayText = (TextView) itemView.findViewById(R.id.holiday_text);
                // 假期日期
                holidayDate = (TextView) itemView.findViewById(R.id.holiday_date);
                // 多少天后
                dayAfterText = (TextView) itemView.findViewById(R.id.day_after);

                dayText = (TextView) itemView.findViewById(R.id.day);
                dayText1 = (TextView) itemView.findViewById(R.id.day1);
                dayText2 = (TextView) itemView.findViewById(R.id.day2);

                monthText = (TextView) itemView.findViewById(R.id.month);
                monthText1 = (TextView) itemView.findViewById(R.id.month1);
                monthText2 = (TextView) itemView.findViewById(R.id.month2);

                itemLayout1 = (RelativeLayout) itemView.findViewById(R.id.item_layout1);
                // 假期日期
                holidayDate1 = (TextView) itemView.findViewById(R.id.holiday_date1);
                holidayText1 = (TextView) itemView.findViewById(R.id.holiday_text1);
                dayAfterText1 = (TextView) itemView.findViewById(R.id.day_after1);

                itemLayout2 = (RelativeLayout) itemView.findViewById(R.id.item_layout2);
                // 假期日期
                holidayDate2 = (TextView) itemView.findViewById(R.id.holiday_date2);
                holidayText2 = (TextView) itemView.findViewById(R.id.holiday_text2);
                dayAfterText2 = (TextView) itemView.findViewById(R.id.day_after2);

                moreButton = (TextView) itemView.findViewById(R.id.more_button);

            } else if (viewType == 2) {

                // Almanac holders. The festival view uses the R.id.jieri id.
                huangliLayout = (LinearLayout) itemView.findViewById(R.id.huangli_layout);

                huangliLunarText = (TextView) itemView.findViewById(R.id.huangli_lunar_text);

                weekText = (TextView) itemView.findViewById(R.id.week);

                festivalText = (TextView) itemView.findViewById(R.id.jieri);

                yiText = (TextView) itemView.findViewById(R.id.yi_text);
                jiText = (TextView) itemView.findViewById(R.id.ji_text);

            } else if (viewType == 4) {

                // Weather holders look up both the data layout and the empty prompt, so
                // bindWeatherItem can swap between them.
                weatherLayout = (RelativeLayout) itemView.findViewById(R.id.weather_layout);

                hasWeatherLayout = (RelativeLayout) itemView.findViewById(R.id.has_weather_layout);

                noWeatherText = (TextView) itemView.findViewById(R.id.no_weather);

                locationImage = (ImageView) itemView.findViewById(R.id.location_img);

                // 当前温度
                currTempText = (TextView) itemView.findViewById(R.id.curr_temp);

                // 空气质量
                currConditionText = (TextView) itemView.findViewById(R.id.curr_condition);
                // 城市
                addressText = (TextView) itemView.findViewById(R.id.text_address);

                // 天气图标
                weatherIcon = (ImageView) itemView.findViewById(R.id.weather_icon);

                qualityImage = (ImageView) itemView.findViewById(R.id.img_quality);

                // 温度
                highLowTempText = (TextView) itemView.findViewById(R.id.high_low_temp);

                // 第二天
                dateText1 = (TextView) itemView.findViewById(R.id.date1);

                // 天气图标
                weatherIcon1 = (ImageView) itemView.findViewById(R.id.weather_icon1);

                // 温度
                highLowTempText1 = (TextView) itemView.findViewById(R.id.high_low_temp1);

                // 第三天
                dateText2 = (TextView) itemView.findViewById(R.id.date2);

                // 天气图标
                weatherIcon2 = (ImageView) itemView.findViewById(R.id.weather_icon2);

                // 温度
                highLowTempText2 = (TextView) itemView.findViewById(R.id.high_low_temp2);

                // 第四天
                dateText3 = (TextView) itemView.findViewById(R.id.date3);

                // 天气图标
                weatherIcon3 = (ImageView) itemView.findViewById(R.id.weather_icon3);

                // 温度
                highLowTempText3 = (TextView) itemView.findViewById(R.id.high_low_temp3);

            } else if (viewType == 5) {

                // Horoscope holders. nameText here and in the measure branch come from the same
                // R.id.name id in different layouts.
                xingZuoLayout = (LinearLayout) itemView.findViewById(R.id.xingzuo_layout);

                // 星座图标
                xingZuoIcon = (ImageView) itemView.findViewById(R.id.xingzuo_icon);

                // 综合运势
                overallFortuneText = (TextView) itemView.findViewById(R.id.zongheyunshi);
                // 星座日期
                xingZuoDateText = (TextView) itemView.findViewById(R.id.text_xingzuo_date);

                // 星座名称
                nameText = (TextView) itemView.findViewById(R.id.name);

                // 星
                starIcon1 = (ImageView) itemView.findViewById(R.id.star1);
                starIcon2 = (ImageView) itemView.findViewById(R.id.star2);
                starIcon3 = (ImageView) itemView.findViewById(R.id.star3);
                starIcon4 = (ImageView) itemView.findViewById(R.id.star4);
                starIcon5 = (ImageView) itemView.findViewById(R.id.star5);

                // 切换星座
                changeXingZuoLayout = (RelativeLayout) itemView.findViewById(R.id.change_xing_zuo);

            } else if (viewType == 14) {

                // 布局
                measureLayout = (RelativeLayout) itemView.findViewById(R.id.measure_layout);

                // 名称
                nameText = (TextView) itemView.findViewById(R.id.name);

                // Measure holders fill all eight grid slots, even when fewer items are bound
                // later.
                moreLayout = (RelativeLayout) itemView.findViewById(R.id.more_layout);

                // 周公解梦
                dreamLayout = (RelativeLayout) itemView.findViewById(R.id.dream_layout);

                // 周公解梦标题
                dreamNameText = (TextView) itemView.findViewById(R.id.dream_name);

                dreamTitleText = (TextView) itemView.findViewById(R.id.dream_title);

                // 周公解梦内容描述
                desText = (TextView) itemView.findViewById(R.id.des);

                // 周公解梦背景图
                iconImage = (ImageView) itemView.findViewById(R.id.icon);

                // 显示查看详情
                showButton = (ImageView) itemView.findViewById(R.id.show_bt);

                // The bazi block and its round image are found in the measure layout.
                baziLayout = (RelativeLayout) itemView.findViewById(R.id.bazi_layout);

                roundImage = (RoundImageView) itemView.findViewById(R.id.image);

                // 背景图标
                iconImage1 = (ImageView) itemView.findViewById(R.id.icon1);
                iconImage2 = (ImageView) itemView.findViewById(R.id.icon2);
                iconImage3 = (ImageView) itemView.findViewById(R.id.icon3);
                iconImage4 = (ImageView) itemView.findViewById(R.id.icon4);
                iconImage5 = (ImageView) itemView.findViewById(R.id.icon5);
                iconImage6 = (ImageView) itemView.findViewById(R.id.icon6);
                iconImage7 = (ImageView) itemView.findViewById(R.id.icon7);
                iconImage8 = (ImageView) itemView.findViewById(R.id.icon8);

                // 标题
                titleText1 = (TextView) itemView.findViewById(R.id.title1);
                titleText3 = (TextView) itemView.findViewById(R.id.title3);
                titleText2 = (TextView) itemView.findViewById(R.id.title2);
                titleText4 = (TextView) itemView.findViewById(R.id.title4);
                titleText5 = (TextView) itemView.findViewById(R.id.title5);
                titleText6 = (TextView) itemView.findViewById(R.id.title6);
                titleText7 = (TextView) itemView.findViewById(R.id.title7);
                titleText8 = (TextView) itemView.findViewById(R.id.title8);


            } else if (viewType == 1) {

                // Schedule holders hold the nested list, the count text and the add button used by
                // bindScheduleItem.
                scheduleRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);

                scheduleLayout = (RelativeLayout) itemView.findViewById(R.id.schedule_layout);

                // 当日事项
                scheduleNumText = (TextView) itemView.findViewById(R.id.schedule_num_text);

                // 增加日程
                addScheduleButton = (LinearLayout) itemView.findViewById(R.id.add_schedule_bt);

            } else if (viewType == 3) {

                // Ad holders look up only the two ad views.
                this.gdtAdView = (GDTAdView) itemView.findViewById(R.id.gdt_ad);

                this.csjAdView = (CSJAdView) itemView.findViewById(R.id.csj_ad);

            }

            // The whole item view uses this holder as its click listener, for every view type.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // Reads the position written in onBindViewHolder. A view tapped before its first bind
            // would still hold the view-type tag instead.
            int position = (Integer) view.getTag();

            // 监听回调
            if (listener != null && items.size() > position) {
                // The callback runs only when a listener is set and the position is still inside
                // the list, so a list that shrank without rebinding is skipped.
                listener.onItemClick(position);
            }
        }

    }

    /**
     * Replaces any earlier listener. Passing null turns the item-click callback off.
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {

        this.listener = listener;
    }

    /**
     * Stores a clone, so later changes the caller makes to its Calendar do not move the schedule
     * date. Cards already bound keep the old calendar until they are bound again.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
    }

}
