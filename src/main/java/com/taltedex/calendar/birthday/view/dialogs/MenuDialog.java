/*
 * Shows a small popup menu just under an anchor view. It offers create and delete items and a
 * hidden import item, plus sort-by-time and sort-by-name items that appear only in the birthday
 * variant. The constructor sets up the window, reads the saved sort choice, then calls
 * setupWindow, which wires each item before sizing and placing the window. Every item click is
 * passed to the OnMenuDialogListener set through setMenuDialogListener, if there is one, and then
 * cancels the dialog, so the listener must be set before the user taps.
 */
package com.taltedex.calendar.birthday.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.calendar.R;

public class MenuDialog extends Dialog {

    private Context context;
    private View anchorView;
    private Resources resources;

    /**
     * Saved sort choice, read once at construction. 0 (also the default when nothing is stored)
     * checks the time-sort item, 1 checks the name-sort item, and any other value checks neither.
     */
    private int sortWay;

    /**
     * 点击事件监听器
     */
    OnMenuDialogListener menuListener = null;

    /**
     * Picks birthday or memorial wording; false also hides both sort items.
     */
    boolean isBirthday = true;

    public MenuDialog(Context context, View anchorView, boolean isBirthday) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.isBirthday = isBirthday;
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.birthday_menu_dialog);
        this.setCanceledOnTouchOutside(true);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        resources = context.getResources();
        // Read before setupWindow runs, because the sort items choose their check icon from it.
        sortWay = context.getSharedPreferences("birthday", Context.MODE_PRIVATE).getInt("sortWay", 0);
        // Needs the content view already set, since every item is looked up with findViewById on
        // it.
        setupWindow();

    }

    /**
     * 初始化创建生日或者纪念日生日
     */
    private void initCreateItem() {
        View item = findViewById(R.id.create_birthday);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, a tap only closes the dialog.
                if (menuListener != null) {
                    menuListener.onCreate();
                }
                MenuDialog.this.cancel();
            }
        });
        TextView text = item.findViewById(R.id.text);
        text.setTextSize(15);
        if (isBirthday) {
            text.setText(R.string.birthday_create_birthday);
        } else {
            text.setText(R.string.create_memorial);
        }
    }

    /**
     * 初始化删除生日或者纪念日生日
     */
    private void initDeleteItem() {
        View item = findViewById(R.id.delete_birthday);
        View line = findViewById(R.id.line2);
        line.setVisibility(View.VISIBLE);
        item.setVisibility(View.VISIBLE);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onDelete();
                }
                MenuDialog.this.cancel();
            }
        });
        TextView text = item.findViewById(R.id.text);
        text.setTextSize(15);
        if (isBirthday) {
            text.setText(R.string.birthday_delete_birthday);
        } else {
            text.setText(R.string.memorial_delete_birthday);
        }
    }

    /**
     * 初始化导入
     */
    private void initImportItem() {
        View item = findViewById(R.id.import_birthday);
        // GONE takes the import row out of layout and touch handling, so this click handler cannot
        // run while it stays hidden.
        item.setVisibility(View.GONE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onImport();
                }
                MenuDialog.this.cancel();
            }
        });

        TextView text = item.findViewById(R.id.text);
        text.setTextSize(15);
        text.setText(R.string.birthday_import_birthday);
    }

    /**
     * 按姓名排序
     */
    private void initNameSortItem() {
        View item = findViewById(R.id.name_sort);
        if (isBirthday) {
            item.setVisibility(View.VISIBLE);
        } else {
            item.setVisibility(View.GONE);
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    // Passes the dialog itself to the callback; the dialog is cancelled right
                    // after the callback returns.
                    menuListener.onNameSort(MenuDialog.this);
                }
                MenuDialog.this.cancel();
            }
        });
        TextView text = item.findViewById(R.id.text);
        text.setTextSize(15);
        text.setText(R.string.birthday_name_sort);

        // Only the sort item matching sortWay has its icon swapped for the checked drawable; the
        // other keeps the layout's own icon.
        if (sortWay == 1) {
            ImageView imageView = item.findViewById(R.id.icon);
            imageView.setImageDrawable(resources.getDrawable(R.drawable.birthday_menu_dialog_sort_checked));
        }
    }

    /**
     * 按时间排序
     */
    private void initTimeSortItem() {
        View item = findViewById(R.id.time_sort);
        if (isBirthday) {
            item.setVisibility(View.VISIBLE);
        } else {
            item.setVisibility(View.GONE);
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onTimeSort(MenuDialog.this);
                }
                MenuDialog.this.cancel();
            }
        });
        TextView text = item.findViewById(R.id.text);
        text.setTextSize(15);
        text.setText(R.string.birthday_time_sort);
        // With no stored preference sortWay is 0, so this item shows checked by default.
        if (sortWay == 0) {
            ImageView imageView = item.findViewById(R.id.icon);
            imageView.setImageDrawable(resources.getDrawable(R.drawable.birthday_menu_dialog_sort_checked));
        }
    }

    /**
     * 实例化显示窗口
     */
    public void setupWindow() {
        /*
         * 菜单项初始化
         */
        initImportItem();
        initCreateItem();
        initDeleteItem();
        initTimeSortItem();
        initNameSortItem();
        /*
         * 窗口
         */
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        Window window = this.getWindow();
        window.setBackgroundDrawable(resources.getDrawable(R.drawable.birthday_menu_dialog_bg));
        /*
         * 宽度与高度设置
         */
        Drawable drawable = resources.getDrawable(R.drawable.birthday_menu_dialog_bg);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is the background drawable's intrinsic pixel width, so the window matches its
        // background art, while the height follows the content.
        wl.width = drawable.getIntrinsicWidth();

        /*
         * 设置透明度
         */
        wl.dimAmount = 0.3f;
        /*
         * 获取位置以及宽度，高度
         */
        Rect rect = new Rect();
        // Fills rect with the anchor's visible bounds in global coordinates, which are used below
        // to centre and drop the menu.
        anchorView.getGlobalVisibleRect(rect);

        /*
         * 设置窗口位置
         */
        wl.gravity = Gravity.LEFT | Gravity.TOP; // 这里设置以左边上边为基准
        /*
         * x,y表示相对于原点(0,0)的坐标变化值，原点是 gravity的参照点
         */
        wl.x = (int) ((rect.right + rect.left) / 2f - wl.width / 2);
        // Places the window top 35dp above the anchor's bottom edge, so it overlaps the anchor. At
        // density 2 with bottom 400 this gives y = 330.
        wl.y = (int) (rect.bottom - 35 * dm.density);

        // Writes size, dim amount and position back in one call; edits to wl do not reach the
        // window without it. The dim flag added next darkens what lies behind to the 0.3 level set
        // above.
        window.setAttributes(wl);
        /*
         * 背景变暗
         */
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * 按钮被点击事件监听器
     */
    public interface OnMenuDialogListener {

        void onCreate();

        void onDelete();

        void onMoreAction();

        void onImport();

        void onNameSort(MenuDialog dialog);

        void onTimeSort(MenuDialog dialog);

    }

    /**
     * 设置按钮点击事件监听器
     */
    public void setMenuDialogListener(OnMenuDialogListener menuListener) {
        this.menuListener = menuListener;
    }

}
