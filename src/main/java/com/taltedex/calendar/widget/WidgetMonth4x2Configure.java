/*
 * Lets the user choose one of five looks for a newly placed month widget. A gallery of preview
 * images drives the choice: each selection updates the large preview, the theme label and the five
 * position dots, and records the index. Confirming writes the index to WidgetPreferences, renders
 * the widget once through WidgetMonth4x2 and returns RESULT_OK with the widget id. Leaving any
 * other way keeps the RESULT_CANCELED that onCreate sets.
 */
package com.taltedex.calendar.widget;

import android.Manifest;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

public class WidgetMonth4x2Configure  extends AppCompatActivity implements View.OnClickListener, EcoGalleryAdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

    private EcoGallery gallery;
    private WidgetImageAdapter adapter;
    private ImageSwitcher imageSwitcher;
    /**
     * Replaced by the launch intent's extra; the default 0 equals INVALID_APPWIDGET_ID.
     */
    private int widgetId = 0;
    /**
     * The gallery index, saved as the theme. WidgetMonth4x2 maps 0, 1 and 4 to black, white and
     * white-alpha backgrounds, and 2 or 3 to no background image.
     */
    private int selectedTheme = 0;
    ImageView pointIcon1, pointIcon2, pointIcon3, pointIcon4, pointIcon5;
    private TextView themeNameView;
    /**
     * Labels and preview drawables share their index with the stored theme value, so the order of
     * both arrays must match applyTheme's numbering.
     */
    private String[] themeNames = {"黑色透明/白字", "白色/黑字", "透明主题/白字", "透明主题/黑字", "白色透明/黑字"};

    private int[] themeDrawables = {
            R.drawable.widget_month_4x2black_trans_white,
            R.drawable.widget_month_4x2_white,
            R.drawable.widget_month_4x2_transparent_white,
            R.drawable.widget_month_4x2_transparent_black,
            R.drawable.widget_month_4x2_white_trans_black
    };

    private void initViews() {
        setContentView(R.layout.clock_widget_4x1_configure_layout);

        adapter = new WidgetImageAdapter(themeDrawables, this, 0);

        imageSwitcher = (ImageSwitcher) findViewById(R.id.imageswitcher);

        gallery = (EcoGallery) findViewById(R.id.gallery);
        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(this);
        // Starts on the first theme, which matches selectedTheme's default of 0.
        gallery.setSelection(0);

        imageSwitcher.setFactory(this);
        imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

        ImageView widgetImg = findViewById(R.id.widget_img);

        // The wallpaper is read only when both storage permissions are already granted; nothing is
        // requested here.
        boolean canUseExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (canUseExternalStorage) {
            try {
                WallpaperManager wallpaperManager
                        = WallpaperManager.getInstance(this);
                Drawable wallpaperDrawable = wallpaperManager.getDrawable();
                if (wallpaperDrawable != null) {
                    // The cast expects a bitmap wallpaper; any exception here or in getDrawable is
                    // swallowed, and the preview keeps its layout image.
                    Bitmap b = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                    widgetImg.setImageBitmap(b);
                }
            } catch (Exception e) {

            }

        }

        pointIcon1 = findViewById(R.id.point1);
        pointIcon2 = findViewById(R.id.point2);
        pointIcon3 = findViewById(R.id.point3);
        pointIcon4 = findViewById(R.id.point4);
        pointIcon5 = findViewById(R.id.point5);

        themeNameView = findViewById(R.id.theme_name);

        LinearLayout help = findViewById(R.id.help);
        help.setOnClickListener(this);

        TextView ok = findViewById(R.id.ok);
        ok.setOnClickListener(this);

        TextView goToSettingTv = findViewById(R.id.go_to_setting);
        // go_to_setting and auto_start_img both apply the status-bar setting through MyUtils, then
        // save and close just like OK.
        goToSettingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.applyStatusBarSetting(WidgetMonth4x2Configure.this);
                saveAndFinish();
            }
        });

        RelativeLayout autoStartImg = findViewById(R.id.auto_start_img);
        autoStartImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.applyStatusBarSetting(WidgetMonth4x2Configure.this);
                saveAndFinish();
            }
        });

        ImageView qq = findViewById(R.id.qq);
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The theme is stored before updateWidget because the build reads it back from preferences in
     * applyTheme; swapping the two calls would render the previous theme.
     */
    private void saveAndFinish() {
        WidgetPreferences preferences = new WidgetPreferences(WidgetMonth4x2Configure.this);
        preferences.setMonthWidgetTheme(selectedTheme);
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetMonth4x2Configure.this);
        final WidgetMonth4x2 widgetCalendarGridWidget = new WidgetMonth4x2();
        widgetCalendarGridWidget.updateWidget(WidgetMonth4x2Configure.this, appWidgetManager, widgetId);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the OK view saves; clicks on help reach this method but match no branch.
        if (v.getId() == R.id.ok) {
            saveAndFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.setStatusBarColor(WidgetMonth4x2Configure.this, Color.parseColor("#016982"));

        // Cancelled is the default result, so backing out tells the host the widget was not
        // configured.
        setResult(RESULT_CANCELED);
        initViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // A missing extra leaves widgetId at INVALID_APPWIDGET_ID, so the activity closes because
        // there is no widget to configure.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired StatService calls report when this screen becomes visible and when it leaves.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    /**
     * Resets all five dots to unselected, then marks the one for positions 0 to 4; any other
     * position leaves none marked.
     */
    private void updatePointIndicator(int position) {
        pointIcon1.setBackgroundResource(R.drawable.widget_point_icon);
        pointIcon2.setBackgroundResource(R.drawable.widget_point_icon);
        pointIcon3.setBackgroundResource(R.drawable.widget_point_icon);
        pointIcon4.setBackgroundResource(R.drawable.widget_point_icon);
        pointIcon5.setBackgroundResource(R.drawable.widget_point_icon);
        if (position == 0) {
            pointIcon1.setBackgroundResource(R.drawable.widget_point_icon_selected);
        } else if (position == 1) {
            pointIcon2.setBackgroundResource(R.drawable.widget_point_icon_selected);
        } else if (position == 2) {
            pointIcon3.setBackgroundResource(R.drawable.widget_point_icon_selected);
        } else if (position == 3) {
            pointIcon4.setBackgroundResource(R.drawable.widget_point_icon_selected);
        } else if (position == 4) {
            pointIcon5.setBackgroundResource(R.drawable.widget_point_icon_selected);
        }
    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
        // The preview index is taken modulo the drawable count, while the label and the saved
        // theme use the position as it is.
        imageSwitcher.setBackgroundResource(themeDrawables[position % themeDrawables.length]);
        selectedTheme = position;
        themeNameView.setText(themeNames[position]);
        updatePointIndicator(position);
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

    }
}
