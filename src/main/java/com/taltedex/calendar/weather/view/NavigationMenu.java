/*
 * A drawer panel that lists saved cities in a RecyclerView, with an add button and an edit toggle.
 * initView inflates the layout, connects the city adapter, attaches an ItemTouchHelper built from
 * that adapter, and wires the listeners. The editing flag is turned on by the edit button or by
 * the adapter's drag callback; turning it off through the edit button saves the adapter's order
 * and sends a broadcast. setListeners provides the DrawerLayout and callbacks; until it is called,
 * opening and closing the drawer do nothing and the callbacks are skipped.
 */
package com.taltedex.calendar.weather.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.WeatherAddCity;
import com.taltedex.calendar.weather.adapter.ManageCityRecyclerViewAdapter;
import com.taltedex.calendar.weather.entities.ActivityFromView;
import com.taltedex.calendar.weather.entities.OnStartDragListener;
import com.taltedex.calendar.weather.entities.WeatherTouchHelperCallback;

public class NavigationMenu extends RelativeLayout implements OnStartDragListener {

    Context context;

    RecyclerView recylerView;

    ImageView addButton;

    TextView editButton;

    WeatherOnItemClickListener itemClickListener;

    OnDrawerLayoutListener drawerListener;

    ManageCityRecyclerViewAdapter adapter;

    /**
     * True while the list is in edit mode; it decides which branch the edit button takes and stops
     * a second drag from redoing the mode switch.
     */
    boolean editing = false;

    LayoutInflater inflater;

    private ItemTouchHelper touchHelper;

    /**
     * Stays null until setListeners runs, so openDrawer and closeDrawer do nothing before that.
     */
    private DrawerLayout drawerLayout;

    public NavigationMenu(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public NavigationMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public NavigationMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {

        inflater = LayoutInflater.from(context);

        // Inflated with no parent and then added with MATCH_PARENT params, so the menu layout
        // fills this RelativeLayout.
        View view = inflater.inflate(R.layout.navigation_menu, null);

        this.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adapter = new ManageCityRecyclerViewAdapter(context, this);
        recylerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recylerView.setHasFixedSize(true);
        recylerView.setAdapter(adapter);
        recylerView.setLayoutManager(new LinearLayoutManager(context));

        // Attaching the helper to the list lets rows respond to touch gestures through a callback
        // built from the adapter.
        ItemTouchHelper.Callback callback = new WeatherTouchHelperCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recylerView);

        adapter.setRecyclerViewListener(new ManageCityRecyclerViewAdapter.OnRecyclerViewListener() {

            @Override
            public void onCityClick(String weatherCity, int position) {
                // Closes the drawer, then reports only the position to the listener if one is set.
                closeDrawer();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }

            @Override
            public boolean onDragStart(int position) {

                // Only the first drag switches to edit mode; later drags while editing change
                // nothing here.
                if (!editing) {
                    addButton.setVisibility(View.GONE);
                    editButton.setText(context.getResources().getString(R.string.finish));
                    if (drawerListener != null) {
                        drawerListener.onEditModeChanged(true);
                    }
                    adapter.setEditMode(true);
                    editing = true;
                }
                return false;
            }
        });

        // The adapter callbacks above read addButton and editButton, which are only assigned from
        // here on; this works because those callbacks fire after initView returns.
        addButton = (ImageView) view.findViewById(R.id.add_weather);
        addButton.setBackgroundResource(R.drawable.weather_add_icon);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getContext(), WeatherAddCity.class);
                // Opens the add-city screen with request code 1 from the activity found through
                // the clicked view, so that activity receives the result.
                ActivityFromView.getActivity(v).startActivityForResult(mIntent, 1);

                // Records a statistics event for the add-city tap.
                StatService.onEvent(context, "NavigationMenu", "添加城市", 1);
            }
        });

        editButton = (TextView) view.findViewById(R.id.edit_weather);
        // The first label is a literal, while later labels come from R.string.edit and
        // R.string.finish.
        editButton.setText("编辑");
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode brings back the add button, tells the drawer listener, turns
                // off adapter edit mode, then saves the order and announces it.
                if (editing) {
                    addButton.setVisibility(View.VISIBLE);
                    editButton.setText(context.getResources().getString(R.string.edit));
                    if (drawerListener != null) {
                        drawerListener.onEditModeChanged(false);
                    }
                    adapter.setEditMode(false);
                    editing = false;

                    adapter.saveOrder();

                    // 发送广播
                    context.sendBroadcast(new Intent("com.taltedex.calendar.weather.action.delete.sequence"));

                    StatService.onEvent(context, "NavigationMenu", "编辑", 1);
                } else {
                    // Entering edit mode hides the add button and shows the finish label, the same
                    // steps as the drag callback.
                    addButton.setVisibility(View.GONE);
                    editButton.setText(context.getResources().getString(R.string.finish));
                    if (drawerListener != null) {
                        drawerListener.onEditModeChanged(true);
                    }
                    adapter.setEditMode(true);
                    editing = true;
                }
            }
        });

    }

    /**
     * Any argument may be null; each use checks before calling.
     */
    public void setListeners(DrawerLayout dl, OnDrawerLayoutListener dlListener, WeatherOnItemClickListener listener) {

        this.drawerLayout = dl;
        this.drawerListener = dlListener;
        this.itemClickListener = listener;

    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(this);
        }
    }

    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(this);
        }
    }

    /**
     * Asks the adapter to reload its cities; does nothing if the adapter does not exist.
     */
    public void refreshCities(Context context) {
        if (adapter != null) {
            adapter.reloadCities(context);
        }
    }

    public interface OnDrawerLayoutListener {
        /**
         * Called with true when edit mode starts and with false when it ends.
         */
        void onEditModeChanged(boolean mode);
    }

    public interface WeatherOnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Does nothing; edit mode is entered through the adapter's onDragStart callback instead.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

    }

}
