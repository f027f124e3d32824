/*
 * A vertical scroll container holding a single LinearLayout column: a top info view, the weekday
 * header, the month view, the group from addDivider, then the info list added when a task
 * completes, and optionally a news pager. Touch handling records the down position and the
 * velocity. On release, snapScroll animates to one of two resting positions, 298 dp or the scroll
 * range. onScrollChanged reports the position, a week-row threshold and the news pager's nearness
 * to the top to a listener. A polling runnable calls settleScroll once scrolling has been quiet
 * for over 100 ms.
 */
package com.taltedex.calendar.nd;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.NewsTitleItem;
import com.taltedex.calendar.fragment.NewsViewPager;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.utils.ProgressedThread;

import java.util.Calendar;
import java.util.List;

/**
 * 主布局：实际上是一个ScrollView，用以实现可折叠式布局
 */
public class MainLayout extends ScrollView {

	/**
	 * Fixed view id, set only by the context-only constructor.
	 */
	public static final int LAYOUT_ID = 3888;

	private float density;

	/**
	 * Updated in onScrollChanged only while a listener is registered.
	 */
	boolean scrolledPastWeek = false;

	public static final int CALENDAR_HEIGHT_DP = 305;

	private static final int MIN_FLING_VELOCITY_DP = 400;

	private static final int TOUCH_SLOP_DP = 25;

	private static final int DIVIDER_HEIGHT_DP = 1;

	private int maxFlingVelocity;

	private int minFlingVelocity;

	private int touchSlop;  //当前最小滑动距离;

	private float touchDownY;  //手指按下后点击的Y坐标

	private int pendingScrollY;

	private int statusHeight;

	/**
	 * Scaled screen width; snapScroll uses one seventh of it as the swipe distance, and
	 * getScrollRange adds it in.
	 */
	private int screenWidth;

	LinearLayout weekHeader;

	FrameLayout divider;

	private VelocityTracker velocityTracker;//速度追踪器

	LinearLayout contentLayout;
	private MonthViewContainer monthView;
	NewsViewPager newsPager;

	private OnScrollChangedListener defaultScrollListener = null;
	private OnScrollChangedListener scrollListener;
	private int viewWidth;
	private int viewHeight;
	InfoContainer infoContainer;
	private int topInfoId = 123;
	/**
	 * Marks a gesture whose DOWN was consumed by onTouchEvent.
	 */
	private boolean headerDragging = false;
	/**
	 * 滚动监听器
	 */
	public interface OnScrollChangedListener {

		void onScrolled(int x, int y, int oldX, int oldY);

		void onOverScrolled2(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

		/**
		 * Called on every scroll change with true or false, not only when the state flips.
		 */
		void onWeekThresholdChanged(boolean scrolledPastCurrentWeek);

		/**
		 * Receives true when the pager's top is less than 55 dp from the top of the screen.
		 */
		void onNewsPagerNearTop(boolean nearTop);
	}

	/**
	 * 初始化整个UI
	 *
	 * @param context
	 */
	public MainLayout(Context context) {

		// Only this constructor builds the content; the attribute constructors leave the view
		// without children.
		super(context);
		setId(LAYOUT_ID);
		initView(context);
	}

	public MainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 根据滚动的Y坐标选择回滚
	 *
	 * @param upY 最后滚动的Y坐标
	 */
	private void snapScroll(final float upY) { //回滚状态检查

		// Nothing is snapped when the scroll is at most 298 dp or has reached the range; only
		// positions strictly between them are.
		if((getScrollY() <= (int)(298*density)) || (getScrollY() >= getScrollRange())) {
			this.velocityTracker.clear();
			return;
		}

		boolean toBottom = true;

		// A unit of 1000 yields pixels per second, capped at the system maximum fling velocity.
		this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
		int initialXVelocity = (int) this.velocityTracker.getYVelocity(); //垂直方向速度
		int initialYVelocity = initialXVelocity;
		int absInitialVelocity = Math.abs(initialYVelocity);
		// On a fast release, a positive velocity (finger moving down) snaps back to 298 dp, and a
		// negative one snaps to the range.
		if(absInitialVelocity > this.minFlingVelocity) {
			//速度够快
			if(initialYVelocity >= 0) {
				toBottom = false;
			}
		}
		else {
			//不够快时候看距离是否超过阀值
			final float gap = this.screenWidth/7.0f;
			final float dis = upY - this.touchDownY;
			if(dis > 0 && Math.abs(dis) > gap) {
				toBottom = false;
			}
			if(dis <= 0 && Math.abs(dis) <= gap) {
				toBottom = false;
			}
		}
		this.velocityTracker.clear();
		final boolean down = toBottom;
		// The scroll is deferred to the next animation frame instead of running inside touch
		// handling.
		ViewCompat.postOnAnimation(this, new Runnable() {
			@Override
			public void run() {
				if(down) {
					smoothScrollTo((int)(298* density), getScrollRange());
				}
				else {
					smoothScrollTo(0, (int)(298* density));
				}
			}
		});
	}

