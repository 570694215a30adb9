/*
 * Drives DrawingBoard through MainActivity with the base class's synthetic touches and button
 * clicks, then reads the board's state: its list of Plotters, each plotter's point list and paint,
 * its scale, offset and colours. It sits in the DrawingBoard package because plotters, path,
 * pathList and paint are read directly. Stroke counts in the assertions assume the board starts
 * each test empty.
 */
package com.syrelin.whiteboardFree.DrawingBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.syrelin.whiteboardFree.BoardTestBase;
import com.syrelin.whiteboardFree.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BoardJobsTest extends BoardTestBase {

    /**
     * Throws IndexOutOfBoundsException on an empty list, so it is only called after a stroke.
     */
    private DrawingBoard.Plotter last() {
        return board.plotters.get(board.plotters.size() - 1);
    }

    @Test
    public void strokeTapAndPinch() throws InterruptedException {
        start();
        stroke(100, 100);
        assertTrue(board.isDirty());
        assertFalse(last().path.pathList.isDot());
        // A tap: a move of 4 px or less adds no point, and the one-point stroke is a dot.
        touch(board, MotionEvent.ACTION_DOWN, 50, 50);
        touch(board, MotionEvent.ACTION_MOVE, 54, 54);
        touch(board, MotionEvent.ACTION_UP, 54, 54);
        assertEquals(2, board.plotters.size());
        assertEquals(1, last().path.pathList.size());
        assertTrue(last().path.pathList.isDot());
        // A second finger at once: a pinch that doubles the fingers' distance, and no stroke.
        touch(board, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger lands right after the first; the fingers are 100√2 ≈ 141 px apart, and
        // the next move puts them 200√2 ≈ 283 px apart, a ratio of 2.
        touch(board, MotionEvent.ACTION_POINTER_DOWN, 100, 100, 200, 200);
        touch(board, MotionEvent.ACTION_MOVE, 50, 50, 250, 250);
        // Repeating the move checks that the scale is taken against the pinch start: a zoom that
        // compounded would reach 4.
        touch(board, MotionEvent.ACTION_MOVE, 50, 50, 250, 250);
        assertEquals(2f, board.getScaleX(), 0.01f); // the zoom follows the fingers and does not grow
        // The fingers move 10 px together and rest: the board moves 10 px with them and stays.
        touch(board, MotionEvent.ACTION_MOVE, 60, 60, 260, 260);
        touch(board, MotionEvent.ACTION_MOVE, 60, 60, 260, 260);
        // The fingers' midpoint moves from (150, 150) to (160, 160).
        assertEquals(10f, board.getX(), 0.01f);
        touch(board, MotionEvent.ACTION_POINTER_UP, 60, 60, 260, 260);
        touch(board, MotionEvent.ACTION_UP, 60, 60);
        assertEquals(2, board.plotters.size());
        assertEquals(2f, board.getScaleX(), 0.01f);
        // A second finger 200 ms late is no pinch: the first finger's stroke goes on.
        touch(board, MotionEvent.ACTION_DOWN, 100, 100);
        Thread.sleep(200); // the helper reads the wall clock
        touch(board, MotionEvent.ACTION_POINTER_DOWN, 100, 100, 200, 200);
        touch(board, MotionEvent.ACTION_MOVE, 150, 150, 250, 250);
        touch(board, MotionEvent.ACTION_UP, 150, 150);
        // The late finger's stroke is the third plotter, and the zoom stays at 2.
        assertEquals(3, board.plotters.size());
        assertEquals(2f, board.getScaleX(), 0.01f);
    }

    @Test
    public void strokesKeepPointsPaintAndDotsAcrossARestart() {
        start();
        stroke(100, 100);
        // The eraser dot after this is a DOWN and an UP at one point with no move.
        click(R.id.btn_erase);
        touch(board, MotionEvent.ACTION_DOWN, 50, 50);
        touch(board, MotionEvent.ACTION_UP, 50, 50);
        restart();
        assertEquals(2, board.plotters.size());
        assertEquals(9, board.plotters.get(0).path.pathList.size());
        assertFalse(board.plotters.get(0).path.pathList.isDot());
        assertTrue(last().path.pathList.isDot());
        // After the restart the dot still carries the eraser's paint, not the pen's.
        assertEquals(Integer.MIN_VALUE, last().paint.getColor());
        assertEquals(62f, last().paint.getStrokeWidth(), 0);
    }

    @Test
    public void undoRemovesTheLastStroke() {
        start();
        stroke(10, 10);
        stroke(100, 100);
        click(R.id.btn_undo);
        assertEquals(1, board.plotters.size());
        // The second undo empties the board; the third runs on an empty board and must leave it
        // clean without throwing.
        click(R.id.btn_undo);
        click(R.id.btn_undo);
        assertFalse(board.isDirty());
    }

    @Test
    public void penWidthEraserAndBackToPen() {
        start();
        View frame = activity.findViewById(R.id.fl_useroptions);
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        click(R.id.btn_pen);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // The width is checked only after onStopTrackingTouch, which the test calls by hand
        // because setProgress does not raise it.
        seekBar.setProgress(9);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(20f, board.getStrokeWidth(), 0);
        assertEquals(View.GONE, frame.getVisibility());
        // Kept to check that the pen comes back with its own colour after the eraser.
        int penColour = board.getPaintColor();

        click(R.id.btn_erase);
        assertEquals(Integer.MIN_VALUE, board.getPaintColor());
        assertEquals(62f, board.getStrokeWidth(), 0);
        click(R.id.btn_pen); // the frame is open: this tap only closes it
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(Integer.MIN_VALUE, board.getPaintColor());
        // The second tap switches to the pen, restoring its colour and width 20.
        click(R.id.btn_pen);
        assertEquals(penColour, board.getPaintColor());
        assertEquals(20f, board.getStrokeWidth(), 0);
    }

    @Test
    public void pickedPenColourEndsTheEraser() {
        start();
        click(R.id.btn_erase);
        // Picking a pen colour while erasing returns to the pen: width 6, not the eraser's 62.
        pickColour(R.id.btn_colorPicker, "#F44336");
        stroke(10, 10);
        assertEquals(Color.parseColor("#F44336"), last().paint.getColor());
        assertEquals(6f, last().paint.getStrokeWidth(), 0);
    }

    @Test
    public void eraserStrokesFollowTheBackgroundColour() {
        start();
        click(R.id.btn_erase);
        stroke(10, 10);
        pickColour(R.id.btn_backgroundColor, "#2196F3");
        assertEquals(Color.parseColor("#2196F3"), board.getBackgroundColor());
        List<Integer> drawn = new ArrayList<>();
        // The Canvas subclass records the colour of each drawPath call instead of drawing;
        // drawn.get(0) assumes the eraser stroke is the first path drawn.
        board.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, android.graphics.Paint paint) {
                drawn.add(paint.getColor());
            }
        });
        assertEquals(Color.parseColor("#2196F3"), (int) drawn.get(0));
    }

    @Test
    public void discardAsksFirst() {
        start();
        stroke(10, 10);
        // A background bitmap lets the test see that discarding also clears it.
        board.setImageBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        click(R.id.btn_discard);
        // button2 is negative: the board keeps its stroke.
        press(latestDialog(), android.R.id.button2);
        assertTrue(board.isDirty());
        click(R.id.btn_discard);
        press(latestDialog(), android.R.id.button1);
        assertFalse(board.isDirty());
        // The drawable stays a BitmapDrawable, but its bitmap is null after the discard.
        assertNull(((BitmapDrawable) board.getDrawable()).getBitmap());
    }
}
