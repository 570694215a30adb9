/*
 * Stand-in for the colour picker dialog library's ColorPicker, which no registry here serves. A
 * dialog with a title and one swatch per colour: tapping a swatch reports its position and colour
 * and closes the dialog, cancelling it reports onCancel().
 */
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;

public class ColorPicker {

    /**
     * Listener: onChooseColor(position, colour) for a picked swatch, onCancel() when the dialog is
     * cancelled.
     */
    public interface OnChooseColorListener {
        void onChooseColor(int position, int color);

        void onCancel();
    }

    private final Activity activity;
    private ArrayList<String> colors = new ArrayList<>();
    private boolean round;
    private String title;
    private OnChooseColorListener listener;

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    /** The colours, as "#RRGGBB" strings. */
    public ColorPicker setColors(ArrayList<String> colors) {
        this.colors = colors;
        return this;
    }

    /** Round swatches instead of square ones. */
    public ColorPicker setRoundColorButton(boolean round) {
        this.round = round;
        return this;
    }

    public ColorPicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the dialog. */
    public void show() {
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(5);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(grid).create();
        for (int position = 0; position < colors.size(); position++) {
            final int index = position;
            final int color = Color.parseColor(colors.get(position));
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            shape.setColor(color);
            shape.setStroke(2, Color.GRAY);
            View swatch = new View(activity);
            swatch.setBackground(shape);
            swatch.setTag(colors.get(position));
            swatch.setContentDescription(colors.get(position));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 6, size / 6, size / 6, size / 6);
            grid.addView(swatch, params);
            swatch.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onChooseColor(index, color);
            });
        }
        dialog.setOnCancelListener(di -> {
            if (listener != null) listener.onCancel();
        });
        dialog.show();
    }
}
