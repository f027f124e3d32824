/*
 * Shows the currencies the exchange service supports and returns the one the user taps to the
 * calling screen. The list is fetched on a plain worker thread through the blocking NetUtil proxy.
 * The outcome is then posted to a main-thread handler, which either shows an error toast or
 * refills the shared list and refreshes the adapter. Back, from the button or the system, finishes
 * with the same transition but sets no result.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.adapter.TaxSelectAdapter;
import com.taltedex.calendar.lifeServices.entities.RecyclerViewItemClickListener;
import com.taltedex.calendar.lifeServices.entities.TaxData;
import com.taltedex.calendar.lifeServices.netUtil.HttpInter;
import com.taltedex.calendar.lifeServices.netUtil.NetUtil;
import com.taltedex.calendar.lifeServices.netUtil.TaxExchangeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择汇率换算的货币，选中后返回 resultCode 65，附带货币代码 "code" 和名称 "name"
 */
public class TaxChoose extends Activity {

    /**
     * This is a non-standard result code. A caller must check for 65, since a plain back press
     * leaves the default canceled result.
     */
    public static final int RESULT_CHOSEN = 65;

    private final List<TaxData> currencies = new ArrayList<>();
    private TaxSelectAdapter adapter;
    /**
     * Bound to the main looper so list and toast updates posted from the worker thread run on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_tax_choose_layout);
        findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list that loadCurrencies later clears and refills in place.
        adapter = new TaxSelectAdapter(this, currencies, new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(TaxData data) {
                Intent intent = new Intent();
                intent.putExtra("code", data.getCode());
                intent.putExtra("name", data.getName());
                setResult(RESULT_CHOSEN, intent);
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });
        recyclerView.setAdapter(adapter);
        loadCurrencies();
    }

    private void loadCurrencies() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because the proxy call blocks until the HTTP response
                // arrives or its 10-second timeouts pass, and it yields null on any failure.
                final TaxExchangeBean bean = NetUtil.getInstance(HttpInter.class).getCurrencyList("YOUR_API_KEY");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bean == null) {
                            Toast.makeText(TaxChoose.this, getString(R.string.net_check), Toast.LENGTH_SHORT).show();
                        } else if (!"0".equals(bean.getError_code()) || bean.getResult() == null
                                || bean.getResult().getList() == null) {
                            Toast.makeText(TaxChoose.this, getString(R.string.tax_server), Toast.LENGTH_SHORT).show();
                        } else {
                            currencies.clear();
                            currencies.addAll(bean.getResult().getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}
