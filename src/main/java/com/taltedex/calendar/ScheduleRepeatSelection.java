/*
 * Lets the user pick a repeat type from a string array and returns the chosen row index to the
 * calling activity. onCreate reads the current choice from the "type" extra, then builds the list;
 * its adapter colours that row with the main colour. Tapping a row finishes with RESULT_OK and
 * puts the index under EXTRA_SELECTED. The title bar's left button finishes with RESULT_CANCELED
 * and no data.
 */
package com.taltedex.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.calendar.utils.MyUtils;

@SuppressLint("ResourceAsColor")
public class ScheduleRepeatSelection extends AppCompatActivity {

    /**
     * Key of the result extra. Its value is the tapped row's position, which is the index into the
     * repeat_types_solar array.
     */
    public static final String EXTRA_SELECTED = "selected";

    ListView listView;

    /**
     * Row index shown as currently selected. It stays 0 when the launching intent has no extras,
     * so the first row is highlighted then.
     */
    int selectedType;

    private void initListView() {
        listView = (ListView) findViewById(R.id.setup_list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The position is sent back unchanged, so callers must read it against the same array
            // order the adapter uses.
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent i = new Intent();
                i.putExtra(EXTRA_SELECTED, position);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });

        listView.setAdapter(new ListAdapter(this));
        listView.setDivider(new ColorDrawable(Color.parseColor("#bfbfbf")));
        listView.setDividerHeight(1);
        // The title bar is set up as part of list setup, so it is configured only once, from
        // onCreate.
        initTitleBar();
    }

    private void initTitleBar() {
        TextView right = (TextView) findViewById(R.id.title_right_button);
        // The right title button is hidden; only the title text and the cancel button are used.
        right.setVisibility(View.GONE);
        TextView text = (TextView) findViewById(R.id.title_text_button);
        text.setText(R.string.chongfuleixing);

        final TextView cancel = (TextView) findViewById(R.id.title_left_button);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_type_selection);
        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // getInt gives 0 when the bundle exists but has no "type" entry.
            selectedType = b.getInt("type");
        }
        initListView();
    }

    /**
     * Adapter over the repeat_types_solar string array; each item id equals its position.
     */
    public class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private String[] items;

        public ListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            items = context.getResources().getStringArray(R.array.repeat_types_solar);
        }

        public String getItem(int position) {
            return items[position];
        }

        public int getCount() {
            return items.length;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View itemView = convertView;
            // A row is inflated only when there is no recycled view. The holder is kept in the
            // view's tag so recycled rows skip the lookups.
            if (itemView == null) {
                viewHolder = new ViewHolder();
                itemView = inflater.inflate(R.layout.alarm_selection_item, null);
                // Sets a minimum height of 60 dp in pixels. At density 2.0 this is 120 px, and the
                // cast drops any fraction.
                itemView.setMinimumHeight((int) (60 * ScheduleRepeatSelection.this.getResources().getDisplayMetrics().density));
                itemView.setBackgroundColor(Color.WHITE);

                viewHolder.name = (TextView) itemView.findViewById(R.id.name);
                viewHolder.selectionIcon = (ImageView) itemView.findViewById(R.id.selection);
                viewHolder.selectionIcon.setImageResource(R.drawable.schedule_edit_item_arrow_right);
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) itemView.getTag();
            }
            viewHolder.name.setText(getItem(position));
            // The text colour is set on every bind, in both branches. A recycled row that was
            // highlighted therefore loses the highlight when reused for another position.
            if (selectedType == position) {
                viewHolder.name.setTextColor(ScheduleRepeatSelection.this.getResources().getColor(R.color.main_color));
            } else {
                viewHolder.name.setTextColor(Color.parseColor("#1b1d1f"));
            }
            return itemView;
        }

        class ViewHolder {
            TextView name;
            ImageView selectionIcon;
        }
    }
}
