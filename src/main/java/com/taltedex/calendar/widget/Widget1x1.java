/*
 * Renders a 1x1 home-screen calendar widget showing today's day of month, a lunar date line and a
 * fixed title, and opens StartActivity when its image is tapped. buildRemoteViews fills fresh
 * RemoteViews from the current Calendar through populateViews and attaches the launch intent.
 * updateWidget pushes those views to one widget id, and updateAllWidgets does so for every id
 * registered for this provider. onReceive refreshes all instances on each broadcast before the
 * framework's own dispatch, and onUpdate builds the views once and applies them to all ids it is
 * given. createTitleBitmap, createDayBitmap and createLunarBitmap draw text onto new ARGB bitmaps
 * sized in dip.
 */
package com.taltedex.calendar.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RemoteViews;

import com.taltedex.calendar.R;
import com.taltedex.calendar.StartActivity;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.weather.entities.LunarItem;

import java.util.Calendar;

/**
 * Widget  1*1 
 */
public class Widget1x1 extends AppWidgetProvider {

	/**
	 * Joined with a fully qualified receiver class name to build the ComponentName whose enabled
	 * state onEnabled and onDisabled set.
	 */
	private static final String PACKAGE_NAME = "com.taltedex.calendar";

	/**
	 * 构建 RemoteViews
	 */
	private static RemoteViews buildRemoteViews(Context context) {
		// The views are built anew on each call, so every update reflects the date at that moment;
		// populateViews has to run before the views are sent.
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_1x1_layout);
		populateViews(rv, context);

