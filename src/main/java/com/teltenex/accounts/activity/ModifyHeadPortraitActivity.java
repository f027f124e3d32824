/*
 * Lets the user pick an account avatar from a fixed set of bundled drawables and saves the choice
 * to the server. onCreate takes the current icon from the "icon" extra. initViews then draws it,
 * either as a remote image through Glide or as a drawable looked up by name through reflection on
 * R.drawable. The change button opens a bottom dialog with a five-column grid, and tapping a cell
 * updates iconName and the preview. The dialog's save button calls saveIcon, which posts the name,
 * copies it into the stored account on success and returns it to the caller as the "icon" result
 * extra.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teltenex.accounts.R;
import com.teltenex.accounts.adapter.IconAdapter;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;
import com.teltenex.accounts.utils.GlideCircleTransform;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.view.AccountCustomDialog;
import com.taltedex.calendar.view.CustomDialog;

import java.lang.reflect.Field;

public class ModifyHeadPortraitActivity extends Activity {
    ImageView headImage;
    Button changePhotoButton;
    CustomDialog iconDialog;
    TextView titleRightButton;
    /**
     * Name of the current selection: a drawable field name such as account_head_portrait7, or the
     * incoming value as received, which may be a URL. saveIcon submits whatever it holds.
     */
    String iconName = "account_head_portrait5";
    boolean iconDialogShowing = false;
    private AccountCustomDialog loadingDialog;
    /**
     * Grid cells map to entries by position, so the grid opens with account_head_portrait5, the
     * default, followed by 2, 3, 4, 1 and then 6 through 20. A name with no matching R.drawable
     * field shows the fallback image instead.
     */
    private String[] iconNames = new String[]{"account_head_portrait5","account_head_portrait2","account_head_portrait3","account_head_portrait4","account_head_portrait1","account_head_portrait6","account_head_portrait7","account_head_portrait8","account_head_portrait9",
            "account_head_portrait10","account_head_portrait11","account_head_portrait12","account_head_portrait13","account_head_portrait14","account_head_portrait15","account_head_portrait16","account_head_portrait17","account_head_portrait18","account_head_portrait19","account_head_portrait20"};

    /**
     * 显示选择头像的对话框
     */
    private void showIconDialog(Context context){
        iconDialogShowing = true;
        iconDialog = new CustomDialog(context,R.style.photoDialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.account_icon_layout, null);
        iconDialog.setContentView(rootView);
        iconDialog.setCanceledOnTouchOutside(true);
        TextView saveButton = rootView.findViewById(R.id.save_head_portrait);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveIcon();
            }
        });
        // The window's attribute object is edited before show() so that the dialog wraps its
        // content and sits at the bottom of the screen.
        final Window dialogWindow = iconDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        IconAdapter iconAdapter = new IconAdapter(context,iconNames);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(iconAdapter);
        iconAdapter.setOnRecyclerViewListener(new IconAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // The grid position indexes iconNames directly, e.g. position 4 selects
                // account_head_portrait1. Only the preview changes here; nothing is saved until
                // the save button runs saveIcon.
                iconName = iconNames[position];
                try {
                    // Resolves the name to a resource id by reading the static field of the same
                    // name on R.drawable; for a static field the object passed to getInt is
                    // ignored. If the lookup fails the preview shows account_head_portrait1, while
                    // iconName keeps the unmatched name.
                    Class cls = Class.forName("com.teltenex.accounts.R$drawable");
                    Field field = cls.getField(iconName);
                    int resId = field.getInt(field);
                    headImage.setImageResource(resId);
                } catch (Exception e) {
                    headImage.setImageResource(R.drawable.account_head_portrait1);
                }
            }
        });
        iconDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                iconDialogShowing = false;
            }
        });
        iconDialog.show();
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = findViewById(R.id.title_text_button);
        titleText.setText("更换头像");
        titleRightButton = findViewById(R.id.title_right_button);
        // The title-bar save button is wired to saveIcon but hidden, so saving goes through the
        // dialog's own button.
        titleRightButton.setVisibility(View.GONE);
        titleRightButton.setText("保存");
        titleRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveIcon();
            }
        });
        headImage = findViewById(R.id.photo);
        // Any value containing "http" is treated as a remote image: Glide loads it, crops it with
        // GlideCircleTransform, caches it on disk and shows account_head_portrait5 until it
        // arrives.
        if(iconName.contains("http")){
            Glide.with(this).load(iconName).transform(new GlideCircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.account_head_portrait5).dontAnimate().into(headImage);
        } else {
            try {
                // Other values are drawable names, resolved the same way as in the grid; an
                // unknown name shows account_head_portrait5.
                Class cls = Class.forName("com.teltenex.accounts.R$drawable");
                Field field = cls.getField(iconName);
                int resId = field.getInt(field);
                headImage.setImageResource(resId);
            } catch (Exception e) {
                headImage.setImageResource(R.drawable.account_head_portrait5);
            }
        }
        changePhotoButton = findViewById(R.id.change_photo);
        changePhotoButton.setText("选择头像");
        changePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIconDialog(ModifyHeadPortraitActivity.this);
            }
        });
    }

    /**
     * 提交头像
     */
    private void saveIcon(){
        // Without a network the save is refused with a toast, and the picker dialog stays open.
        if (!NetworkControl.isNetworkAvailable(this)) {
            Toast.makeText(ModifyHeadPortraitActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog = AddAccountsUtils.showLoadingDialog(ModifyHeadPortraitActivity.this, 13);
        final MyAccountManager mAccountManager = new MyAccountManager(ModifyHeadPortraitActivity.this);
        final AccountEntity accountEntity = mAccountManager.getAccount();
        // Uri.encode escapes characters such as '/', ':' and '&', so a URL value cannot split the
        // form body into extra parameters.
        mAccountManager.submitAccountData("access_token=" + accountEntity.getAccessToken() + "&icon=" + Uri.encode(iconName), new ResultListener() {
            @Override
            public void onSuccess() {
                // The local account copy is updated only after the server accepts the change, and
                // then the name goes back to the caller with RESULT_OK.
                accountEntity.setIcon(iconName);
                mAccountManager.updateAccount(accountEntity);
                AddAccountsUtils.dismissDialog(loadingDialog);
                Intent intent = new Intent();
                intent.putExtra("icon",iconName);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onFailure() {
                // On failure the selection and the open dialog are kept, so the user can press
                // save again.
                AddAccountsUtils.dismissDialog(loadingDialog);
                Toast.makeText(ModifyHeadPortraitActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_modify_head_portrait_layout);
        // A missing or blank extra falls back to account_head_portrait5. This must run before
        // initViews, which reads iconName to draw the preview.
        iconName = getIntent().getStringExtra("icon");
        if(StringUtil.isBlank(iconName)){
            iconName = "account_head_portrait5";
        }
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A successful save finishes the activity with the picker dialog still showing, so it is
        // dismissed here before its window outlives the activity.
        if(iconDialog != null && iconDialog.isShowing()){
            iconDialog.dismiss();
        }
    }
}
