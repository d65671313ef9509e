/*
 * Shows a horizontal strip of thumbnail bitmaps taken from the shared static list
 * share.menu_bitmaps and frames the one at share.photos_position_bg with a black border. The
 * adapter keeps no copy of the bitmaps, so that list must be filled before binding, and the
 * adapter must be notified when the list or the selected index changes. Taps on a thumbnail go
 * straight to the AdapterView.OnItemClickListener given to the constructor, with the tapped
 * position. Each position gets its own view type, and every holder is marked non-recyclable.
 */
package com.va.mirroreffecteditor.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.va.mirroreffecteditor.R;
import com.va.mirroreffecteditor.Share.share;

import java.io.InputStream;
import java.util.ArrayList;

import org.wysaid.view.ImageGLSurfaceView;

public class FooterRecyclerViewAdapter extends RecyclerView.Adapter<FooterRecyclerViewAdapter.ViewHolder> {

    ArrayList<InputStream> SubjectValues;
    Context context;
    ViewHolder viewHolder1;
    TextView textView;
    View view1;
    ImageGLSurfaceView img_menu_filter1;
    int position1 = 0;
    private AdapterView.OnItemClickListener onItemClickListener;

    public FooterRecyclerViewAdapter(Context context1, ImageGLSurfaceView img_menu_filter, AdapterView.OnItemClickListener onItemClickListener1) {

        context = context1;
        onItemClickListener = onItemClickListener1;
        img_menu_filter1 = img_menu_filter;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view1 = LayoutInflater.from(context).inflate(R.layout.background_row, parent, false);

        viewHolder1 = new ViewHolder(view1);

        return viewHolder1;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Once bound, this holder is not returned to the recycled pool, so the bitmap and border
        // set here stay with this position's view.
        holder.setIsRecyclable(false);

        position1 = position;

            // The index is always below the list size, because getItemCount returns that size.
            holder.iv_bg.setImageBitmap(share.menu_bitmaps.get(position));



            // Both branches set a background, so a rebind after the selection changes always
            // replaces the old frame; with photos_position_bg = 2, only item 2 gets the black
            // border.
            if (position == share.photos_position_bg) {
                holder.iv_bg.setBackgroundResource(R.drawable.rectangle_border_black);
            } else {
                holder.iv_bg.setBackgroundResource(R.drawable.rectangle_border);
            }

    }

    @Override
    public int getItemCount() {

        // The count is read from the shared list on each call.
        return share.menu_bitmaps.size();
    }

    // Every position gets its own view type
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the thumbnail view and turns taps on it into item-click callbacks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iv_bg;
        public ImageGLSurfaceView iv_gleffect;

        public ViewHolder(View v) {

            super(v);

            iv_bg =  v.findViewById(R.id.iv_bg);
            iv_bg.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The parent argument is always null, so the listener must not use it; the view id is
            // passed as the row id.
            onItemClickListener.onItemClick(null, view, getAdapterPosition(), view.getId());
        }
    }
}
