/*
 * A bottom-anchored dialog with two wheels. The first wheel holds the two items 宜 and 忌, and the
 * second holds the entries of the almanac_array string resource. The constructor builds the view
 * and sets the wheels to the given start indexes. Confirm closes the dialog and then calls the
 * listener, which reads the live wheel positions through getYiIndex and getDataIndex. Cancel
 * rebuilds the wheels at the constructor indexes before closing, so scrolling the user threw away
 * is not kept if the dialog is shown again.
 */
package com.taltedex.calendar.huangli.data;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taltedex.calendar.R;
import com.taltedex.calendar.huangli.picker.ArrayWheelAdapter;
import com.taltedex.calendar.huangli.picker.OnWheelChangedListener;
import com.taltedex.calendar.huangli.picker.WheelView;

import java.util.ArrayList;
import java.util.List;

public class AlmanacPicker extends Dialog {

    private WheelView yiWheel;
    private WheelView dataWheel;

    private OnDateTimeSetListener listener;

    /**
     * The constructor overwrites these defaults. The wheels, not these fields, hold the current
     * selection.
     */
    int yiIndex = 0;
    int dataIndex = 2;

    public interface OnDateTimeSetListener {
        void onDateSet(AlmanacPicker almanacPicker);
    }

    public AlmanacPicker(Context context , int yiIndex , int dataIndex) {
        super(context);
        this.dataIndex = dataIndex;
        this.yiIndex = yiIndex;
        initView(yiIndex , dataIndex);
    }

    private String[] createYiJiItems() {
        final List<String> items = new ArrayList<String>();
        items.add("宜");
        items.add("忌");
        String[] its = new String[items.size()];
        items.toArray(its);
        return its;
    }

    private String[] getDataItems() {
        Resources r = getContext().getResources();
        return r.getStringArray(R.array.almanac_array);
    }

    private void initView(final int yiIndex , final int dataIndex) {

        // Android needs window features to be requested before setContentView, so this call must
        // stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.huangli_almanac_picker_date_layout);

        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The attributes object is edited in place to make the dialog full width, as tall as its
        // content, and pinned to the bottom edge.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting to the indexes captured at construction drops any changes the user did
                // not confirm.
                setupWheels(yiIndex,dataIndex);
                dismiss();
            }
        });

        findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs after dismissal, which still works because the wheel views and
                // their positions remain readable.
                dismiss();
                if (listener != null) {
                    listener.onDateSet(AlmanacPicker.this);
                }
            }
        });


        setupWheels(yiIndex,dataIndex);
    }

    /**
     * This reads the wheel rather than the yiIndex field, so it returns what the user picked: 0
     * for 宜 and 1 for 忌.
     */
    public int getYiIndex() {
        return yiWheel.getCurrentItem();
    }

    public int getDataIndex() {
        return dataWheel.getCurrentItem();
    }

    /**
     * Each call installs fresh adapters and positions on both wheels. The adapter is set before
     * setCurrentItem so that the index is applied against the new item list.
     */
    public void setupWheels(int yiIndex,int dataIndex) {

        // set yi list
        yiWheel = (WheelView) findViewById(R.id.yi_ji);
        yiWheel.setTextSize(18);
        yiWheel.setItemHeight(27);
        yiWheel.setTextCenter(true);
        yiWheel.setAdapter(new ArrayWheelAdapter<String>(createYiJiItems()));
        yiWheel.setCyclic(false);
        yiWheel.setCurrentItem(yiIndex);


        // set infos
        dataWheel = (WheelView) findViewById(R.id.yi_ji_data);
        dataWheel.setTextSize(18);
        dataWheel.setItemHeight(27);
        dataWheel.setTextCenter(false);
        dataWheel.setAdapter(new ArrayWheelAdapter<String>(getDataItems()));
        dataWheel.setCurrentItem(dataIndex);
        dataWheel.setCyclic(false);
        OnWheelChangedListener yilistener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        };
        yiWheel.addChangingListener(yilistener);

        OnWheelChangedListener dataListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        };
        dataWheel.addChangingListener(dataListener);

    }



    /**
     * Returns this so the call can be chained after the constructor. A null listener means confirm
     * only closes the dialog.
     */
    public AlmanacPicker setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
        return this;
    }

}
