/*
 * Backs a Spinner of font file names. ArrayAdapter inflates or reuses each row, both for the
 * closed view and for the drop-down list. withFont then sets that row's typeface from the matching
 * asset before the row is returned.
 */
package com.dorlalix.picefect2.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Each row shows the font's name in that font, loaded from the assets folder font_en/.
 */
public class FontSpinnerAdapter extends ArrayAdapter<String> {

    public FontSpinnerAdapter(Context context, int rowLayout, String[] fontNames) {
        super(context, rowLayout, fontNames);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return withFont(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return withFont(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The row layout's root must be a TextView or the cast fails. The typeface is read from assets
     * again on every bind, so item "1.ttf" loads "font_en/1.ttf" each time it is shown.
     */
    private View withFont(View row, int position) {
        ((TextView) row).setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font_en/" + getItem(position)));
        return row;
    }
}
