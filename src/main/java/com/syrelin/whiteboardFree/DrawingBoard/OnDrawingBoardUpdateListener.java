package com.syrelin.whiteboardFree.DrawingBoard;

/**
 * On Drawing Update Listener
 */
public interface OnDrawingBoardUpdateListener {
    /**
     * Called at the start of every touch event, before the board handles it.
     */
    public void onUpdate();
}
