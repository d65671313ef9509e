/*
 * Builds the layout chooser from the asset folder mirror_list: one thumbnail stream per file,
 * opened in index order and shown in a three-column grid. A tap starts DrawActivity with the
 * tapped index as a string extra, with CLEAR_TOP set, and closes the chooser.
 */
package com.va.mirroreffecteditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.va.mirroreffecteditor.Adapter.RecyclerViewAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The mirror layouts to choose from, one thumbnail per position; a tap opens a new editor at
 * that position.
 */
public class mirrorListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        ArrayList<InputStream> thumbs = new ArrayList<>();
        try {
            // Only the file count is read: n files means mirror_0.png through mirror_(n-1).png are
            // opened, so grid position i is layout i.
            int count = getAssets().list("mirror_list").length;
            for (int i = 0; i < count; i++) {
                thumbs.add(getAssets().open("mirror_list/mirror_" + i + ".png"));
            }
        } catch (IOException e) {
            // A failure to list or to open stops the loop; the thumbnails opened before it are
            // still shown.
            e.printStackTrace();
        }
        RecyclerView rv_grid = findViewById(R.id.rv_grid);
        rv_grid.setLayoutManager(new GridLayoutManager(this, 3));
        rv_grid.setAdapter(new RecyclerViewAdapter(this, thumbs, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mirrorListActivity.this, DrawActivity.class);
                intent.putExtra("position", String.valueOf(position));
                // With CLEAR_TOP, if an editor is already in the task, the activities above it are
                // closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }));
    }
}