	/**
	 * 使得内部View从效果上保持固有状态
	 *
	 * @param direction view focus
	 * @return
	 */
	private boolean superFullScroll(int direction) {
		return super.fullScroll(direction);
	}

	/**
	 * 读取每周的起始日
	 *
	 * @param mContext
	 */
	private int getFirstDayOfWeek(Context mContext) {
		// A stored first_day of 0, or no stored value, means Monday; any other value means Sunday.
		SharedPreferences sp = mContext.getSharedPreferences("first_day", Context.MODE_PRIVATE);
		if (sp.getInt("first_day", 0) == 0) {
			return Calendar.MONDAY;
		} else {
			return Calendar.SUNDAY;
		}
	}

	/**
	 * 初始化内部View
	 *
	 * @param context
	 */
	private void initView(final Context context) {
		this.density = getContext().getResources().getDisplayMetrics().density;
		ViewCompat.setOverScrollMode(this
				, ViewCompat.OVER_SCROLL_NEVER);
		setFadingEdgeLength(0);
		setVerticalFadingEdgeEnabled(false);
		setVerticalScrollBarEnabled(false);
		setSmoothScrollingEnabled(true);
		setFocusableInTouchMode(true);
		setFocusable(true);
		setFillViewport(true);  //当内部view充满界面时，ScrollView内部元素仍可以充满界面高度
		statusHeight = MyUtils.getItemUnit(context);
		screenWidth = MyUtils.getScaledWidth(context);

		contentLayout = new LinearLayout(context);
		contentLayout.setFocusable(true);
		contentLayout.setFocusableInTouchMode(true);
		contentLayout.setOrientation(LinearLayout.VERTICAL); //元素布局方向：为垂直方向
		contentLayout.removeAllViews();

		View view = LayoutInflater.from(context).inflate(R.layout.month_top_info_layout, null);
		view.setId(topInfoId);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(view, lp);

		weekHeader = new LinearLayout(context);
		weekHeader.setOrientation(LinearLayout.VERTICAL);
		fillWeekHeader(context, weekHeader);
		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The negative 50 dp top margin pulls the week header up over the bottom of the top info
		// view.
		lineLayoutParams.setMargins(0, -(int) (50 * density),0,0);
		contentLayout.addView(weekHeader,lineLayoutParams);

		monthView = new MonthViewContainer(context);
		monthView.setPadding(0, 0, 0, (int)(2*density));
		LinearLayout.LayoutParams monthLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(monthView, monthLp);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		addDivider(context, contentLayout);

		// Its background step only hands the column back; the post step creates the InfoContainer
		// and appends it, so getInfoContainer returns null until then.
		new GetInfoListTask(context, false).execute(contentLayout);

		// A ScrollView takes a single direct child, so any existing one is removed first.
		removeAllViews();
		addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewConfiguration configuration = ViewConfiguration.get(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Slop and minimum fling speed are fixed dp values scaled by density; for example, 400 dp
		// at density 3 is 1200 px/s.
		this.touchSlop = ((int) (TOUCH_SLOP_DP * density)); //当前最小滑动距离
		this.minFlingVelocity = ((int) (MIN_FLING_VELOCITY_DP * density)); //预定义的最小的滑动速度
		this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		smoothScrollTo(0, 0);
	}

	/**
	 * 分割线
	 *
	 * @param context
	 * @param parent
	 */
	private void addDivider(Context context, ViewGroup parent) {
		int dividerHeight = (int) (DIVIDER_HEIGHT_DP * getContext().getResources().getDisplayMetrics().density);
		divider = new FrameLayout(context);
		divider.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,dividerHeight));


		final LinearLayout dividerGroup = new LinearLayout(context);
		dividerGroup.setGravity(Gravity.BOTTOM);
		parent.addView(dividerGroup);
	}

