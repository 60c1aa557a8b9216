package com.evlalor.yogaday.imagetag.MultiTouch;

/**
 * Told when the view moved by imagetag_MultiTouchListener_My is tapped.
 */
public interface imagetag_MyListener {
    void photoViewClick();
}
