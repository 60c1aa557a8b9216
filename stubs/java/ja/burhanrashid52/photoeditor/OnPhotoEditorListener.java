// Stand-in for the photo-editor fork (ja.burhanrashid52.photoeditor): the editor's callbacks (a tap on added text, added views).
package ja.burhanrashid52.photoeditor;

import android.view.View;

public interface OnPhotoEditorListener {

    void onEditTextChangeListener(View rootView, String text, int colorRowIndex, int txtFonts, int textType, int colorIndex);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(int numberOfAddedViews);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);

    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);
}
