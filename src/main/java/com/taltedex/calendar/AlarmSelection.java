/*
 * Lets the user toggle entries in a list of alarm times and returns the choices to the calling
 * activity. onCreate reads a boolean array and an all-day flag from the starting intent, and the
 * adapter picks its labels by that flag and shows a check icon for each true slot. Tapping a row
 * flips its slot in the shared checkedStates array, turns on edit mode and rebuilds the title bar,
 * which only then shows a confirm button. Confirming returns the array with RESULT_OK, spreading
 * all-day choices into a seven-slot layout, while the back button returns RESULT_CANCELED.
 */
package com.taltedex.calendar;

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

public class AlarmSelection extends AppCompatActivity {

    /**
     * Key for the selected-slots boolean array, used both in the starting intent and in the result
     * intent.
     */
    public static final String EXTRA_ALARMS = "alarms";
    /**
     * Key for the all-day flag, read only from the starting intent.
     */
    public static final String EXTRA_ALLDAY = "allday";

    /**
     * One flag per list row; its length must cover every label, since getView and the click
     * listener index it by row position.
     */
    boolean[] checkedStates;

    /**
     * Becomes true on the first row tap and never goes back, which makes refreshTitleBar offer the
     * confirm button.
     */
    boolean editMode = false;

    ListView listView;

    /**
     * Chooses the label array in the adapter and whether the result is remapped on confirm.
     */
    boolean isAllDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alarm_selection_layout);

        Bundle b = this.getIntent().getExtras();
        if(b != null){
            // Without the alarms key onCreate returns before initList, so the list gets no adapter
            // or click listener.
            if(b.containsKey(EXTRA_ALARMS)){
                checkedStates = b.getBooleanArray(EXTRA_ALARMS);
                isAllDay = b.getBoolean(EXTRA_ALLDAY);
            }
            else{
                return;
            }
        }
        initList();
    }

    private void initList() {
        listView = (ListView)this.findViewById(R.id.setup_list);

        // arg2 is the tapped row position, used directly as the index into checkedStates.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                editMode = true;
                checkedStates[arg2] = !checkedStates[arg2];
                // Updates only the tapped row's icon in place rather than asking the adapter to
                // redraw every row.
                ImageView imageView = (ImageView) arg1.findViewById(R.id.selection);
                if(checkedStates[arg2]){
                    imageView.setImageResource(R.drawable.ic_arrow);
                }
                else{
                    imageView.setImageDrawable(null);
                }
                // Rebuilding the title bar after each tap is what swaps in the edit-mode buttons.
                refreshTitleBar();
            }

        });
        // The adapter constructor reads isAllDay, so it has to be created after onCreate has set
        // that flag.
        listView.setAdapter(new ListAdapter(this));
        listView.setDivider(new ColorDrawable(Color.parseColor("#bfbfbf")));
        listView.setDividerHeight(1);
        // Sets up the view-mode title bar before any row has been tapped.
        refreshTitleBar();
    }

    /**
     * Finds the title views again and replaces their click listeners on every call; in both modes
     * the left button cancels.
     */
    private void refreshTitleBar(){
        TextView titleText = (TextView)this.findViewById(R.id.title_text_button);
        titleText.setText(R.string.tixing);
        TextView left = (TextView)this.findViewById(R.id.title_left_button);
        TextView right = (TextView)this.findViewById(R.id.title_right_button);

        if(editMode){

            left.setVisibility(View.VISIBLE);
            left.setBackgroundResource(R.drawable.back_selector);
            left.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View arg0) {
                    AlarmSelection.this.setResult(Activity.RESULT_CANCELED);
                    AlarmSelection.this.finish();
                }
            });

            right.setVisibility(View.VISIBLE);
            right.setBackgroundResource(R.drawable.back_selector);
            right.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View arg0) {

                    // All-day lists show three rows, and their flags go to slots 0, 5 and 6 of a
                    // seven-slot array with slots 1 to 4 false; rows {true, false, true} become
                    // {true, false, false, false, false, false, true}.
                    if(isAllDay){

                        checkedStates = new boolean[] {
                                checkedStates[0],
                                false,
                                false,
                                false,
                                false,
                                checkedStates[1],
                                checkedStates[2] };
                    }

                    Intent i = new Intent();
                    i.putExtra(EXTRA_ALARMS, checkedStates);
                    AlarmSelection.this.setResult(Activity.RESULT_OK, i);
                    AlarmSelection.this.finish();
                }
            });
        }
        else {
            // Outside edit mode nothing has changed, so only the cancel button is offered.
            right.setVisibility(View.GONE);

            left.setBackgroundResource(R.drawable.back_selector);
            left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    AlarmSelection.this.setResult(Activity.RESULT_CANCELED);
                    AlarmSelection.this.finish();
                }
            });
        }
    }


    /**
     * Supplies one row per label and reads the outer activity's isAllDay and checkedStates
     * directly.
     */
    public class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private String[] labels;

        private final Float density;

        public ListAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
            density = context.getResources().getDisplayMetrics().density;
            if(isAllDay){
                labels = context.getResources().getStringArray(R.array.alarm_allday_times);
            }
            else{
                labels = context.getResources().getStringArray(R.array.alarm_times);
            }

        }

        @Override
        public String getItem(int position) {
            return labels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Rows are inflated once and then recycled; the ViewHolder stored in the tag avoids
            // repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.alarm_selection_item, null);
                // Minimum row height is 40 density-independent pixels converted by screen density,
                // so at density 2.0 it is 80 pixels.
                convertView.setMinimumHeight((int)(AlarmSelection.this.getResources().getDisplayMetrics().density*40));
                holder.nameText = (TextView) convertView.findViewById(R.id.name);

                holder.nameText.setTextColor(Color.parseColor("#363636"));
                holder.nameText.setTextSize(18);

                holder.selectionIcon = (ImageView) convertView.findViewById(R.id.selection);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(getItem(position));

            // A recycled row keeps its previous icon, so both branches must set it explicitly.
            if(checkedStates[position]){
                holder.selectionIcon.setImageResource(R.drawable.ic_arrow);
            }
            else{
                holder.selectionIcon.setImageDrawable(null);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        class ViewHolder {
            TextView nameText;
            ImageView selectionIcon;
        }

    }

}
