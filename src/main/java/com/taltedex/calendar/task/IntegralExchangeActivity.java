/*
 * Shows the points-exchange screen: the user's name and score from the stored account, and a
 * two-column grid of exchange choices. onCreate binds the views, then initViews creates the
 * adapter over the items list and fills the header, and only after that does loadExchangeItems add
 * three fixed entries and notify the adapter. Swapping those two calls would leave adapter null.
 * Header button clicks go to onClick, and the back key closes the screen with a custom transition.
 */
package com.taltedex.calendar.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.taltedex.calendar.R;
import com.taltedex.calendar.task.entities.ExchangeItem;
import com.taltedex.calendar.view.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class IntegralExchangeActivity extends Activity {

    @BindView(R.id.task_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.my_integral)
    TextView name;
    @BindView(R.id.score_text)
    TextView scoreeText;

    IntegralExchangeItemAdapter adapter;
    /**
     * The adapter shares this list by reference, so entries added here show up after
     * notifyDataSetChanged without passing in a new list.
     */
    List<ExchangeItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_integral_exchange_layout);
        ButterKnife.bind(this);
        initViews();
        loadExchangeItems();
    }

    private void loadExchangeItems() {

        ExchangeItem item = new ExchangeItem();
        item.title = "会员兑换";
        item.desc = "299积分起";
        item.imgUrl = "http://www.app-host.example/static/member/draw/vip.png";
        // Type 1 makes the adapter's exchange button open the VIP purchase screen; type 2 opens
        // cash withdrawal.
        item.type = 1;
        items.add(item);

        ExchangeItem item1 = new ExchangeItem();
        item1.title = "现金兑换";
        item1.desc = "100积分=1元";
        item1.imgUrl = "http://www.app-host.example/static/member/draw/integral.png";
        item1.type = 2;
        items.add(item1);

        ExchangeItem item2 = new ExchangeItem();
        item2.title = "会员兑换";
        item2.desc = "299积分起";
        item2.imgUrl = "http://www.app-host.example/static/member/draw/vip.png";
        item2.type = 1;
        items.add(item2);

        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        adapter = new IntegralExchangeItemAdapter(this, items);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        // Two spans per row, so the three items fill one full row and half of a second.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, 2);
        layoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);

        MyAccountManager myAccountManager = new MyAccountManager(this);
        AccountEntity accountEntity = myAccountManager.getAccount();
        // With no stored account, the header keeps the text from the layout.
        if (accountEntity != null) {
            name.setText(accountEntity.getName());
            scoreeText.setText(accountEntity.getScore());
        }
    }

    @OnClick({R.id.back_bt, R.id.exchange_record, R.id.mall_rules_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.exchange_record:
                Intent intent = new Intent(this, ScoreDetailedActivity.class);
                // The new screen scales up from a zero-size rectangle at the tapped view's
                // top-left corner.
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, 0, 0);
                startActivity(intent, optionsCompat.toBundle());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with the same out/enter animation pair the adapter uses
        // when it opens screens, and the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
