/*
 * Binds gallery records to a staggered grid. Each row shows the record's image URL, loaded as a
 * bitmap through Glide, and a lock label driven by the record's free flag. Row heights come from
 * the same cached random-ratio scheme as the frame adapter, keyed by position in a static map.
 * Every instance of this class shares that map, and it is separate from the frame adapter's map
 * since each class declares its own.
 */
package com.evlalor.yogaday.imagetag.Adapter;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.evlalor.yogaday.R;
import com.evlalor.yogaday.imagetag.pojo.gallery.imagetag_Gallery_RecordsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class imagetag_Adpt_Gallery extends BaseAdapter {

    private final Random mRandom;
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<>();
    private AppCompatActivity activity;
    List<imagetag_Gallery_RecordsItem> arrayList_gallery_recordsItems = new ArrayList<>();


    public imagetag_Adpt_Gallery(AppCompatActivity activity, List<imagetag_Gallery_RecordsItem> arrayList_gallery_recordsItems) {
        this.activity = activity;
        this.arrayList_gallery_recordsItems = arrayList_gallery_recordsItems;
        mRandom = new Random();
    }

    @Override
    public int getCount() {
        return arrayList_gallery_recordsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList_gallery_recordsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ListContent holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.imagetag_listitem_gallery, null);
            holder = new ListContent();
            holder.imgView = convertView.findViewById(R.id.imgView);
            holder.txt_lock = convertView.findViewById(R.id.txt_lock);
            convertView.setTag(holder);
        } else {
            holder = (ListContent) convertView.getTag();
        }

        double positionHeight = getPositionRatio(position);

        holder.imgView.setHeightRatio(positionHeight);


        // Loaded as a bitmap with a thumbnail at one tenth of the full size shown first; no
        // listener is attached since this row has no progress bar.
        Glide.with(activity)
                .asBitmap()
                .load(arrayList_gallery_recordsItems.get(position).getFields().getUrl())
                .thumbnail(0.1f)
                .into(holder.imgView);



        // The label shows only when the flag is "1" in any letter case, and any other value hides
        // it. The else branch is needed to clear a recycled row. A null flag would throw here, so
        // each record must carry one.
        if (arrayList_gallery_recordsItems.get(position).getFields().getIsfree().equalsIgnoreCase("1")) {
            holder.txt_lock.setVisibility(View.VISIBLE);
        } else {
            holder.txt_lock.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ListContent {
        DynamicHeightImageView imgView;
        TextView txt_lock;
    }

    /**
     * A ratio in [1.0, 1.5) is generated once per position and reused; zero from the map means
     * none is stored yet.
     */
    private double getPositionRatio(final int position) {
        double ratio = sPositionHeightRatios.get(position, 0.0);
        // if not yet done generate and stash the columns height
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            sPositionHeightRatios.append(position, ratio);
            Log.d("TAG", "getPositionRatio:" + position + " ratio:" + ratio);
        }
        return ratio;
    }

    private double getRandomHeightRatio() {
        return (mRandom.nextDouble() / 2.0) + 1.0;
        // height will be 1.0 - 1.5 the width
    }
}