	/**
	 * 重置速度跟踪器
	 */
	private void resetVelocityTracker() {

		// An existing tracker is cleared rather than replaced, so each gesture starts without old
		// samples.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		} else {
			velocityTracker.clear();
		}
	}

	/**
	 * 确保VelocityTracker速度追踪器可用
	 */
	private void ensureVelocityTracker() {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
	}

	/**
	 * 加载周
	 *
	 * @param context
	 * @param container
	 */
	private void fillWeekHeader(Context context, ViewGroup container) {
		LinearLayout weekHead = new LinearLayout(context);
		weekHead.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams weekHeadLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40 * density));
		weekHeadLp.gravity = Gravity.CENTER;
		weekHead.setLayoutParams(weekHeadLp);
		weekHead.setPadding((int)(4 * density), (int)(23 * density), (int)(4 * density), 0);
		weekHead.setBackgroundResource(R.drawable.title_week_bg);


		String[] tits = null ;
		// The column order follows the stored first day: Monday first or Sunday first.
		int weekStartDay = getFirstDayOfWeek(context);
		if(weekStartDay == Calendar.MONDAY ){
			tits = new String[]{ "一","二","三","四","五","六","日"};
		}else {
			tits = new String[]{ "日","一","二","三","四","五","六"};
		}

		for(int i=0; i<tits.length; i++) {
			TextView text = new TextView(context);
			text.setIncludeFontPadding(false);
			LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			// Equal weights split the row into seven equal columns.
			textLp.weight = 0.1f;
			text.setTextSize(15.0f);
			text.setText(tits[i]);
			// The Saturday and Sunday labels use main_color; the other days use black.
			if (tits[i].contains("六") || tits[i].contains("日")) {
				text.setTextColor(getResources().getColor(R.color.main_color));
			} else {
				text.setTextColor(getResources().getColor(R.color.black));
			}
			text.setLayoutParams(textLp);
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			weekHead.addView(text);

		}

		// The container is cleared first, so refreshWeekHeader replaces the old row instead of
		// adding a second one.
		container.removeAllViews();
		container.addView(weekHead);
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
	}

	/**
	 * 防止焦点一直在内部元素
	 *
	 * @param direction
	 * @return
	 */
	@Override
	public boolean fullScroll(int direction) {

		isHeaderVisible();

		return superFullScroll(direction);
	}

	public InfoContainer getInfoContainer() {
		return infoContainer;
	}

	/**
	 * 获取整个View的范围
	 *
	 * @return
	 */
	public int getScrollRange() {
		// Screen width − status unit + 305 dp; for example, width 1080, unit 80 and density 3 give
		// 1080 − 80 + 915 = 1915 px.
		return screenWidth - statusHeight + (int) (305 * density);
	}


	/**
	 * 把ViewPager放到最底部
	 *
	 * @param context
	 * @param list
	 * @param fm
	 */
	public void addNewsPager(Context context, List<NewsTitleItem> list, FragmentManager fm) {
		newsPager = new NewsViewPager(context, fm, list);
		contentLayout.addView(newsPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 检查此时是否可以复原（复原状态）
	 *
	 * @return
	 */
	public boolean isHeaderVisible() {
		// True while the scroll is no more than 305 dp.
		return getScrollY() <= (int) (density * 305);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only DOWN is recorded here, so snapScroll measures the drag from where the gesture
		// began, even when a child receives the gesture.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			this.touchDownY = ev.getY();
			resetVelocityTracker();
			velocityTracker.addMovement(ev);
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX
			, boolean clampedY) {

		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		ensureVelocityTracker();
		if (this.scrollListener != null) {
			scrollListener.onOverScrolled2(scrollX, scrollY, clampedX, clampedY);
		}
	}

	private long lastScrollTime = -1L;
	private long checkDelayMs = 100l;//ms
	/**
	 * Polls every 100 ms. settleScroll runs only after more than 100 ms without a scroll change,
	 * and lastScrollTime is reset to -1 so the next scroll restarts polling.
	 */
	private Runnable scrollSettleRunnable = new Runnable() {
		@Override
		public void run() {

			if(System.currentTimeMillis() - lastScrollTime > 100l) {
				lastScrollTime = -1L;
				settleScroll();
			}
			else {
				postDelayed(this, checkDelayMs);
			}
		}
	};
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		int range = this.getScrollRange();

		if (this.scrollListener != null) {
			this.scrollListener.onScrolled(l, t, oldl, oldt);

			// The threshold is the month view's value + 305 dp − 10 dp; for example, 300 px at
			// density 3 gives 300 + 915 − 30 = 1185 px. A scroll of 0 never counts as past it.
			if (t >= (int)(monthView.getWeekThresHold() + (int)(305*density) - 10*density) && t != 0) {
				this.scrollListener.onWeekThresholdChanged(true);
				scrolledPastWeek = true;
			} else {
				scrolledPastWeek = false;
				this.scrollListener.onWeekThresholdChanged(false);
			}
			if(newsPager != null) {
				int[] loc = new int[2];
				newsPager.getLocationOnScreen(loc);
				if(loc[1] < (int)(55*density)) {
					this.scrollListener.onNewsPagerNearTop(true);
				}
				else {
					this.scrollListener.onNewsPagerNearTop(false);
				}
			}
		}

		// -1 means no poll is pending: the first change of a burst starts polling, and later
		// changes only refresh the timestamp.
		if(lastScrollTime == -1L) {
			onScrollStart();
			postDelayed(scrollSettleRunnable, checkDelayMs);
		}
		lastScrollTime = System.currentTimeMillis();
	}

	private void onScrollStart() {

	}

	private void settleScroll() {
		// With the threshold at unit + 80 dp + 305 dp, a scroll above it and up to 80 dp past the
		// range snaps to the range. Above 298 dp and up to the threshold it snaps to 298 dp;
		// elsewhere it stays. For example, unit 80 and density 3 give 80 + 240 + 915 = 1235 px.
		int topTrueHeight = MyUtils.getItemUnit(getContext()) + (int)(80* density);
		float thresHold = topTrueHeight + (int)(305*density);
		if(getScrollY() > thresHold && getScrollY() <= getScrollRange() + (int)(80* density)) {
			smoothScrollTo(0, getScrollRange());
		}
		else if(getScrollY() > (int)(298* density) && getScrollY() <= thresHold){
			smoothScrollTo(0, (int) (298* density));
		}
		if(infoContainer != null) {
			infoContainer.onScrollStop();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.ensureVelocityTracker();
		this.velocityTracker.addMovement(event);

		// A DOWN while the scroll is between 305 dp and the range is consumed, and so are its
		// following moves, so the ScrollView does not scroll during that drag.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getScrollY() > (int) (305 * density) && getScrollY() < getScrollRange()) {
			this.headerDragging = true;
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Releases of other gestures snap through snapScroll, using the release Y against the
			// recorded down Y.
			if (!this.headerDragging) {
				this.snapScroll(event.getY());
			}
			this.headerDragging = false;
		} else if (this.headerDragging) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// When a child claims the touch, the tracker is recycled; the next DOWN or touch event
		// obtains a fresh one.
		if(disallowIntercept) {
			recycleVelocityTracker();
		}
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	private void recycleVelocityTracker() {
		if(velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	/**
	 * doInBackground just returns the container it was given, and onPostExecute appends a new
	 * InfoContainer as the column's last child at that moment.
	 */
	public class GetInfoListTask extends ProgressedThread<Object,Void,ViewGroup> {
		private Context context;
		public GetInfoListTask(Context context, boolean running) {
			super(context);
			this.context = context;
			this.setCancelable(true);
			this.setShowDialog(false);
		}
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected final ViewGroup doInBackground(Object... param) {
			return (ViewGroup) param[0];
		}

		@Override
		protected final void onPostExecute(ViewGroup result) {
			super.onPostExecute(result);
			infoContainer = new InfoContainer(this.context);
			result.addView(infoContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 设置监听器
	 *
	 * @param listener
	 */
	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.scrollListener = listener;
	}


	/**
	 * 设置页面
	 */
	public void setViewPagerPos(int weekPos) {
		// Ignored until addNewsPager has created the pager.
		if (this.newsPager != null) {
			this.newsPager.setCurrentItem(weekPos);
		}
	}

	/**
	 * 设置界面
	 *
	 * @param day
	 */
	public void setDate(Calendar day) {
		// Rebuilds the schedule section, then the huangli section, for the same date; the info
		// list task must have finished first.
		infoContainer.updateDateAndRefresh2(day);
		infoContainer.updateDateAndRefresh4(day);
	}

	public void refreshInfoContainer() {
		infoContainer.refreshAll();
	}

	/**
	 * 刷新周
	 */
	public void refreshWeekHeader(Context context) {
		// weekHeader exists only after initView has run.
		if (weekHeader != null) {
			fillWeekHeader(context, weekHeader);
		}
	}
}
