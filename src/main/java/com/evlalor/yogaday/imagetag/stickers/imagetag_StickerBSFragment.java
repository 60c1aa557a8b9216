/*
 * Builds the sticker grid each time the sheet's view is created: onCreateView reads the stored
 * file into a list of URLs and hands it to an inner adapter, which loads each URL into a row with
 * Glide. A tapped row sends its URL to the listener and then dismisses the sheet. The listener
 * field is the only state the fragment and its adapter share, so setStickerListener has to be
 * called before the sheet is shown for a pick to reach the caller.
 */
package com.evlalor.yogaday.imagetag.stickers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalor.yogaday.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with the stickers of the stored list (file "sticker_packs_editor", a JSON object
 * {"stickers": [image URL, ...]}) in a three-column grid; a tap hands the URL to the listener and
 * closes the sheet. The list is read each time the sheet opens, so a refreshed file shows.
 */
public class imagetag_StickerBSFragment extends BottomSheetDialogFragment {

    public interface StickerListener {
        void onStickerClick(String path, boolean gif);
    }

    private StickerListener mStickerListener;

    public imagetag_StickerBSFragment() {
    }

    /**
     * The editor passes itself; the sheet reads through its own host context once shown.
     */
    public imagetag_StickerBSFragment(Context context) {
    }

    public void setStickerListener(StickerListener stickerListener) {
        mStickerListener = stickerListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imagetag_fragment_bottom_sticker, container, false);
        RecyclerView rvStickers = view.findViewById(R.id.rvStickers);
        rvStickers.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvStickers.setAdapter(new StickerAdapter(readStickers()));
        return view;
    }

    private List<String> readStickers() {
        List<String> stickers = new ArrayList<>();
        try {
            // Reads the file imagetag_GetStickers writes; if it is missing, unreadable or not the
            // expected JSON, the catch returns the list as it stands, so the sheet opens with an
            // empty grid instead of failing.
            File file = new File(requireContext().getFilesDir(), imagetag_GetStickers.FILE_NAME);
            // The buffer is sized from the file length so readFully fills it in one call; a
            // missing file reports length 0, and the FileInputStream below then throws, ending in
            // the catch.
            byte[] bytes = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(bytes);
            }
            // Example: {"stickers": ["a.png", "b.png"]} yields [a.png, b.png] in that order; a
            // missing "stickers" key throws before anything is added, leaving the list empty.
            JSONArray array = new JSONObject(new String(bytes, "UTF-8")).getJSONArray("stickers");
            for (int i = 0; i < array.length(); i++) {
                stickers.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stickers;
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

        private final List<String> stickers;

        StickerAdapter(List<String> stickers) {
            this.stickers = stickers;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.imagetag_row_sticker, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Glide is bound to the fragment, so loads follow the sheet's lifecycle; rows are
            // recycled, and each bind replaces whatever image the row showed before.
            Glide.with(imagetag_StickerBSFragment.this).load(stickers.get(position)).into(holder.imgSticker);
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView imgSticker;

            ViewHolder(View itemView) {
                super(itemView);
                imgSticker = itemView.findViewById(R.id.imgSticker);
                // The position is read when the tap happens, not when the holder is built, because
                // a recycled holder shows different items over its life.
                itemView.setOnClickListener(v -> {
                    // A sheet restored after recreation has no listener; it only closes.
                    if (mStickerListener != null) {
                        // The second argument is always false, so every sticker picked here is
                        // passed on as a still image.
                        mStickerListener.onStickerClick(stickers.get(getBindingAdapterPosition()), false);
                    }
                    dismiss();
                });
            }
        }
    }
}