		// The extra and the action let StartActivity recognise a launch from this widget; NEW_TASK
		// lets the activity start from a non-activity context.
		Intent stockIntent = new Intent(context, StartActivity.class);
		stockIntent.putExtra("widget1x1", true);
		stockIntent.setAction("widgt1x1.calendar");
		stockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		WidgetManager.bindActivityClick(context, Widget1x1.class, stockIntent, rv, R.id.img);
		return rv;
	}

	/**
	 * 创建 文字的  Bitmap
	 * 
	 * @param context
	 * @return
	 */
	private static Bitmap createTitleBitmap(Context context) {

		// Sizes are given in dip and converted to pixels as density * dip + 0.5, truncated to int;
		// at density 2.0 the width is 70*2+0.5 = 140.5, giving 140 px, and the height is 160 px.
		float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		Bitmap bitmap = Bitmap.createBitmap((int) (density * 70 + 0.5f), (int) (density * 80 + 0.5f),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#ffffff"));
		paint.setTextSize((int) (16 * density + 0.5f));
		paint.setColor(Color.WHITE);
		paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
		paint.setAntiAlias(true);
		// drawText takes the baseline y, so a baseline at 77 dip puts the text at the bottom of
		// the 80-dip-tall bitmap.
		canvas.drawText("玛雅日历", (int) (9 * density + 0.5f), (int) (77 * density + 0.5f), paint);
		return bitmap;

	}

	/**
	 * 创建 日历 Icon的 Bitmap
	 * 
	 * @param context
	 * @return
	 */
	private static Bitmap createIconBitmap(Context context) {

		float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		Bitmap rawBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_bg);
		Bitmap bitmap = rawBitmap;
		Canvas canvas = new Canvas();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(rawBitmap, density * 100, density * 5, paint);
		return bitmap;
	}

	/**
	 * 创建 天  Bitmap
	 * 
	 * @param context
	 * @param calendar
	 * @return
	 */
	private static Bitmap createDayBitmap(Context context, Calendar calendar) {

		// 把dip转换成px,天高48dip，宽70dip
		float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		// Same dip-to-pixel rounding as the title bitmap; at density 3.0 this gives 210 x 144 px.
		Bitmap bitmap = Bitmap.createBitmap((int) (density * 70 + 0.5f), (int) (density * 48 + 0.5f),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#000000"));
		paint.setTextSize((int) (24 * density + 0.5f));
		paint.setFakeBoldText(true);
		paint.setAntiAlias(true);
		// The day of month is formatted by DataFormatManager.padTwoDigits and drawn in 24-dip bold
		// at x 25 dip, with its baseline at 43 dip of the 48-dip height.
		canvas.drawText(DataFormatManager.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)), (int) (density * 25 + 0.5f),
				(int) (density * 43 + 0.5f), paint);

		return bitmap;
	}

	/**
	 * 创建 农历的 Bitmap
	 * 
	 * @param context
	 * @param lunarItem
	 */
	private static Bitmap createLunarBitmap(Context context, LunarItem lunarItem) {

		// 把dip转换成px,高60dip，宽70dip
		float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		Bitmap bitmap = Bitmap.createBitmap((int) (density * 70 + 0.5f), (int) (density * 60 + 0.5f),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#000000"));
		paint.setTextSize((int) (9 * density + 0.5f));
		paint.setAntiAlias(true);
		// The lunar day text from LunarItem is drawn small, at 9 dip, with its baseline near the
		// bottom of the 60-dip-tall bitmap.
		canvas.drawText(lunarItem.getLunarDayText(), (int) (density * 23 + 0.5f),
				(int) (density * 53 + 0.5f), paint);

		return bitmap;
	}

	// 更新 Widget 1*1 的方法
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews rv = buildRemoteViews(context);
		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}

	// 更新日历Widget 显示效果的 方法
	private static void populateViews(RemoteViews views, Context context) {

		// Calendar.getInstance gives the current local time, so the day number and the LunarItem
		// built from it both describe today.
		Calendar calendar = Calendar.getInstance();
		LunarItem lunarItem = new LunarItem(calendar);

		views.setImageViewResource(R.id.img, R.drawable.main_icon_bg);
		// The day of month is set as plain integer text, for example "5", by appending an empty
		// string.
		views.setTextViewText(R.id.widget_day, calendar.get(Calendar.DAY_OF_MONTH) + "");
		views.setTextViewText(R.id.data_lunar, lunarItem.getLunarDateText());
		views.setTextViewText(R.id.widget_name, "玛雅日历");

	}

	/**
	 * 更新（全部）
	 * 
	 * @param ctx
	 */
	public static boolean updateAllWidgets(Context ctx) {

		ComponentName cn = new ComponentName(ctx, Widget1x1.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
		// getAppWidgetIds returns the ids of each placed instance of this provider; an empty array
		// skips the loop and the method returns false.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
		if (appWidgetIds == null) {
			return false;
		}
		int numWidgets = appWidgetIds.length;
		for (int i = 0; i < numWidgets; i++) {
			updateWidget(ctx, appWidgetManager, appWidgetIds[i]);
		}
		// True only when at least one instance was updated.
		return numWidgets > 0;
	}

	/**
	 * 当删除widget时调用
	 * 
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

	}

	/**
	 * 当删除最后一个widget时调用
	 * 
	 */
	@Override
	public void onDisabled(Context context) {
		context.getPackageManager().setComponentEnabledSetting(
				new ComponentName(PACKAGE_NAME, "com.taltedex.calendar.receiver.WidgetReceiver"),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	/**
	 * 当第一次创建widget时调用
	 * 
	 */
	@Override
	public void onEnabled(Context context) {
		// Enables the named receiver component when the first instance is placed; DONT_KILL_APP
		// keeps the app's process running through the change.
		context.getPackageManager().setComponentEnabledSetting(
				new ComponentName(PACKAGE_NAME, "com.taltedex.calendar.receiver.WidgetReceiver"),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		super.onEnabled(context);
	}

	/**
	 * 接收系统广播
	 * 
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// This refresh runs for every broadcast the receiver gets, before super.onReceive routes
		// update broadcasts on to onUpdate.
		updateAllWidgets(context);
		super.onReceive(context, intent);
	}

	/**
	 * 当Widget更新时调用
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// 构建Widget的布局 （使用RemoteView来添加布局和处理控件更新）
		RemoteViews rv = buildRemoteViews(context);
		// 更新WIdget
		appWidgetManager.updateAppWidget(appWidgetIds, rv);
		// The same RemoteViews went to all ids at once because nothing in them depends on the id;
		// super.onUpdate is called after the views are applied.
		super.onUpdate(context, appWidgetManager, appWidgetIds);

	}

}
