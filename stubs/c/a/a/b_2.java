/*
 * Stand-in for the colour picker dialog library that the app was built with, which no registry
 * here serves. A dialog with a title and one swatch per colour: tapping a swatch reports its
 * position and colour and closes the dialog, cancelling it reports a().
 */
package c.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;

public class b_2 {

    /** Listener: b(position, colour) for a picked swatch, a() when the dialog is cancelled. */
    public interface d {
        void b(int position, int color);

        void a();
    }

    private final Activity activity;
    private ArrayList<String> colors = new ArrayList<>();
    private boolean round;
    private String title;
    private d listener;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    /** The colours, as "#RRGGBB" strings. */
    public b_2 i(ArrayList<String> colors) {
        this.colors = colors;
        return this;
    }

    /** Round swatches instead of square ones. */
    public b_2 k(boolean round) {
        this.round = round;
        return this;
    }

    public b_2 l(String title) {
        this.title = title;
        return this;
    }

    public b_2 j(d listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the dialog. */
    public void m() {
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
                if (listener != null) listener.b(index, color);
            });
        }
        dialog.setOnCancelListener(di -> {
            if (listener != null) listener.a();
        });
        dialog.show();
    }
}
