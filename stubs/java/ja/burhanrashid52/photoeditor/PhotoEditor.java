// Stand-in for the photo-editor fork (ja.burhanrashid52.photoeditor): adds gradient text, a frame and stickers over the photo and saves the drawn view as PNG.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoEditor {

    private final Context context;
    private final PhotoEditorView parentView;
    private OnPhotoEditorListener listener;
    private ImageView frameView;

    private PhotoEditor(Builder builder) {
        context = builder.context;
        parentView = builder.parentView;
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener) {
        listener = onPhotoEditorListener;
    }

    // Text starts centred; the tag keeps {backgroundColor, colorIndex} for the tap that edits it.
    public void addText(Typeface typeface, String text, String firstColor, String secondColor, int backgroundColor, int colorIndex) {
        final TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        textView.setTextColor(Color.WHITE);
        textView.setOnTouchListener(new DragListener());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] values = (int[]) view.getTag();
                listener.onEditTextChangeListener(view, textView.getText().toString(), textView.getCurrentTextColor(), 0, values[0], values[1]);
            }
        });
        editText(textView, typeface, text, firstColor, secondColor, backgroundColor, colorIndex);
        // Added bare: PhotoEditor wraps each added view with a close icon and reports its removal
        // through onRemoveViewListener, while this stub never removes views and never calls the
        // remove or start/stop view-change callbacks.
        addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER), ViewType.TEXT);
    }

    // The gradient is the one imagetag_AddTextActivity.setGradient puts on its preview.
    public void editText(View view, Typeface typeface, String text, String firstColor, String secondColor, int backgroundColor, int colorIndex) {
        TextView textView = (TextView) view;
        textView.setTypeface(typeface);
        textView.getPaint().setShader(new LinearGradient(0, 0, 0, 200,
                Color.parseColor(firstColor), Color.parseColor(secondColor), Shader.TileMode.CLAMP));
        textView.setText(text);
        textView.setBackgroundColor(backgroundColor);
        textView.setTag(new int[]{backgroundColor, colorIndex});
    }

    // One frame, kept just above the photo (below every text and sticker); a new frame replaces it.
    // It takes no touches, so they reach the photo under it.
    public void addFrame(Bitmap frame) {
        if (frameView == null) {
            frameView = new ImageView(context);
            frameView.setScaleType(ImageView.ScaleType.FIT_XY);
            parentView.addView(frameView, 1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        frameView.setImageBitmap(frame);
        listener.onAddViewListener(ViewType.FRAME, parentView.getChildCount() - 1);
    }

    public void addImage(String pathOrUrl) {
        ImageView imageView = new ImageView(context);
        imageView.setOnTouchListener(new DragListener());
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, context.getResources().getDisplayMetrics());
        addView(imageView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER), ViewType.IMAGE);
        Glide.with(context).load(pathOrUrl).into(imageView);
    }

    private void addView(View view, FrameLayout.LayoutParams params, ViewType viewType) {
        parentView.addView(view, params);
        listener.onAddViewListener(viewType, parentView.getChildCount() - 1);
    }

    /**
     * Saves on the caller's thread and calls the listener before returning, where PhotoEditor's
     * own saveAsFile writes in the background and reports later; the context argument is not used
     * here.
     */
    public void saveAsFile(Context context, String imagePath, OnSaveListener onSaveListener) {
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            Bitmap bitmap = Bitmap.createBitmap(parentView.getWidth(), parentView.getHeight(), Bitmap.Config.ARGB_8888);
            parentView.draw(new Canvas(bitmap));
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG not written: " + imagePath);
            }
        } catch (Exception e) {
            onSaveListener.onFailure(e);
            return;
        }
        onSaveListener.onSuccess(imagePath);
    }

    public interface OnSaveListener {
        void onSuccess(@NonNull String imagePath);

        void onFailure(@NonNull Exception exception);
    }

    public static class Builder {
        private final Context context;
        private final PhotoEditorView parentView;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            parentView = photoEditorView;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }

    // Dragging moves the view; a touch that does not move past the touch slop is a click.
    private static class DragListener implements View.OnTouchListener {
        private float downX, downY, startX, startY;
        private boolean moved;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = view.getTranslationX();
                    startY = view.getTranslationY();
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    moved |= Math.hypot(dx, dy) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (moved) {
                        view.setTranslationX(startX + dx);
                        view.setTranslationY(startY + dy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!moved) {
                        view.performClick();
                    }
                    break;
            }
            return true;
        }
    }
}
