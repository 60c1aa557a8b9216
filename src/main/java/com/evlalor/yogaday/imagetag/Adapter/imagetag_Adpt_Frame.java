/*
 * Shows a list of image addresses in a staggered grid, giving each position a random height
 * between one and one and a half times its width. getView reuses row holders and asks
 * getPositionRatio for the height ratio. It then has Glide load the image with a small thumbnail
 * first and hide the row's progress bar once loading ends either way. Ratios live in a static map
 * keyed by position, so every adapter of this class shares them and a position keeps its height
 * across scrolling and new adapter instances.
 */
package com.evlalor.yogaday.imagetag.Adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.evlalor.yogaday.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class imagetag_Adpt_Frame extends BaseAdapter {

    private final Random mRandom;
    /**
     * Static, so the cache outlives the adapter: position 3 gets the same ratio here and in any
     * later instance, even if the list behind it changes.
     */
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<>();
    private AppCompatActivity activity;
    List<String> arrayList_frames = new ArrayList<>();


    public imagetag_Adpt_Frame(AppCompatActivity activity, List<String> arrayList_frames) {
        this.activity = activity;
        this.arrayList_frames = arrayList_frames;
        mRandom = new Random();
    }

    @Override
    public int getCount() {
        return arrayList_frames.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList_frames.get(position);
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
            holder.frame_progress = convertView.findViewById(R.id.frame_progress);
            convertView.setTag(holder);
        } else {
            holder = (ListContent) convertView.getTag();
        }

        double positionHeight = getPositionRatio(position);


        holder.imgView.setHeightRatio(positionHeight);


        Glide.with(activity)
                .load(arrayList_frames.get(position))


                .thumbnail(0.1f)

                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Both callbacks hide the spinner, and returning false leaves Glide to
                        // apply its usual error or image handling to the target.
                        holder.frame_progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.frame_progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.imgView);

        return convertView;
    }

    private class ListContent {
        DynamicHeightImageView imgView;
        ProgressBar frame_progress;
        TextView txt_lock;
    }

    private double getPositionRatio(final int position) {
        // Zero marks a position with no ratio yet; generated ratios are at least 1.0, so a stored
        // value never collides with it.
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
        // nextDouble is in [0, 1), so the result is in [1.0, 1.5); for example 0.4 gives 0.2 + 1.0
        // = 1.2.
        return (mRandom.nextDouble() / 2.0) + 1.0;
        // height will be 1.0 - 1.5 the width
    }
}
