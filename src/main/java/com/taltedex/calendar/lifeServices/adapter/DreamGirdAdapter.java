/*
 * Fills a grid with one cell per DreamInfo, each showing the dream's type text and an icon chosen
 * from that text. getView reuses the cell view it is handed, binds a new ViewHolder to it, then
 * sets the icon through setTypeIcon and the label from the same type string. The list is held by
 * reference and read on every call, so it must not change without the adapter being told.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.DreamInfo;

import java.util.List;

public class DreamGirdAdapter extends BaseAdapter {

    private List<DreamInfo> dreamList;
    private LayoutInflater inflater;

    public DreamGirdAdapter(List<DreamInfo> dreamList, Context context) {
        this.dreamList = dreamList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Compares type with each known category label in turn; every if runs even after a match, and
     * a match sets the icon's background drawable. A type matching no label leaves the background
     * as it was, which for a reused cell is the icon from its previous item. type must not be
     * null, since equals is called on it.
     */
    private void setTypeIcon(String type, ViewHolder holder, View view) {
        if (type.equals("娱乐类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_recreation));
        }
        if (type.equals("宗教类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_religion));
        }
        if (type.equals("山水类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_landscape));
        }
        if (type.equals("恐怖类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_terror));
        }
        if (type.equals("情爱类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_love));
        }
        if (type.equals("疾病类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_illness));
        }
        if (type.equals("身体类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_body));
        }
        if (type.equals("食物类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_food));
        }
        if (type.equals("运动类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_sports));
        }
        if (type.equals("动物类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_animalia));
        }
        if (type.equals("鬼神类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_construct));
        }
        if (type.equals("活动类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_active));
        }
        if (type.equals("建筑类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_buildings));
        }
        if (type.equals("其他类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_other));
        }
        if (type.equals("人物类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_people));
        }
        if (type.equals("生活类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_life));
        }
        if (type.equals("物品类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_item_type));
        }
        if (type.equals("植物类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_botany));
        }
        if (type.equals("植物类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_botany));
        }
        if (type.equals("自然类")) {
            holder.dreamTypeIcon.setBackground(view.getResources().getDrawable(R.drawable.life_img_nature));
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is not reached for it.
        return dreamList == null ? 0 : dreamList.size();
    }

    @Override
    public Object getItem(int position) {
        return dreamList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so no parent is used to resolve the layout parameters of
            // the item layout's root.
            convertView = inflater.inflate(R.layout.life_dream_girdview_item, null);
        }
        DreamInfo dreamInfo = (DreamInfo) getItem(position);
        // A new ViewHolder is bound on every call, recycled view or not, since none is stored on
        // the view.
        ViewHolder holder = new ViewHolder(convertView);
        // Icon and label both come from getType(), the icon set first.
        setTypeIcon(dreamInfo.getType(), holder, convertView);
        holder.dreamTypeText.setText(dreamInfo.getType());
        return convertView;
    }


    /**
     * Fields are filled by ButterKnife through the generated binding when the constructor runs.
     */
    static class ViewHolder {
        @BindView(R.id.dream_type_icon)
        ImageView dreamTypeIcon;
        @BindView(R.id.dream_type_text)
        TextView dreamTypeText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
