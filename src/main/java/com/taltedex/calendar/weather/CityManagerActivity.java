/*
 * Manages the user's weather cities in a three-column grid. Tapping a city returns its position to
 * the caller. An edit mode enables drag reordering through an ItemTouchHelper. The add tile opens
 * WeatherAddCity, and the refresh area reloads weather for all cities. The editing flag is shared
 * by the edit button and the adapter's drag callback: either can enter edit mode, but only the
 * button leaves it and saves the order. Cities chosen in WeatherAddCity come back through
 * onActivityResult, which fetches their weather before reloading the adapter.
 */
package com.taltedex.calendar.weather;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.R;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.weather.adapter.ManageCityRecyclerViewAdapter;
import com.taltedex.calendar.weather.entities.GetAddWeatherTask;
import com.taltedex.calendar.weather.entities.OnStartDragListener;
import com.taltedex.calendar.weather.entities.UpdateAllWeatherTask;
import com.taltedex.calendar.weather.entities.WeatherTouchHelperCallback;
import com.taltedex.calendar.weather.utils.NetworkControl;

public class CityManagerActivity extends AppCompatActivity implements OnStartDragListener, View.OnClickListener {

    RecyclerView recyclerView;

    private ItemTouchHelper itemTouchHelper;

    RelativeLayout updateLayout;
    ImageView updateImg;

    ImageView finishImg;
    /**
     * Static, so it is shared by every instance and overwritten on each onCreate.
     */
    static float density;

    ManageCityRecyclerViewAdapter adapter;

    TextView editButton;

    /**
     * True while the grid is in edit mode. It is toggled by the edit button and set by the drag
     * callback.
     */
    boolean editing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        setContentView(R.layout.navigation_menu);

        density = getResources().getDisplayMetrics().density;

        // The activity is passed both as context and as the OnStartDragListener, whose onStartDrag
        // below is empty.
        adapter = new ManageCityRecyclerViewAdapter(this, this);

        updateLayout = findViewById(R.id.update_layout);
        updateLayout.setOnClickListener(this);

        updateImg = findViewById(R.id.update_img);

        updateImg.setBackgroundResource(R.drawable.weather_update_icon);
        // Clears any rotation left on the refresh icon so the screen opens without spinning.
        if (updateImg.getAnimation() != null) {
            updateImg.setAnimation(null);
        }

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // addCityListener is a field initializer, so it is already assigned when onCreate runs and
        // is not null here.
        adapter.setAddClickListener(addCityListener);

