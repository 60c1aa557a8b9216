package com.evlalor.yogaday.imagetag.stickers;

import android.content.Context;

import com.evlalor.yogaday.task.GetStickers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the editor's sticker list and, on success, stores it as the file "sticker_packs_editor"
 * in the app's files folder (read by imagetag_StickerBSFragment) before the callbacks run on the
 * main thread. A failure leaves the stored file as it was.
 */
public class imagetag_GetStickers extends GetStickers {

    public static final String FILE_NAME = "sticker_packs_editor";

    public interface Callbacks extends GetStickers.Callbacks {
    }

    public imagetag_GetStickers(Context context, Callbacks callbacks, String url) {
        super(context, callbacks, url);
    }

    @Override
    protected String doInBackground(Void... voids) {
        String response = super.doInBackground(voids);
        if (response != null) {
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
                out.write(response.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return response;
    }
}
