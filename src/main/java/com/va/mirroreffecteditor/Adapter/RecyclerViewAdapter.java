/*
 * Shows effect thumbnails decoded from a list of InputStreams, one tile per stream. Before a
 * stream is decoded it is made markable and marked at its start, then reset after decoding, so the
 * same stream can be read again on later binds. Each holder sizes its round and square image views
 * from share.height and share.width. Taps on either view go to the given item-click listener with
 * the tile's position.
 */
package com.va.mirroreffecteditor.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.va.mirroreffecteditor.R;
import com.va.mirroreffecteditor.Share.share;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    ArrayList<InputStream> SubjectValues;
    Context context;
    ViewHolder viewHolder1;
    TextView textView;
    View view1;
    private AdapterView.OnItemClickListener onItemClickListener;

    public RecyclerViewAdapter(Context context1, ArrayList<InputStream> SubjectValues1, AdapterView.OnItemClickListener onItemClickListener1) {

        SubjectValues = SubjectValues1;
        context = context1;
        onItemClickListener = onItemClickListener1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view1 = LayoutInflater.from(context).inflate(R.layout.recyclerview_items, parent, false);

        viewHolder1 = new ViewHolder(view1);

        return viewHolder1;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Decodes the stream at this position on every bind, with no source name. The stream is
        // reset after each decode, so a tile bound again after scrolling decodes it once more.
        InputStream stream = SubjectValues.get(position);
        // A stream that cannot mark is wrapped in a BufferedInputStream, and the wrapper replaces
        // it in the list, so later binds reuse the wrapper and its buffered bytes instead of
        // wrapping the half-read original.
        if (!stream.markSupported()) {
            SubjectValues.set(position, stream = new BufferedInputStream(stream));
        }
        // A read limit of Integer.MAX_VALUE keeps the mark valid however many bytes decoding
        // consumes; the buffered wrapper can then grow to hold the whole stream in memory.
        stream.mark(Integer.MAX_VALUE);
        Drawable d = Drawable.createFromStream(stream, null);
        try {
            // If reset fails, the error is only logged, and the next bind reads from wherever this
            // decode stopped.
            stream.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.iv_effect.setImageDrawable(d);
    }

    @Override
    public int getItemCount() {

        // One tile per stream; the list's size is the item count.
        return SubjectValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RoundedImageView imageView_round;
        public ImageView iv_effect;

        public ViewHolder(View v) {

            super(v);

            imageView_round = v.findViewById(R.id.imageView_round);
            iv_effect = v.findViewById(R.id.iv_effect);

            // Both sizes are in pixels, computed when the holder is built: with share.height =
            // 2000 the round view is 400 x 400, and with share.width = 1080 the effect view is 367
            // x 367 (367.2 truncated).
            imageView_round.getLayoutParams().height = (int) (share.height * 0.2);
            imageView_round.getLayoutParams().width = (int) (share.height * 0.2);

            iv_effect.getLayoutParams().height = (int) (share.width * 0.34);
            iv_effect.getLayoutParams().width = (int) (share.width * 0.34);

            imageView_round.setOnClickListener(this);
            iv_effect.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The parent is passed as null and the clicked view's id as the row id, so either
            // image can be told apart by id.
            onItemClickListener.onItemClick(null, view, getAdapterPosition(), view.getId());
        }
    }
}
