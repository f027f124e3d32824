/*
 * Binds a list of horoscope-style entries to card views, one card per entry. getView inflates a
 * new card or reuses a recycled one through a ViewHolder, and setView then fills it. setView
 * parses five numeric star strings into the adapter's score fields, lights up to five icons in
 * each row from those scores, and shows three optional text values with a placeholder when one is
 * empty. The score fields are shared by all bindings and rewritten on each setView call, so they
 * only hold the values of the card bound last.
 */
package com.taltedex.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.XingZuoItem;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.List;

public class XingzuoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Child ids of the five icons. Every row layout reuses these same ids, so each lookup is
     * scoped to one row's layout to reach that row's icon.
     */
    int[] ids = new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5};
    float overallScore;
    float loveScore;
    float careerScore;
    float wealthScore;
    float healthScore;
    List<XingZuoItem.XingZuoInfo> items;

    public XingzuoAdapter(Context context, List<XingZuoItem.XingZuoInfo> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Holds the views that initView finds once, so rebinding a recycled card does not search the
     * whole card again.
     */
    class ViewHolder {

        LinearLayout f1Layout;
        LinearLayout f2Layout;
        LinearLayout f3Layout;
        LinearLayout f4Layout;
        LinearLayout f5Layout;
        LinearLayout bLayout;

        TextView f2View;
        TextView f3View;
        TextView f4View;
        TextView f5View;

        TextView numView;
        TextView numView2;
        TextView numView3;
        TextView numView4;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are unique only within the current list contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the inflater does not apply the layout_ attributes on
            // the card's root element.
            convertView = inflater.inflate(R.layout.layout_xingzuo_card, null);

            initView(convertView, viewHolder);
            // The holder is stored in the view's tag, and the else branch depends on every
            // recycled view having passed through this branch first.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setView(viewHolder, position);
        return convertView;
    }

    /**
     * Runs on every bind, whether the card is new or recycled. Each view it touches must therefore
     * be set in both branches of each condition, or a recycled card would keep the previous
     * entry's state.
     */
    private void setView(ViewHolder viewHolder, int position) {
        viewHolder.f2View.setText(context.getString(R.string.aiqing_text));
        viewHolder.f3View.setText(context.getString(R.string.shiye_text));
        viewHolder.f4View.setText(context.getString(R.string.caifu_text));
        viewHolder.f5View.setText(context.getString(R.string.jiankang_text));

        // Each star string must parse as a float. Float.parseFloat throws on null or non-numeric
        // text, and that exception would propagate out of getView.
        overallScore = Float.parseFloat(items.get(position).getAllStar());
        loveScore = Float.parseFloat(items.get(position).getLoveStar());
        careerScore = Float.parseFloat(items.get(position).getWorkStar());
        wealthScore = Float.parseFloat(items.get(position).getMoneyStar());
        healthScore = Float.parseFloat(items.get(position).getHealthStar());

        // Resets the five icons of every row to an unselected drawable before the scoring pass.
        for (int j = 0; j < 5; j++) {
            viewHolder.f1Layout.findViewById(ids[j]).setBackgroundResource(R.drawable.xingzuo_star);
            viewHolder.f2Layout.findViewById(ids[j]).setBackgroundResource(R.drawable.aiqing_icon);
            viewHolder.f3Layout.findViewById(ids[j]).setBackgroundResource(R.drawable.shiye_icon);
            viewHolder.f4Layout.findViewById(ids[j]).setBackgroundResource(R.drawable.caifu_icon);
            viewHolder.f5Layout.findViewById(ids[j]).setBackgroundResource(R.drawable.caifu_icon);
        }

        // Icon j is selected while j < score, so fractional scores round up. For 3.5, j = 0..3
        // pass and j = 4 fails, giving four selected icons; 0 selects none, and 5 or more selects
        // all five.
        for (int j = 0; j < 5; j++) {
            // The overall row hides icons past the score instead of showing them unselected, and
            // shows them again when a recycled card gets a higher score.
            if (j < overallScore) {
                (viewHolder.f1Layout.findViewById(ids[j])).setVisibility(View.VISIBLE);
                (viewHolder.f1Layout.findViewById(ids[j])).setBackgroundResource(R.drawable.xingzuo_star_sel);
            } else {
                (viewHolder.f1Layout.findViewById(ids[j])).setVisibility(View.GONE);
            }

            if (j < loveScore) {
                (viewHolder.f2Layout.findViewById(ids[j])).setBackgroundResource(R.drawable.aiqing_icon_sel);
            } else {
                (viewHolder.f2Layout.findViewById(ids[j])).setBackgroundResource(R.drawable.aiqing_icon);
            }
            if (j < careerScore) {
                (viewHolder.f3Layout.findViewById(ids[j])).setBackgroundResource(R.drawable.shiye_icon_sel);
            } else {
                (viewHolder.f3Layout.findViewById(ids[j])).setBackgroundResource(R.drawable.shiye_icon);
            }
            if (j < wealthScore) {
                (viewHolder.f4Layout.findViewById(ids[j])).setBackgroundResource(R.drawable.caifu_icon_sel);
            } else {
                (viewHolder.f4Layout.findViewById(ids[j])).setBackgroundResource(R.drawable.caifu_icon);
            }

            if (j < healthScore) {
                (viewHolder.f5Layout.findViewById(ids[j])).setBackgroundResource(R.drawable.jiankang_star_sel);
            } else {
                (viewHolder.f5Layout.findViewById(ids[j])).setBackgroundResource(R.drawable.jiankang_star);
            }
        }
        // Shows the raw string rather than the parsed float, so "3.50" appears exactly as written.
        viewHolder.numView.setText(items.get(position).getAllStar());
        // Each of the three values below is shown in dark grey when present, and as a lighter grey
        // "- -" when StringUtil.isEmpty reports it empty.
        if (!StringUtil.isEmpty(items.get(position).getLuckyColor())) {
            viewHolder.numView3.setText(items.get(position).getLuckyColor());
            viewHolder.numView3.setTextColor(Color.parseColor("#383838"));
        } else {
            viewHolder.numView3.setText("- -");
            viewHolder.numView3.setTextColor(Color.parseColor("#909090"));
        }
        if (!StringUtil.isEmpty(items.get(position).getLuckyNumber())) {
            viewHolder.numView2.setText(items.get(position).getLuckyNumber());
            viewHolder.numView2.setTextColor(Color.parseColor("#383838"));
        } else {
            viewHolder.numView2.setText("- -");
            viewHolder.numView2.setTextColor(Color.parseColor("#909090"));
        }
        if (!StringUtil.isEmpty(items.get(position).getMatchSign())) {
            viewHolder.numView4.setText(items.get(position).getMatchSign());
            viewHolder.numView4.setTextColor(Color.parseColor("#383838"));
        } else {
            viewHolder.numView4.setText("- -");
            viewHolder.numView4.setTextColor(Color.parseColor("#909090"));
        }

        // The bottom section stays visible while at least one of the three values is present, and
        // is hidden only when all three are empty.
        if (!StringUtil.isEmpty(items.get(position).getLuckyColor()) || !StringUtil.isEmpty(items.get(position).getLuckyNumber()) || !StringUtil.isEmpty(items.get(position).getMatchSign())) {
            viewHolder.bLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bLayout.setVisibility(View.GONE);
        }
    }

    private void initView(View convertView, ViewHolder viewHolder) {

        viewHolder.f1Layout = convertView.findViewById(R.id.zhengti_layout);
        viewHolder.f2Layout = convertView.findViewById(R.id.aiqing_layout);
        viewHolder.f3Layout = convertView.findViewById(R.id.shiye_layout);
        viewHolder.f4Layout = convertView.findViewById(R.id.caifu_layout);
        viewHolder.f5Layout = convertView.findViewById(R.id.jiankang_layout);
        viewHolder.bLayout = convertView.findViewById(R.id.bottom_layout);
        viewHolder.numView = convertView.findViewById(R.id.num);
        viewHolder.numView2 = convertView.findViewById(R.id.lucky_num);
        viewHolder.numView3 = convertView.findViewById(R.id.lucky_color);
        viewHolder.numView4 = convertView.findViewById(R.id.match_xing_zuo);

        // The four label TextViews share the id R.id.name, so each one is found inside its own row
        // layout. A card-wide lookup would return the same view every time.
        viewHolder.f2View = viewHolder.f2Layout.findViewById(R.id.name);
        viewHolder.f3View = viewHolder.f3Layout.findViewById(R.id.name);
        viewHolder.f4View = viewHolder.f4Layout.findViewById(R.id.name);
        viewHolder.f5View = viewHolder.f5Layout.findViewById(R.id.name);
    }
}
