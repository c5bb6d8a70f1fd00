/*
 * Callbacks from a DraggableFloatLayout: a tap, which receives the view, and the end of a touch.
 */
package com.fenterex;

public interface DragListener {
    void onTap(DraggableFloatLayout view);

    void onRelease();
}
