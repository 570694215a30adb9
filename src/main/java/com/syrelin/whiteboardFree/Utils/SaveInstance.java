package com.syrelin.whiteboardFree.Utils;

import com.syrelin.whiteboardFree.DrawingBoard.DrawingBoard;

import java.io.Serializable;

/**
 * Serializable so the whole snapshot can be written out; each field's type must be serializable
 * too.
 */
public class SaveInstance implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Store the saved state of the DrawingBoard.
     */
    public DrawingBoard.SaveDrawingBoard drawingBoard;

    /**
     * Store the newly captured Camera Image path.
     */
    public String cameraFileStore;

    /**
     * Store the current Screen Orientation value
     */
    public int orientation;
}
