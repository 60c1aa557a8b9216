/*
 * Supplies category names to a list-style widget that asks separately for the selected view and
 * the drop-down rows, as a spinner does. Both getView and getDropDownView inflate the same row
 * layout and fill its text with the record's field name. Only the selected view also forces white
 * text. The list passed to the constructor is held directly, so its size and order drive every
 * row.
 */
package com.evlalor.yogaday.imagetag.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evlalor.yogaday.R;
import com.evlalor.yogaday.imagetag.pojo.category.imagetag_Category_Records_pojo;

import java.util.ArrayList;
import java.util.List;

public class imagetag_Adpt_Category extends BaseAdapter {

    private AppCompatActivity activity;
    /**
     * Replaced by the constructor's list, so a null list passed in would make getCount throw.
     */
    List<imagetag_Category_Records_pojo> arrayList_category = new ArrayList<>();

    public imagetag_Adpt_Category(AppCompatActivity activity, List<imagetag_Category_Records_pojo> arrayList_category) {
        this.activity = activity;
        this.arrayList_category = arrayList_category;
    }

    @Override
    public int getCount() {
        return arrayList_category.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList_category.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id stays meaningful only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomViewDrop(position, convertView, parent);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomViewDrop(int position, View convertView, ViewGroup parent) {
        final ListContent holder;
        // A recycled row already carries its holder in the tag, so the lookup by id runs once per
        // inflated row rather than on every bind.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.imagetag_listitem_category, null);
            holder = new ListContent();
            holder.txt_category = convertView.findViewById(R.id.listitem_txt_category);
            convertView.setTag(holder);
        } else {
            holder = (ListContent) convertView.getTag();
        }

        holder.txt_category.setText(arrayList_category.get(position).getFields().getName());

        return convertView;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        final ListContent holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.imagetag_listitem_category, null);
            holder = new ListContent();
            holder.txt_category = convertView.findViewById(R.id.listitem_txt_category);
            convertView.setTag(holder);
        } else {
            holder = (ListContent) convertView.getTag();
        }

        // Set on every bind because a recycled view keeps whatever color it had; drop-down rows
        // keep the layout's own color.
        holder.txt_category.setTextColor(activity.getResources().getColor(R.color.white));
        holder.txt_category.setText(arrayList_category.get(position).getFields().getName());

        return convertView;
    }

    private class ListContent {
        TextView txt_category;
    }
}
