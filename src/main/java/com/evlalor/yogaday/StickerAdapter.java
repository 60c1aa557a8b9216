package com.evlalor.yogaday;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

/**
 * One row per pack: name, publisher, tray icon and a "Downloaded" marker once the pack has been
 * downloaded in this run. A tap hands the position to MainActivity.clickList.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    private final MainActivity activity;
    private final List<StickerPack> stickerPacks;

    public StickerAdapter(MainActivity activity, List<StickerPack> stickerPacks) {
        this.activity = activity;
        this.stickerPacks = stickerPacks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_sticker_pack, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final StickerPack pack = stickerPacks.get(position);
        holder.txtName.setText(pack.name);
        holder.txtPublisher.setText(pack.publisher);
        holder.txtDownloaded.setVisibility(pack.isAllImageDonwload() ? View.VISIBLE : View.GONE);
        // The tray is fetched at WhatsApp's tray size (96x96), whatever the row's size, and saved
        // under the pack's try/ folder, where the content provider serves it from.
        Glide.with(activity).asBitmap()
                .override(96, 96)
                .load("https://i.imgur.com/" + pack.trayImageFile)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        MainActivity.SaveTryImage(resource, pack.trayImageFile, pack.identifier);
                        // False lets Glide still show the bitmap in the row.
                        return false;
                    }
                })
                .into(holder.imgTray);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickList(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtPublisher;
        TextView txtDownloaded;
        ImageView imgTray;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_pack_name);
            txtPublisher = itemView.findViewById(R.id.txt_pack_publisher);
            txtDownloaded = itemView.findViewById(R.id.txt_downloaded);
            imgTray = itemView.findViewById(R.id.img_tray);
        }
    }
}
