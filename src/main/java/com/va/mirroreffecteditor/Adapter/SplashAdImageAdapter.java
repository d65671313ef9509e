/*
 * Shows ad tiles, each with an app name, a thumbnail loaded by Picasso and a tap target that opens
 * the app's link. Row height comes from the stored "item_size" preference, or from 20% of the
 * display height when that value is 0. The thumbnail is loaded normally when NetworkManager
 * reports a connection, and only from cache otherwise. The progress bar is hidden and the name is
 * shown only after a thumbnail loads. Holders are marked non-recyclable, so each tile's load
 * callback and click listener stay with its own view.
 */
package com.va.mirroreffecteditor.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.va.mirroreffecteditor.R;
import com.va.mirroreffecteditor.Share.NetworkManager;
import com.va.mirroreffecteditor.Share.SharedPrefs;
import com.va.mirroreffecteditor.model.AdModel;

import java.util.ArrayList;
import java.util.List;

public class SplashAdImageAdapter extends RecyclerView.Adapter<SplashAdImageAdapter.ViewHolder> {
    List<AdModel> al_ad_item = new ArrayList<>();

    Context context;

    int screen_width, screen_height;

    public SplashAdImageAdapter(Context context, List<AdModel> list_data) {
        this.context = context;
        this.al_ad_item = list_data;
    }

    @Override
    public SplashAdImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_row_ad_data, parent, false);
        return new SplashAdImageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.setIsRecyclable(false);

        // A stored value of 0 selects the screen-based fallback height below.
        int heightcount = SharedPrefs.getInt(context, "item_size");

        if (heightcount == 0) {
            {
                // For example, a display 1920 pixels tall gives rows of 384 pixels.
                int ht = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.2);
                holder.itemView.getLayoutParams().height = ht;

            }

        } else {
            // A non-zero stored value is used directly as the row height in pixels.
            holder.itemView.getLayoutParams().height = heightcount;

        }

        holder.tv_app_name.setText(al_ad_item.get(position).getName());

        // When offline, NetworkPolicy.OFFLINE makes Picasso read only its caches, so a thumbnail
        // never fetched before fails to load.
        if (NetworkManager.isInternetConnected(context)) {
            Picasso.with(context).load(al_ad_item.get(position).getThumb_image()).into(holder.iv_ad_image, new Callback() {

                @Override
                public void onSuccess() {
                    // Runs only on a successful load.
                    holder.progressBar.setVisibility(View.GONE);
                    holder.tv_app_name.setVisibility(View.VISIBLE);

                }

                @Override
                public void onError() {

                }
            });
        } else {

            Picasso.with(context)
                    .load(al_ad_item.get(position).getThumb_image())
                    .networkPolicy(NetworkPolicy.OFFLINE).into(holder.iv_ad_image, new Callback() {

                @Override
                public void onSuccess() {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.tv_app_name.setVisibility(View.VISIBLE);

                }

                @Override
                public void onError() {

                }
            });

        }

        // The listener captures this bind's position; because the holder is not recycled, the
        // position stays tied to this tile.
        holder.iv_ad_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the link with ACTION_VIEW; with no activity that can handle the URI, the
                // tap does nothing.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(al_ad_item.get(position).getApp_link())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });



    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor.
        return this.al_ad_item.size();
    }

    /**
     * Holds the thumbnail, its progress bar and the app-name label for one tile.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_ad_image;
        ProgressBar progressBar;
        TextView tv_app_name;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_ad_image = itemView.findViewById(R.id.iv_ad_image);
            progressBar = itemView.findViewById(R.id.progressBar);
            tv_app_name = itemView.findViewById(R.id.tv_app_name);

        }
    }
}