        // The callback wraps the adapter, so drags in the grid go through the adapter.
        WeatherTouchHelperCallback callback = new WeatherTouchHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        adapter.setRecyclerViewListener(new ManageCityRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onCityClick(String pcode, int position) {

                Intent intent = new Intent();
                // Only the tapped position is returned under "position"; pcode is not passed back.
                intent.putExtra("position", position);

                CityManagerActivity.this.setResult(Activity.RESULT_OK, intent);
                CityManagerActivity.this.finish();
                // Runs after finish so the custom exit animation replaces the default transition.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);

            }

            @Override
            public boolean onDragStart(int position) {
                // A drag starts edit mode only once. It switches the button icon and hides the
                // refresh icon, like the edit button does. It does not save the order; that waits
                // for the button.
                if (!editing) {
                    // editButton is assigned later in onCreate, but this callback only fires on a
                    // user drag, by which time it is set.
                    editButton.setBackgroundResource(R.drawable.weather_finish_icon);
                    if (updateImg != null) {
                        updateImg.setVisibility(View.GONE);
                    }
                    adapter.setEditMode(true);
                    editing = true;
                }
                return false;
            }
        });

        editButton = this.findViewById(R.id.edit_weather);
        editButton.setBackgroundResource(R.drawable.weather_edit_icon);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode is the only path that calls saveOrder and sends the
                // delete.sequence broadcast, so a reorder made by dragging is kept only after the
                // button is pressed again.
                if (editing) {
                    updateImg.setVisibility(View.VISIBLE);
                    editButton.setBackgroundResource(R.drawable.weather_edit_icon);
                    adapter.setEditMode(false);
                    editing = false;
                    // 保存自定义排序
                    adapter.saveOrder();
                    Intent intent = new Intent("com.taltedex.calendar.weather.action.delete.sequence");
                    CityManagerActivity.this.sendBroadcast(intent);
                    StatService.onEvent(CityManagerActivity.this, "NavigationMenu", "编辑", 1);
                } else {
                    updateImg.setVisibility(View.GONE);
                    editButton.setBackgroundResource(R.drawable.weather_finish_icon);
                    adapter.setEditMode(true);
                    editing = true;
                }
            }
        });

        TextView backButton = this.findViewById(R.id.back_bt);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CityManagerActivity.this.finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 is what addCityListener uses. Either request code is accepted, but only
        // result code 2 carries a city to add.
        if (requestCode == 1 || requestCode == 3) {

            if (resultCode == 2) {

                // 直接添加城市
                String cityName = data.getStringExtra("city");
                String areaCode = data.getStringExtra("cityid");
                // Read with false defaults, so an Intent without these extras adds a non-location
                // city.
                boolean isLocation = data.getBooleanExtra("isLocation", false);
                boolean hasLocation = data.getBooleanExtra("hasLocation", false);

                // The dialog is indeterminate and cancelable, so the user can dismiss it while the
                // task is still running.
                final ProgressDialog progressDialog = ProgressDialog.show(this, "",
                        getResources().getString(R.string.weather_weather_waiting), true, true);

                // 启动后台
                GetAddWeatherTask addWeatherTask = new GetAddWeatherTask(this, false, new GetAddWeatherTask.OnTaskListener() {

                    @Override
                    public void onError(Integer code) {

                        // An error only closes the dialog; no message is shown and the grid is not
                        // reloaded.
                        if (progressDialog != null &&
                                progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }

                    }

                    @Override
                    public void onSuccess(Boolean isSucceed) {

                        // The grid is reloaded before the dialog closes, so the new city is
                        // visible once the dialog disappears.
                        if (adapter != null) {
                            adapter.reloadCities(CityManagerActivity.this);
                        }

                        if (progressDialog != null &&
                                progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }

                    }
                });

                addWeatherTask.start(cityName, "", areaCode, isLocation);

            }
        }

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyUtils.finishWithAnimation(this);
    }

    // 添加城市
    View.OnClickListener addCityListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            StatService.onEvent(CityManagerActivity.this, "添加城市", "添加城市");

            Intent intent = new Intent(CityManagerActivity.this, WeatherAddCity.class);
            // Request code 1 matches the check in onActivityResult, which handles the returned
            // city.
            CityManagerActivity.this.startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);

        }
    };

    @Override
    public void onClick(View v) {

        // Dispatches clicks that reach the activity itself as listener; updateLayout is registered
        // with it in onCreate.
        switch (v.getId()) {

            case R.id.back_bt:
                MyUtils.finishWithAnimation(this);
                break;
            case R.id.update_layout:

                // Without a network, only a toast is shown; no animation starts and no task runs.
                if (NetworkControl.isNetworkAvailable(this)) {

                    Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.weather_rotate_anim);
                    // The rotation started here is cleared in both task callbacks by setting the
                    // animation to null.
                    updateImg.startAnimation(operatingAnim);
                    final ProgressDialog progressDialog = ProgressDialog.show(this, "",
                            getResources().getString(R.string.weather_weather_waiting), true, true);

                    // 启动后台
                    UpdateAllWeatherTask updateAllWeatherTask = new UpdateAllWeatherTask(this, false, new UpdateAllWeatherTask.OnTaskListener() {
                        @Override
                        public void onTaskFailed(Boolean containLocation) {

                            if (progressDialog != null &&
                                    progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }

                            if (updateImg.getAnimation() != null) {
                                updateImg.setAnimation(null);
                            }

                            // When the failure involves the location city, the spinner and dialog
                            // stop but no error dialog is shown.
                            if (containLocation) {
                                return;
                            }

                            // The close button's listener is empty; the dialog closes through the
                            // button's default dismissal.
                            Dialog dialog = new CustomDialog.Builder(CityManagerActivity.this)
                                    .setMessage(CityManagerActivity.this.getString(R.string.failed_load_weather))
                                    .setNegativeButton(R.string.weather_close, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create();
                            dialog.show();

                        }

                        @Override
                        public void onTaskSucceeded(Boolean containLocation) {

                            if (updateImg.getAnimation() != null) {
                                updateImg.setAnimation(null);
                            }

                            // The grid is reloaded only when the location city took part.
                            // Otherwise success only stops the spinner and closes the dialog.
                            if (containLocation) {
                                if (adapter != null) {
                                    adapter.reloadCities(CityManagerActivity.this);
                                }
                            }

                            if (progressDialog != null &&
                                    progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }

                        }
                    });

                    // Starts the update; its two callbacks above do all the cleanup.
                    updateAllWeatherTask.execute();

                } else {
                    Toast.makeText(this.getApplicationContext(), R.string.please_check_network_status, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

}
