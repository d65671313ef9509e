/*
 * Lists font previews, each showing "Hello" in a typeface loaded from an asset named after the
 * row's lowercased font name plus ".ttf". Tapping a row stores the lowercased name from font_array
 * in share.FONT_EFFECT and applies the same typeface to the supplied EditText. Preview fonts come
 * from the model list, while tap fonts come from font_array at the same position, so font_array
 * must be at least as long as the list.
 */
package com.va.mirroreffecteditor.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.va.mirroreffecteditor.R;
import com.va.mirroreffecteditor.Share.share;
import com.va.mirroreffecteditor.model.GridViewModel;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter
        extends RecyclerView.Adapter<GridViewAdapter.MyViewHolder> {
    List<GridViewModel> list = new ArrayList<>();
    Context context;
    AdapterView.OnItemClickListener clickListener;
    EditText et_text;
    String[] font_array;


    public GridViewAdapter(Context context, List<GridViewModel> horizontalList, String[] font_array,EditText et_text) {
        this.context = context;
        this.list = horizontalList;
        this.et_text = et_text;
        this.font_array = font_array;



    }

    @Override
    public GridViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.font_item, parent, false);

        return new GridViewAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final GridViewAdapter.MyViewHolder holder, final int position) {

        // The shared field is overwritten on every bind, so after scrolling it holds whichever row
        // was bound last; the line below reads it to pick the preview font.
        share.FONT_STYLE = list.get(position).getFont_name();




        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, "MyFont" at this position becomes "myfont", and the asset loaded is
                // "myfont.ttf".
                share.FONT_EFFECT =font_array[position].toLowerCase();

                // A font file missing from assets makes createFromAsset throw at tap time.
                Typeface type = Typeface.createFromAsset(context.getAssets(),font_array[position].toLowerCase() + ".ttf");
                et_text.setTypeface(type);

            }
        });
        // The typeface is loaded from assets again on each bind; nothing caches it.
        Typeface type = Typeface.createFromAsset(context.getAssets(), share.FONT_STYLE.toLowerCase() + ".ttf");
        holder.font_name.setText("Hello");
        holder.font_name.setTypeface(type);



    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the text view that shows the font preview.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView font_name;


        public MyViewHolder(View view) {
            super(view);
            font_name =  view.findViewById(R.id.tv_font_name);

        }
    }
}
