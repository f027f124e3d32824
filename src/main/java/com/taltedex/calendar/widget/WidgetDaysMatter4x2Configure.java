/*
 * Lets the user choose one of five skins for the 4x2 days-matter widget and previews it over the
 * current wallpaper. Selecting in the gallery keeps selectedIndex, the preview background, the
 * theme label and the dot indicator in step. Confirming stores the index through
 * WidgetPreferences, redraws the widget through WidgetDaysMatter4x2.updateWidget and returns the
 * widget id with RESULT_OK. onCreate sets RESULT_CANCELED before anything else, so leaving any
 * other way reports a cancelled configuration.
 */
package com.taltedex.calendar.widget;

import android.Manifest;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.R;
import com.taltedex.calendar.adapter.WidgetImageAdapter;
import com.taltedex.calendar.preferences.WidgetPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.ecogallery.EcoGallery;
import com.taltedex.calendar.view.ecogallery.EcoGalleryAdapterView;

public class WidgetDaysMatter4x2Configure extends
        AppCompatActivity implements View.OnClickListener,
        EcoGalleryAdapterView.OnItemSelectedListener,
        ViewSwitcher.ViewFactory {

    /**
     * Thumbnail strip backed by adapter over themeDrawableIds; each selection change arrives in
     * onItemSelected.
     */
    private EcoGallery gallery;
    private WidgetImageAdapter adapter;
    /**
     * Large preview; its child views come from makeView and fade in and out, and its background is
     * set to the chosen skin.
     */
    private ImageSwitcher imageSwitcher;
    /**
     * Five indicator dots, one per theme in array order; updatePointIndicator highlights the one
     * at the selected position.
     */
    ImageView pointView1;
    ImageView pointView2;
    ImageView pointView3;
    ImageView pointView4;
    ImageView pointView5;
    private TextView themeNameView;
    /**
     * Read from the launching intent in onCreate; saveConfigAndFinish uses it both to redraw the
     * widget and in the result intent.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Gallery position last selected, saved as the skin index; starts at 0 to match
     * gallery.setSelection(0).
     */
    private int selectedIndex = 0;

    /**
     * Labels shown under the preview, parallel by index to themeDrawableIds.
     */
    private String[] themeNames = {
            "黑色透明/白字", "白色/黑字",
            "透明主题/白字", "透明主题/黑字",
            "白色透明/黑字"};

    /**
     * The index into this array is the value stored as the skin, so reordering entries changes
     * which skin a stored index means.
     */
    private int[] themeDrawableIds = {
            R.drawable.widget_days_matter_4x2_black_trans,
            R.drawable.widget_days_matter_4x2_white,
            R.drawable.widget_days_matter_4x2_transparent,
            R.drawable.widget_days_matter_4x2_transparent_black,
            R.drawable.widget_days_matter_4x2_white_black
    };

    private void initViews() {

        setContentView(R.layout.clock_widget_4x1_configure_layout);
        adapter = new WidgetImageAdapter(themeDrawableIds, this, 0);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.imageswitcher);
        gallery = (EcoGallery) findViewById(R.id.gallery);
        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(this);
        gallery.setSelection(0);
        imageSwitcher.setFactory(this);
        // 引用资源中定义的常用动画对象
        imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out));

        ImageView widgetImageView = (ImageView) findViewById(R.id.widget_img);
        // The wallpaper is read only when both storage permissions are granted; otherwise the
        // preview keeps the layout's default image.
        boolean permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (permission) {
            /* 壁纸 */
            try {
                WallpaperManager wallpaperManager = WallpaperManager
                        .getInstance(this);
                Drawable wallpaperDrawable = wallpaperManager.getDrawable();
                if (wallpaperDrawable != null) {
                    // The cast assumes a bitmap wallpaper; any exception from reading or casting
                    // is swallowed, leaving the default image.
                    widgetImageView.setImageBitmap(((BitmapDrawable) wallpaperDrawable)
                            .getBitmap());
                }
            } catch (Exception e) {
            }

        }

        pointView1 = (ImageView) findViewById(R.id.point1);
        pointView2 = (ImageView) findViewById(R.id.point2);
        pointView3 = (ImageView) findViewById(R.id.point3);
        pointView4 = (ImageView) findViewById(R.id.point4);
        pointView5 = (ImageView) findViewById(R.id.point5);
        themeNameView = (TextView) findViewById(R.id.theme_name);

        LinearLayout helpLayout = (LinearLayout) findViewById(R.id.help);
        helpLayout.setOnClickListener(this);


        TextView tv = (TextView) findViewById(R.id.ok);
        tv.setOnClickListener(this);
        TextView tv_gotoset = (TextView) findViewById(R.id.go_to_setting);

        // Both the settings text and the auto-start image open the auto-start settings, then
        // commit the current skin and close.
        tv_gotoset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyUtils.applyStatusBarSetting(WidgetDaysMatter4x2Configure.this);
                saveConfigAndFinish();
            }
        });
        RelativeLayout autoStart = (RelativeLayout) findViewById(R.id.auto_start_img);
        autoStart.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                MyUtils.applyStatusBarSetting(WidgetDaysMatter4x2Configure.this);
                saveConfigAndFinish();
            }
        }));

        ImageView iv_qq = (ImageView) findViewById(R.id.qq);
        iv_qq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
    }

    /**
     * Stores the skin before redrawing and then returns RESULT_OK with the widget id, which tells
     * the widget host that configuration succeeded.
     */
    private void saveConfigAndFinish() {
        // 保存选择的皮肤
        WidgetPreferences widgetPreference = new WidgetPreferences(this);
        widgetPreference.setDaysMatterWidgetSkin(selectedIndex);

        // 更新Widget
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        new WidgetDaysMatter4x2().updateWidget(this, manager, appWidgetId);

        // 配置OK,返回
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * RESULT_CANCELED is set first so that a back press or an early finish reports failure to the
     * host.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 设置标题栏和状态栏颜色
        int color = Color.parseColor("#016982");
        MyUtils.setStatusBarColor(this, color);
        // 设置结果值
        setResult(RESULT_CANCELED);

        // 初始化数据
        initViews();

        // 将 appWidgetId 保存下来
        Bundle extras = getIntent().getExtras();
        // With no extras, appWidgetId stays INVALID_APPWIDGET_ID and the activity finishes with
        // the cancelled result.
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // If they gave us an intent without the widget id, just bail.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }


    }

    /**
     * Resets all five dots and then marks the one at index; any index outside 0–4 leaves every dot
     * unselected.
     */
    private void updatePointIndicator(int index) {
        pointView1.setBackgroundResource(R.drawable.widget_point_icon);
        pointView2.setBackgroundResource(R.drawable.widget_point_icon);
        pointView3.setBackgroundResource(R.drawable.widget_point_icon);
        pointView4.setBackgroundResource(R.drawable.widget_point_icon);
        pointView5.setBackgroundResource(R.drawable.widget_point_icon);
        if (index ==0) {
            pointView1.setBackgroundResource(R.drawable.widget_point_icon_selected);
        }else if (index == 1) {
            pointView2.setBackgroundResource(R.drawable.widget_point_icon_selected);
        }else if (index == 2) {
            pointView3.setBackgroundResource(R.drawable.widget_point_icon_selected);
        }else if (index ==3) {
            pointView4.setBackgroundResource(R.drawable.widget_point_icon_selected);
        }else if (index ==4) {
            pointView5.setBackgroundResource(R.drawable.widget_point_icon_selected);
        }
    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view,
                               int position, long id) {
        // The modulo keeps the drawable lookup inside the five entries; for example, position 2
        // gives themeDrawableIds[2], the transparent skin.
        imageSwitcher.setBackgroundResource(themeDrawableIds[position % themeDrawableIds.length]);
        selectedIndex = position;
        themeNameView.setText(themeNames[position]);
        updatePointIndicator(position);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

    }

    @Override
    public View makeView() {
        // ImageSwitcher calls this factory to build its two alternating children; FIT_CENTER
        // scales each image to fit while keeping its aspect ratio.
        ImageView iView = new ImageView(this);
        iView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return iView;
    }

    @Override
    public void onClick(View v) {
        // Only the OK button acts here; the help layout is also routed to this method but triggers
        // nothing.
        if (v.getId() == R.id.ok) {
            saveConfigAndFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page statistics call is paired with StatService.onPause in onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
