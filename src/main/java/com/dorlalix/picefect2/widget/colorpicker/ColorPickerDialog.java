/*
 * Builds a dialog with no title whose content is a four-column grid of twelve swatches, giving
 * three rows. A tap calls the listener with that swatch's colour and only then dismisses the
 * dialog, so the listener runs while the dialog is still showing.
 */
package com.dorlalix.picefect2.widget.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * A grid of colour swatches with the initial colour marked; a tap reports the colour and closes
 * the dialog.
 */
public class ColorPickerDialog extends Dialog {

    private static final int[] COLORS = {
            Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
            Color.CYAN, Color.MAGENTA, Color.GRAY, 0xFFFF9800, 0xFF795548, 0xFF9C27B0
    };

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 48 dp to pixels: at density 2 each swatch is 96 px square. The margins set
        // below are raw pixels, not dp.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        grid.setBackgroundColor(Color.LTGRAY);
        for (final int color : COLORS) {
            TextView swatch = new TextView(context);
            swatch.setBackgroundColor(color);
            swatch.setGravity(Gravity.CENTER);
            // Only an exact ARGB match gets the mark, so an initial colour outside the table marks
            // no swatch.
            if (color == initialColor) {
                swatch.setText("\u2713");
                // This is weighted brightness times 1000. Yellow gives 255*299 + 255*587 = 225930,
                // which is above 128000, so the mark is black; blue gives 255*114 = 29070, so the
                // mark is white.
                swatch.setTextColor(Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000 ? Color.BLACK : Color.WHITE);
            }
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorSelected(color);
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(4, 4, 4, 4);
            grid.addView(swatch, params);
        }
        setContentView(grid);
    }
}
