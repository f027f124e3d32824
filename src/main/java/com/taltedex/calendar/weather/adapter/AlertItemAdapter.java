/*
 * Binds a list of weather alerts to RecyclerView rows. Each row shows a title, a description, a
 * publish time, an icon chosen by alert kind and level, and up to three advice tips.
 * onCreateViewHolder inflates the row and tags it with the view type before AlertViewHolder looks
 * up its child views. onBindViewHolder then hides all tips and picks one branch by testing the
 * alert name against keywords in a fixed order. Inside each branch the level string is tested for
 * colour characters, with a fallback icon when none match.
 */
package com.taltedex.calendar.weather.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.entities.WeatherSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气预警数据适配器
 */

public class AlertItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;
    private  Context context;
    /**
     * Replaced by the constructor argument, which is kept by reference rather than copied, so both
     * the row count and binding read the caller's list directly.
     */
    List<WeatherSet.Alert> alerts = new ArrayList<>();
    public AlertItemAdapter(Context context, List<WeatherSet.Alert> alerts){
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.alerts = alerts;
    }
    @Override
    public int getItemCount() {
        // Row count is the live size of the list handed to the constructor; an empty list shows no
        // rows.
        return alerts.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned view to its parent itself;
        // parent is still passed so the row's layout params are resolved against it.
        View view = inflater.inflate(R.layout.alert_item_layout,parent, false);
        // AlertViewHolder's constructor reads this tag back as an int, so it must be set before
        // the holder is created.
        view.setTag(viewType);
        return new AlertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns AlertViewHolder, so this cast holds for every
        // holder RecyclerView passes back.
        AlertViewHolder viewHolder = (AlertViewHolder)holder;
        // Overwrites the view-type tag with the bound position; the holder needed the earlier tag
        // only while it was being constructed.
        holder.itemView.setTag(position);
        WeatherSet.Alert alert = alerts.get(position);
        // A null entry skips all binding, so the row keeps whatever a recycled holder last showed.
        if (alert != null) {
            // The type is joined with 预警 by string concatenation, so for example a type of 暴雨 is
            // shown as 暴雨预警.
            viewHolder.title.setText(alert.getType()+"预警");
            viewHolder.description.setText(alert.getContent());
            viewHolder.alertIconView.setBackgroundResource(R.drawable.alert_cold_wave_small_icon);
            String pubTime = alert.getPubTime();
            // The publish time is shown exactly as the entity returns it, followed by 发布; no date
            // parsing happens here.
            viewHolder.pullTime.setText(pubTime+" 发布");
            // Rows are recycled, so every tip is hidden and cleared first; branches that fill only
            // one or two tips rely on this so tips from a previously bound alert don't stay
            // visible.
            viewHolder.tipIcon1.setVisibility(View.GONE);
            viewHolder.tipIcon2.setVisibility(View.GONE);
            viewHolder.tipIcon3.setVisibility(View.GONE);
            viewHolder.tipText1.setText("");
            viewHolder.tipText2.setText("");
            viewHolder.tipText3.setText("");
            // 判断预警类型 台风，暴雨，寒潮，持续低温，大风，沙尘，高温，干旱，雷电，雷雨大风，冰雹，霜冻，大雾，霾，道路结冰，森林火险，暴雪
            if (alert.getName().contains("台风")){
                // 判断预警等级 蓝色 黄色 橙色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // Level matching uses contains on single colour characters in the order
                    // yellow, blue, red, orange, so a level such as 黄色 selects the yellow icon and
                    // the first hit wins.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_typhoon_yellow_icon);
                }else if (alert.getLevel().contains("蓝")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_typhoon_blue_icon);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_typhoon_red_icon);
                }else if (alert.getLevel().contains("橙")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_typhoon_orange_icon);
                }else {
                    // Reached when the level holds none of the four colour characters, for example
                    // an empty string; this typhoon fallback uses orange_icon1, a resource
                    // separate from the explicit orange match.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_typhoon_orange_icon1);
                }
                // 远离广告牌 远离树木 必备药品
                viewHolder.tipIcon1.setImageResource(R.drawable.away_from_the_billboard_icon);
                viewHolder.tipText1.setText("远离广告牌");
                viewHolder.tipIcon2.setImageResource(R.drawable.far_from_the_trees_icon);
                viewHolder.tipText2.setText("远离树木");
                viewHolder.tipIcon3.setImageResource(R.drawable.driving_with_caution_icon);
                viewHolder.tipText3.setText("必备药品");
                // Icons and texts are filled before the views are made visible; all three tips
                // show for a typhoon.
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
                viewHolder.tipIcon2.setVisibility(View.VISIBLE);
                viewHolder.tipIcon3.setVisibility(View.VISIBLE);
            }else if(alert.getName().contains("暴雨")){
                // 判断预警等级 蓝色 黄色 橙色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // Name tests use contains and run in a fixed order, so a name holding several
                    // keywords goes to the first branch that matches; for example a name with both
                    // 台风 and 暴雨 is handled as a typhoon.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_rain_yellow_icon);
                }else if (alert.getLevel().contains("蓝")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_rain_blue_icon);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_rain_red_icon);
                }else {
                    // Rain has no separate orange test: orange and any unrecognised level share
                    // this icon.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_rain_orange_icon);
                }
                // 远离广告牌 远离树木 带伞
                viewHolder.tipIcon1.setImageResource(R.drawable.away_from_the_billboard_icon);
                viewHolder.tipText1.setText("远离广告牌");
                viewHolder.tipIcon2.setImageResource(R.drawable.far_from_the_trees_icon);
                viewHolder.tipText2.setText("远离树木");
                viewHolder.tipIcon3.setImageResource(R.drawable.parachute_icon);
                viewHolder.tipText3.setText("带伞");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
                viewHolder.tipIcon2.setVisibility(View.VISIBLE);
                viewHolder.tipIcon3.setVisibility(View.VISIBLE);
            }else if(alert.getName().contains("寒潮")){
                // 判断预警等级 蓝色 黄色 橙色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // Same colour order as above; orange or unknown levels share the final icon.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_cold_yellow_icon);
                }else if (alert.getLevel().contains("蓝")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_cold_blue_icon);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_cold_red_icon);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_cold_orange_icon);
                }
                // 御寒 防护
                viewHolder.tipIcon1.setImageResource(R.drawable.cold_icon);
                // Cold wave fills only two tips, so the third icon stays GONE and its text empty
                // from the reset.
                viewHolder.tipText1.setText("御寒");
                viewHolder.tipIcon2.setImageResource(R.drawable.defend_icon);
                viewHolder.tipText2.setText("防护");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
                viewHolder.tipIcon2.setVisibility(View.VISIBLE);
            }else if(alert.getName().equals("持续低温")){
                // 判断预警等级 黄色 默认是蓝色
                if (alert.getLevel().contains("黄")){
                    // Unlike the other kinds this uses equals, so only the exact name 持续低温 reaches
                    // here. A longer name containing it goes on to the later tests. Only yellow is
                    // tested; every other level gets the blue icon.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_wave_yellow_icon);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_wave_blue_icon);
                }
                // 御寒  防护 多运动
                viewHolder.tipIcon1.setImageResource(R.drawable.cold_icon);
                viewHolder.tipText1.setText("御寒");
                viewHolder.tipIcon2.setImageResource(R.drawable.defend_icon);
                viewHolder.tipText2.setText("防护");
                viewHolder.tipIcon3.setImageResource(R.drawable.multi_movement_icon);
                viewHolder.tipText3.setText("多运动");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
                viewHolder.tipIcon2.setVisibility(View.VISIBLE);
                viewHolder.tipIcon3.setVisibility(View.VISIBLE);
            }else if(alert.getName().contains("大风") && !alert.getName().contains("雷雨大风")){
                // 判断预警等级 蓝色 黄色 橙色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // The exclusion sends names containing 雷雨大风 past this branch; since such a
                    // name also contains 大风, the thunderstorm-wind branch further down would
                    // otherwise never be reached.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_wind_yellow_icon);
                }else if (alert.getLevel().contains("蓝")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_wind_blue_icon);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_wind_red_icon);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_wind_orange_icon);
                }
                // 远离广告牌 远离树木 加固门窗
                viewHolder.tipIcon1.setImageResource(R.drawable.away_from_the_billboard_icon);
                viewHolder.tipText1.setText("远离广告牌");
                viewHolder.tipIcon2.setImageResource(R.drawable.far_from_the_trees_icon);
                viewHolder.tipText2.setText("远离树木");
                viewHolder.tipIcon3.setImageResource(R.drawable.reinforce_doors_icon);
                viewHolder.tipText3.setText("加固门窗");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
                viewHolder.tipIcon2.setVisibility(View.VISIBLE);
                viewHolder.tipIcon3.setVisibility(View.VISIBLE);
            }else if(alert.getName().contains("沙尘")){
                // 判断预警等级 蓝色 黄色 橙色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // Sand and dust icons follow the same four-colour order with an orange
                    // fallback.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_sand_storm_yellow_icn);
                }else if (alert.getLevel().contains("蓝")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_sand_storm_blue_icn);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_sand_storm_red_icn);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_sand_storm_orange_icn);
                }
                // 关窗 呆室内 防护
                viewHolder.tipIcon1.setImageResource(R.drawable.close_the_window_icon);
                viewHolder.tipText1.setText("关窗");
                viewHolder.tipIcon2.setImageResource(R.drawable.indoor_icon);
                viewHolder.tipText2.setText("呆室内");
                viewHolder.tipIcon3.setImageResource(R.drawable.defend_icon);
                viewHolder.tipText3.setText("防护");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
                viewHolder.tipIcon2.setVisibility(View.VISIBLE);
                viewHolder.tipIcon3.setVisibility(View.VISIBLE);
            }else if(alert.getName().contains("高温")){
                // 判断预警等级 蓝色 黄色 橙色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // High temperature uses the full four-level test; its tips are identical to
                    // the drought branch.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_high_temp_yellow_icon);
                }else if (alert.getLevel().contains("蓝")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_high_temp_blue_icon);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_high_temp_red_icon);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_high_temp_orange_icon);
                }
                // 降暑 防晒 补充水分
                viewHolder.tipIcon1.setImageResource(R.drawable.summer_heat_icin);
                viewHolder.tipText1.setText("降暑");
                viewHolder.tipIcon2.setImageResource(R.drawable.sunscreen_icon);
                viewHolder.tipText2.setText("防晒");
                viewHolder.tipIcon3.setImageResource(R.drawable.replenish_water_icon);
                viewHolder.tipText3.setText("补充水分");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
                viewHolder.tipIcon2.setVisibility(View.VISIBLE);
                viewHolder.tipIcon3.setVisibility(View.VISIBLE);
            }else if(alert.getName().contains("干旱")){
                // 判断预警等级 红色 默认是橙色
                if (alert.getLevel().contains("红")){
                    // Drought tests only red; yellow, blue, orange or unknown levels all fall to
                    // the orange icon.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_aridity_red_icon);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_aridity_orange_icon);
                }
                // 降暑 防晒 补充水分
                viewHolder.tipIcon1.setImageResource(R.drawable.summer_heat_icin);
                viewHolder.tipText1.setText("降暑");
                viewHolder.tipIcon2.setImageResource(R.drawable.sunscreen_icon);
                viewHolder.tipText2.setText("防晒");
                viewHolder.tipIcon3.setImageResource(R.drawable.replenish_water_icon);
                viewHolder.tipText3.setText("补充水分");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
                viewHolder.tipIcon2.setVisibility(View.VISIBLE);
                viewHolder.tipIcon3.setVisibility(View.VISIBLE);
            }else if(alert.getName().contains("雷电")){
                // 判断预警等级 蓝色 黄色 橙色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // Thunder and lightning uses the full four-level test with orange as the
                    // fallback.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_thunder_yellow_icon);
                }else if (alert.getLevel().contains("蓝")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_thunder_blue_icon);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_thunder_red_icon);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_thunder_orange_icon);
                }
                // 远离树木 关闭电源 防护
                viewHolder.tipIcon1.setImageResource(R.drawable.far_from_the_trees_icon);
                viewHolder.tipText1.setText("远离树木");
                // Here the third tip is filled before the second; each view is set independently,
                // so the order does not change the result and all three tips are shown.
                viewHolder.tipIcon3.setImageResource(R.drawable.power_off_icon);
                viewHolder.tipText3.setText("关闭电源");
                viewHolder.tipIcon2.setImageResource(R.drawable.defend_icon);
                viewHolder.tipText2.setText("防护");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
                viewHolder.tipIcon2.setVisibility(View.VISIBLE);
                viewHolder.tipIcon3.setVisibility(View.VISIBLE);
            }else if(alert.getName().contains("雷雨大风")){
                // 判断预警等级 蓝色 黄色 橙色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // Only names that skipped the wind branch through its exclusion and matched no
                    // earlier keyword arrive here.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_thunderstorms_yellow_icon);
                }else if (alert.getLevel().contains("蓝")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_thunderstorms_blue_icon);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_thunderstorms_red_icon);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_thunderstorms_orange_icon);
                }
                // 远离广告牌 远离树木 带伞
                viewHolder.tipIcon1.setImageResource(R.drawable.away_from_the_billboard_icon);
                viewHolder.tipText1.setText("远离广告牌");
                viewHolder.tipIcon2.setImageResource(R.drawable.far_from_the_trees_icon);
                viewHolder.tipText2.setText("远离树木");
                viewHolder.tipIcon3.setImageResource(R.drawable.parachute_icon);
                viewHolder.tipText3.setText("带伞");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
                viewHolder.tipIcon2.setVisibility(View.VISIBLE);
                viewHolder.tipIcon3.setVisibility(View.VISIBLE);
            }else if(alert.getName().contains("冰雹")){
                // 判断预警等级 黄色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // Hail tests yellow and red only; blue, orange and unknown levels share the
                    // orange icon.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_hail_yellow_icon);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_hail_red_icon);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_hail_orange_icon);
                }
                // 御寒 防护
                viewHolder.tipIcon1.setImageResource(R.drawable.cold_icon);
                // Two tips only; the third stays hidden from the reset.
                viewHolder.tipText1.setText("御寒");
                viewHolder.tipIcon2.setImageResource(R.drawable.defend_icon);
                viewHolder.tipText2.setText("防护");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
                viewHolder.tipIcon2.setVisibility(View.VISIBLE);
            }else if(alert.getName().contains("霜冻")){
                // 判断预警等级 黄色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // Frost uses the same yellow, red, fallback shape as hail.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_frost_yellow_icon);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_frost_blue_icon);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_frost_orange_icon);
                }
                // 御寒 防护
                viewHolder.tipIcon1.setImageResource(R.drawable.cold_icon);
                viewHolder.tipText1.setText("御寒");
                viewHolder.tipIcon2.setImageResource(R.drawable.defend_icon);
                viewHolder.tipText2.setText("防护");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
                viewHolder.tipIcon2.setVisibility(View.VISIBLE);
            }else if(alert.getName().contains("大雾")){
                // 判断预警等级 蓝色 黄色 橙色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // Fog uses the four-level test with orange as the fallback.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_fog_yellow_icon);
                }else if (alert.getLevel().contains("蓝")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_fog_red_icon);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_fog_red_icon);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_fog_orange_icon);
                }
                // 小心驾驶
                viewHolder.tipIcon1.setImageResource(R.drawable.driving_with_caution_icon);
                // A single tip is filled; the second and third stay hidden and empty from the
                // reset.
                viewHolder.tipText1.setText("小心驾驶");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
            }else if(alert.getName().contains("霾")){
                // 判断预警等级 蓝色 黄色 橙色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // Haze matches on the single character 霾, so any name containing it lands here
                    // unless an earlier keyword matched first.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_haze_blue_icon);
                }else if (alert.getLevel().contains("蓝")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_haze_blue_icon);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_haze_red_icon);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_haze_orange_icon);
                }
                // 关窗 呆室内 补充水分
                viewHolder.tipIcon1.setImageResource(R.drawable.close_the_window_icon);
                viewHolder.tipText1.setText("关窗");
                viewHolder.tipIcon2.setImageResource(R.drawable.indoor_icon);
                viewHolder.tipText2.setText("呆室内");
                viewHolder.tipIcon3.setImageResource(R.drawable.replenish_water_icon);
                viewHolder.tipText3.setText("补充水分");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
                viewHolder.tipIcon2.setVisibility(View.VISIBLE);
                viewHolder.tipIcon3.setVisibility(View.VISIBLE);
            }else if(alert.getName().contains("道路结冰")){
                // 判断预警等级 蓝色 黄色 橙色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // Road icing uses the four-level test with orange as the fallback.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_lcy_road_yellow_icon);
                }else if (alert.getLevel().contains("蓝")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_lcy_road_red_icon);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_lcy_road_red_icon);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_lcy_road_orange_icon);
                }
                // 防滑坡 小心驾驶
                viewHolder.tipIcon1.setImageResource(R.drawable.landslide_icon);
                // Two tips; the third stays hidden from the reset.
                viewHolder.tipText1.setText("防滑坡");
                viewHolder.tipIcon2.setImageResource(R.drawable.driving_with_caution_icon);
                viewHolder.tipText2.setText("小心驾驶");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
                viewHolder.tipIcon2.setVisibility(View.VISIBLE);
            }else if(alert.getName().contains("森林火险")){
                // 判断预警等级 蓝色 黄色 橙色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // Forest fire risk uses the four-level test with orange as the fallback.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_fire_yellow_icon);
                }else if (alert.getLevel().contains("蓝")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_fire_blue_icon);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_fire_red_icon);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_fire_orange_icon);
                }
                // 远离树木
                viewHolder.tipIcon1.setImageResource(R.drawable.far_from_the_trees_icon);
                // One tip only; the other two stay hidden.
                viewHolder.tipText1.setText("远离树木");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
            }else if(alert.getName().contains("暴雪")){
                // 判断预警等级 蓝色 黄色 橙色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // Blizzard is the last keyword tested; a name matching none of the keywords so
                    // far and not this one goes to the generic branch.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_blizzard_yellow_icon);
                }else if (alert.getLevel().contains("蓝")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_blizzard_blue_icon);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_blizzard_red_icon);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_blizzard_orange_icon);
                }
                // 小心驾驶 御寒 防滑坡
                viewHolder.tipIcon3.setImageResource(R.drawable.driving_with_caution_icon);
                // The third tip is set first here; all three are made visible below regardless of
                // that order.
                viewHolder.tipText3.setText("小心驾驶");
                viewHolder.tipIcon1.setImageResource(R.drawable.cold_icon);
                viewHolder.tipText1.setText("御寒");
                viewHolder.tipIcon2.setImageResource(R.drawable.landslide_icon);
                viewHolder.tipText2.setText("防滑坡");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
                viewHolder.tipIcon2.setVisibility(View.VISIBLE);
                viewHolder.tipIcon3.setVisibility(View.VISIBLE);
            }else {
                // 判断预警等级 蓝色 黄色 橙色 红色 默认是橙色
                if (alert.getLevel().contains("黄")){
                    // Generic branch for unmatched names, such as a longer name that contains 持续低温
                    // and no other keyword: colour-only icons with the same four-level test and an
                    // orange fallback.
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_yellow_icon);
                }else if (alert.getLevel().contains("蓝")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_blue_icon);
                }else if (alert.getLevel().contains("红")){
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_red_icon);
                }else {
                    viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_orange_icon);
                }
                // Only one generic protection tip is shown for unrecognised kinds.
                viewHolder.tipIcon1.setImageResource(R.drawable.defend_icon);
                viewHolder.tipText1.setText("防护");
                viewHolder.tipIcon1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the row's child views, looked up once when the row is created so that each bind only
     * sets values.
     */
    class AlertViewHolder extends RecyclerView.ViewHolder {
        ImageView alertIcon;
        TextView title,pullTime;
        ImageView alertIconView;
        TextView description;
        ImageView tipIcon1;
        ImageView tipIcon2;
        ImageView tipIcon3;
        TextView tipText1;
        TextView tipText2;
        TextView tipText3;
        @SuppressLint("CutPasteId")
		public AlertViewHolder(View itemView) {
            super(itemView);
            // Casting the Object tag to int unboxes an Integer; a missing tag would throw
            // NullPointerException here.
            int type = (int)itemView.getTag();
            alertIcon = (ImageView)itemView.findViewById(R.id.alert_icon);
            title = (TextView)itemView.findViewById(R.id.title);
            pullTime = (TextView) itemView.findViewById(R.id.pull_time);
            alertIconView = (ImageView)itemView.findViewById(R.id.alert_icon);
            description = (TextView)itemView.findViewById(R.id.des);
            // The three tip icon and text pairs are shown or hidden together by onBindViewHolder
            // according to the alert kind.
            tipIcon1 = (ImageView) itemView.findViewById(R.id.tip_icon1);
            tipIcon2 = (ImageView) itemView.findViewById(R.id.tip_icon2);
            tipIcon3 = (ImageView) itemView.findViewById(R.id.tip_icon3);
            tipText1 = (TextView) itemView.findViewById(R.id.text1);
            tipText2 = (TextView) itemView.findViewById(R.id.text2);
            tipText3= (TextView) itemView.findViewById(R.id.text3);
        }
    }
}
