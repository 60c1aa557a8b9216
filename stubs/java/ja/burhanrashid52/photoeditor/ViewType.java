// Stand-in for the photo-editor fork (ja.burhanrashid52.photoeditor): the kinds of views the editor adds.
package ja.burhanrashid52.photoeditor;

public enum ViewType {
    TEXT,
    IMAGE,
    FRAME
}
