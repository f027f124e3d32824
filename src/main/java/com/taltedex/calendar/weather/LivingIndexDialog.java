/*
 * Shows one living-index entry, passed in through Intent extras, on a title-less screen with a
 * name, a status, an icon and either a text description or a grid of restriction dates. onCreate
 * reads the extras and then branches on whether the name equals the limit_text string resource. If
 * it does, the detail extra is parsed as a JSON list of WeatherSet.Limit, filtered by date into
 * the limits field and handed to LimitItemAdapter, and the status is translated by getLimitLabel.
 * Otherwise detail and status are shown as plain text. The cancel image and the back key both
 * close the screen with the same pair of transition animations.
 */
package com.taltedex.calendar.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.R;
import com.taltedex.calendar.adapter.LimitItemAdapter;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LivingIndexDialog  extends Activity{

    /**
     * Must match the date strings inside each WeatherSet.Limit; an entry whose date does not parse
     * with this pattern is dropped from the grid.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.living_index_dialog_layout);

        Intent intent = getIntent();
        // Missing extras give 0 for pos and null for the strings, and every later use of name or
        // status checks for empty first.
        int pos = intent.getIntExtra("pos", 0);
        String status = intent.getStringExtra("status");
        String detail = intent.getStringExtra("detail");
        String name = intent.getStringExtra("name");

        TextView statusText = (TextView) findViewById(R.id.status);
        TextView nameText = (TextView) findViewById(R.id.name);
        TextView detailText = (TextView) findViewById(R.id.des);
        ImageView imageView = (ImageView) findViewById(R.id.icon);

        ImageView cancle = (ImageView) findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
                // Called after finish() so the given exit and enter animations replace the default
                // transition.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
        nameText.setText(name);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // Three columns: with six matching limits, for example, the grid shows two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setHasFixedSize(true);

        // The name must equal the resource text exactly for the restriction layout to be used; any
        // other name, or a null one, takes the plain-text branch.
        if (!StringUtil.isEmpty(name)&&name.equals(getResources().getString(R.string.limit_text))) {

            mRecyclerView.setVisibility(View.VISIBLE);
            detailText.setVisibility(View.GONE);

            // A two-digit status is spread with two spaces, so "35" becomes "3  5". That value
            // matches no case in getLimitLabel and is displayed unchanged.
            if (!StringUtil.isEmpty(status)&&status.matches("\\d\\d")){
                status=status.charAt(0)+"  "+status.charAt(1);
            }
            Gson gson = new Gson();
            Type listType = new TypeToken<List<WeatherSet.Limit>>(){}.getType();
            // Gson returns null for a null detail string, which the size check below handles; the
            // list holds whatever entries the JSON carries, in its order.
            List<WeatherSet.Limit> limits_temp = gson.fromJson(detail,listType);

            if (limits_temp!=null&&limits_temp.size()>0){
                // Cleared before refilling so the field holds only entries from this Intent.
                limits.clear();
                for (int i=0;i<limits_temp.size();i++){
                    WeatherSet.Limit limit = limits_temp.get(i);
                    Date timeDate = null;
                    try {
                        timeDate = dateFormat.parse(limit.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // An unparseable date skips just this entry; the loop goes on with the
                        // next one.
                        continue;
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(timeDate);

                    // Only entries for which daysBetween(now, entry date) is greater than zero are
                    // kept, so an entry giving 0 or a negative count is left out.
                    int dayDuration = CalendarUtils.daysBetween(Calendar.getInstance(),calendar);
                    if (dayDuration>0){
                        limits.add(limit);
                    }
                }

                // The adapter is set only if at least one entry survived; otherwise the grid stays
                // visible but empty.
                if (limits!=null&&limits.size()>0){
                    mRecyclerView.setAdapter(new LimitItemAdapter(this,limits));
                }

            }

            statusText.setText(getLimitLabel(this,status));

        }else {

            mRecyclerView.setVisibility(View.GONE);
            detailText.setVisibility(View.VISIBLE);

            detailText.setText(detail);

            statusText.setText(status);

        }

        ImageView dialog_icon = (ImageView) findViewById(R.id.dialog_icon);

        if (!StringUtil.isEmpty(name)) {

            if (name.contains("化妆")) {
                dialog_icon.setImageResource(R.drawable.huazhuang);
            } else if (name.contains("洗车")) {
                dialog_icon.setImageResource(R.drawable.dialog_xiche);
            } else if (name.contains("感冒")) {
                dialog_icon.setImageResource(R.drawable.dialog_ganmao);
            } else if (name.contains("穿衣")) {
                dialog_icon.setImageResource(R.drawable.dialog_yifu);
            } else if (name.contains("紫外线")) {
                dialog_icon.setImageResource(R.drawable.dialog_ziwaixian);
            } else if (name.contains("运动")) {
                dialog_icon.setImageResource(R.drawable.dialog_yundong);
            } else if (name.contains("钓鱼")) {
                dialog_icon.setImageResource(R.drawable.fish_icon);
            } else if (name.contains("限行")) {
                dialog_icon.setImageResource(R.drawable.dialog_xianxin);
            }else if (name.contains("交通")) {
                dialog_icon.setImageResource(R.drawable.jiaotong);
            }else if (name.contains("旅游")) {
                dialog_icon.setImageResource(R.drawable.luxing);
            }
            else {
                dialog_icon.setImageResource(R.drawable.dialog_pollution);
            }
        }
        // Appending "" turns a null name into the text "null", so the event label is never null.
        StatService.onEvent(LivingIndexDialog.this,"LivingIndexDialog",name+"",1);

    }
    /**
     * Filled by onCreate with the date-filtered entries and shared with LimitItemAdapter.
     */
    List<WeatherSet.Limit> limits = new ArrayList<>();
    /**
     * Maps a restriction code to its string resource: W, H, F and U all share limit_u. An unknown
     * code, such as the spaced "3  5", is returned unchanged, and a null or empty label is
     * returned as it was passed.
     */
    public static String getLimitLabel(Context context,String label){
        String text = label;
        if (!StringUtil.isEmpty(label)){
            switch (label){
                case "DTA":
                    text = context.getResources().getString(R.string.limit_dta);
                    break;
                case "DT":
                    text = context.getResources().getString(R.string.limit_dt);
                    break;
                case "S":
                    text = context.getResources().getString(R.string.limit_s);
                    break;
                case "W":
                    text = context.getResources().getString(R.string.limit_u);
                    break;
                case "H":
                    text = context.getResources().getString(R.string.limit_u);
                    break;
                case "F":
                    text = context.getResources().getString(R.string.limit_u);
                    break;
                case "U":
                    text = context.getResources().getString(R.string.limit_u);
                    break;
                case "D":
                    text = context.getResources().getString(R.string.limit_d);
                    break;

            }
        }
        return text;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            // The activity is already finishing, so returning false does not prevent closing;
            // other keys go to the default handling.
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
