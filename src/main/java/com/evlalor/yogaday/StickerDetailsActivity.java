/*
 * Takes the pack from the launching intent's parcel and fills the header with its name and
 * publisher. A four-column grid decodes each sticker file from disk when its cell is bound. The
 * button sends the enable-pack intent with the pack's identifier, this app's provider authority
 * and the pack name. The files must already be downloaded, because a file that cannot be decoded
 * gives null and the cell shows nothing.
 */
package com.evlalor.yogaday;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

/**
 * Shows one downloaded pack (name, publisher, its stickers from files/stickers_asset/<identifier>/)
 * and offers it to WhatsApp.
 */
public class StickerDetailsActivity extends AppCompatActivity {

    StickerPack stickerPack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_details);
        // The intent must carry a StickerPack under EXTRA_STICKERPACK; without it stickerPack is
        // null and the next line throws.
        stickerPack = getIntent().getParcelableExtra(MainActivity.EXTRA_STICKERPACK);
        ((TextView) findViewById(R.id.txt_details_name)).setText(stickerPack.name);
        ((TextView) findViewById(R.id.txt_details_publisher)).setText(stickerPack.publisher);
        RecyclerView recyclerView = findViewById(R.id.recycler_stickers);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The root view of item_sticker must be an ImageView, because onBindViewHolder
                // casts itemView to one.
                return new RecyclerView.ViewHolder(LayoutInflater.from(StickerDetailsActivity.this).inflate(R.layout.item_sticker, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Example: identifier 'p1' and file 'a.webp' give
                // <filesDir>/stickers_asset/p1/a.webp, the same folder the provider opens sticker
                // files from. The bitmap is decoded on the main thread at every bind.
                File file = new File(getFilesDir() + "/stickers_asset/" + stickerPack.identifier, stickerPack.getStickers().get(position).imageFileName);
                ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            }

            @Override
            public int getItemCount() {
                return stickerPack.getStickers().size();
            }
        });
        findViewById(R.id.btn_add_to_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addStickerPackToWhatsApp();
            }
        });
    }

    private void addStickerPackToWhatsApp() {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra(MainActivity.EXTRA_STICKER_PACK_ID, stickerPack.identifier);
        intent.putExtra(MainActivity.EXTRA_STICKER_PACK_AUTHORITY, StickerContentProvider.AUTHORITY);
        intent.putExtra(MainActivity.EXTRA_STICKER_PACK_NAME, stickerPack.name);
        try {
            // Request code 200; this class does not override onActivityResult, so the result goes
            // unhandled here.
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            // Any ActivityNotFoundException means no app handles the action, and it is reported as
            // WhatsApp not being installed.
            Toast.makeText(this, "WhatsApp is not installed", Toast.LENGTH_LONG).show();
        }
    }
}
