/*
 * Shows twelve choices in a two-column grid in an activity without a title bar and returns the
 * tapped one to the caller. The adapter fills each cell from XingZuoActivity's name and date-range
 * arrays and the local icon array, all read by position, and tags the cell with that position. A
 * tap returns the position as the "pos" extra with RESULT_OK, saves it through XingZuoPreferences
 * and closes the activity.
 */
package com.taltedex.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.preferences.XingZuoPreferences;

public class XingZuoDialog extends Activity {
    RecyclerView recyclerView;

    XingZuoAdapter adapter;

    /**
     * Icons in position order 0 to 11; this order must match XingZuoActivity.SIGN_NAMES and
     * SIGN_DATE_RANGES, since all three are read with the same index.
     */
    int[] iconResources = new int[]{
            R.drawable.xz_baiyang,
            R.drawable.xz_jinniu,
            R.drawable.xz_shuangzi,
            R.drawable.xz_juxie,
            R.drawable.xz_shizi,
            R.drawable.xz_chunv,
            R.drawable.xz_tiancheng,
            R.drawable.xz_tianxie,
            R.drawable.xz_sheshou,
            R.drawable.xz_mojie,
            R.drawable.xz_shuiping,
            R.drawable.xz_shuangyu,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features have to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xing_zuo_dialog_layout);

        adapter = new XingZuoAdapter(this);

        recyclerView = findViewById(R.id.recycler_view);
        // Valid here because the item count is the constant 12, so adapter contents never change
        // the RecyclerView's size.
        recyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class XingZuoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private LayoutInflater inflater;
        XingZuoPreferences preferences;

        public XingZuoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            preferences = new XingZuoPreferences(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            XingZuoViewHolder viewHolder = (XingZuoViewHolder)holder;

            // Replaces the viewType tag set in onCreateViewHolder with the position; onClick reads
            // this tag as the chosen index.
            holder.itemView.setTag(position);

            viewHolder.dateView.setText(XingZuoActivity.SIGN_DATE_RANGES[position]);

            viewHolder.nameView.setText(XingZuoActivity.SIGN_NAMES[position]);

            viewHolder.iconView.setBackgroundResource(iconResources[position]);

            // With two columns, positions 10 and 11 form the last row, so line1 is hidden there;
            // the else branch is needed because recycled views keep their old visibility.
            if(position == 10 || position == 11) {

                viewHolder.line1View.setVisibility(View.GONE);

            } else {

                viewHolder.line1View.setVisibility(View.VISIBLE);

            }

            // Hides line2 in the right-hand column: position 3 gives 4 % 2 == 0 and hides it,
            // position 4 gives 5 % 2 == 1 and shows it.
            if((position + 1) % 2 == 0) {

                viewHolder.line2View.setVisibility(View.GONE);

            } else {

                viewHolder.line2View.setVisibility(View.VISIBLE);

            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = inflater.inflate(R.layout.xing_zuo_dialog_item_layout, parent, false);
            // viewType is always 0 since getItemViewType is not overridden; the tag must be set
            // here because the holder's constructor casts getTag() to int, which throws on null.
            view.setTag(viewType);

            return new XingZuoViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Fixed at 12 to match iconResources and the XingZuoActivity arrays; a larger count
            // would index past the end of iconResources.
            return 12;
        }

        // 自定义 ViewHolder，持有每个 Item 的的所有界面元素
        class XingZuoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView dateView;
            TextView nameView;
            ImageView iconView;
            FrameLayout line1View;
            FrameLayout line2View;

            public XingZuoViewHolder(View itemView) {
                super(itemView);

                int type = (int)itemView.getTag();

                dateView = itemView.findViewById(R.id.date);
                nameView = itemView.findViewById(R.id.name);
                iconView = itemView.findViewById(R.id.icon);
                line1View = itemView.findViewById(R.id.line1);
                line2View = itemView.findViewById(R.id.line2);

                itemView.setOnClickListener(this);

            }


            @Override
            public void onClick(View view) {

                // The tag holds the position written in onBindViewHolder, so it identifies the
                // cell shown at click time.
                int id = (int)view.getTag();

                Intent intent = new Intent();
                intent.putExtra("pos", id);
                // setResult comes before finish so the result is delivered when the activity
                // closes.
                XingZuoDialog.this.setResult(Activity.RESULT_OK, intent);

                if(preferences != null) {
                    preferences.setSelectedIndex(id);
                }

                XingZuoDialog.this.finish();

            }
        }

    }
}
