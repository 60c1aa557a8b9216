/*
 * A FrameLayout that hosts text views the user can move by touch. AddDraggableView places a view
 * at given margins and attaches one shared touch listener. That listener rewrites the view's top
 * and left margins as the finger moves, so the view follows it.
 */
package com.evlalor.yogaday.imagetag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class imagetag_DragDropView extends FrameLayout {
    public imagetag_DragDropView(Context context) {
        super(context);
    }

    public imagetag_DragDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public imagetag_DragDropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shared by every added view; it casts to FrameLayout.LayoutParams, which AddDraggableView
     * sets. Returning true consumes the gesture, so the view keeps receiving MOVE and UP events.
     */
    private View.OnTouchListener OnTouchToDrag = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Replaces the size given at add time with the current measured size before
                    // the drag starts.
                    params.height = view.getHeight();
                    params.width = view.getWidth();
                    view.setLayoutParams(params);
                    break;
                case MotionEvent.ACTION_UP:
                    params.height = view.getHeight();
                    params.width = view.getWidth();
                    // Puts the view's bottom edge at the finger and centres it horizontally; a raw
                    // touch at (300, 500) on a 100x40 view gives leftMargin 250 and topMargin 460.
                    // Raw coordinates are screen-relative, and the container's own screen offset
                    // is not subtracted.
                    params.topMargin = (int)event.getRawY() - view.getHeight();
                    params.leftMargin = (int)event.getRawX() - (view.getWidth() / 2);
                    view.setLayoutParams(params);
                    break;
                case MotionEvent.ACTION_MOVE:
                    params.topMargin = (int)event.getRawY() - view.getHeight();
                    params.leftMargin = (int)event.getRawX() - (view.getWidth()/2);
                    view.setLayoutParams(params);
                    break;
            }
            return true;
        }
    };

    public  void AddDraggableView(View view, int left, int top , int width, int height)
    {

        android.widget.FrameLayout.LayoutParams params =
                new android.widget.FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.TOP;
        params.leftMargin=left;
        params.topMargin=top;
        // Only TextView instances are configured and added; any other view is ignored without
        // error.
        if(view instanceof TextView){
            view.setLayoutParams(params);
            view.setOnTouchListener(OnTouchToDrag);
            this.addView(view);
        }
    }
}
