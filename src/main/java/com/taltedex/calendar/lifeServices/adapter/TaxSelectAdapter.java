/*
 * Shows a selectable list of TaxData entries, each row with a flag image, a code and a name. The
 * flag resource id is looked up from the code through ConverterUtils. Each bind attaches a click
 * handler that passes the row's TaxData object, not its position, to the listener given to the
 * constructor.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.entities.RecyclerViewItemClickListener;
import com.taltedex.calendar.lifeServices.entities.TaxData;
import com.taltedex.calendar.lifeServices.utils.ConverterUtils;

import java.util.List;

public class TaxSelectAdapter extends RecyclerView.Adapter<TaxSelectAdapter.TaxViewHolder> {
    private Context context;
    // 列表
    private List<TaxData> items;
    // 监听器
    private RecyclerViewItemClickListener listener;

    public TaxSelectAdapter(Context context, List<TaxData> items, RecyclerViewItemClickListener listener) {
        this.context = context;
        // Held by reference and may be null, in which case getItemCount reports no rows.
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(TaxViewHolder viewHolder, int i) {

        viewHolder.code.setText(items.get(i).getCode());
        viewHolder.name.setText(items.get(i).getName());
        // A result of 0 is Android's invalid resource id and means no flag was found. The
        // background is then cleared so a recycled row does not keep the previous flag.
        int resID = ConverterUtils.getFlagResId(context, items.get(i).getCode());
        if (resID != 0) {
            viewHolder.flag.setBackgroundResource(resID);
        } else {
            viewHolder.flag.setBackground(null);
        }
        // A new click handler replaces the old one on every bind. It captures index i from this
        // bind and reads the item only when clicked. The listener is called without a null check,
        // so the constructor must receive a non-null one.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(items.get(i));
            }
        });
    }

    @Override
    public TaxViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TaxViewHolder(LayoutInflater.from(context).inflate(R.layout.life_currency_select_two, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    //按需申请内部class TaxViewHolder ，里面写各个组件即可
    class TaxViewHolder extends RecyclerView.ViewHolder {
        public ImageView flag;
        public TextView code;
        public TextView name;

        public TaxViewHolder(View itemView) {
            super(itemView);
            flag = (ImageView) itemView.findViewById(R.id.national_flag);
            code = (TextView) itemView.findViewById(R.id.code);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
