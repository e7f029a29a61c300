/*
 * Supplies a RecyclerView with one ImageView per drawable resource id. Each view is built in code
 * rather than inflated, and is bound by its position in the array.
 */
package com.dorlalix.picefect2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One square image of sizePx per drawable.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.Holder> {

    private final Context context;
    private final int[] drawables;
    private final int sizePx;

    public ThumbnailAdapter(Context context, int[] drawables, int sizePx) {
        this.context = context;
        this.drawables = drawables;
        this.sizePx = sizePx;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.LayoutParams is used because the parent passed in is the RecyclerView
        // itself. CENTER_CROP fills the square and cuts off whatever extends past the shorter
        // side.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(sizePx, sizePx));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(imageView);
    }

    /**
     * Position runs from 0 to getItemCount() - 1, so it always falls inside drawables.
     */
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(drawables[position]);
    }

    @Override
    public int getItemCount() {
        return drawables.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }
}
