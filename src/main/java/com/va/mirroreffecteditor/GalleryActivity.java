/*
 * Lists every .jpg, .jpeg and .png under the public DCIM and Pictures folders, subfolders
 * included, and shows them in a three-column grid. onCreate opens one stream per file for the
 * adapter and keeps the matching File in pictures, so a grid position maps to its file. A tap
 * hands that file over through share.BG_GALLERY before starting CropActivity, then closes the
 * grid. A subclass changes the source by overriding findPictures().
 */
package com.va.mirroreffecteditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.va.mirroreffecteditor.Adapter.RecyclerViewAdapter;
import com.va.mirroreffecteditor.Share.share;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A grid of the pictures in the device's DCIM and Pictures folders. A tap crops that picture,
 * and the crop screen returns to whoever opened the gallery.
 */
public class GalleryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Kept parallel to the adapter's streams: a file is added only after its stream opened, so
     * index i of both lists is the same picture.
     */
    private final List<File> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        ArrayList<InputStream> streams = new ArrayList<>();
        for (File picture : findPictures()) {
            try {
                streams.add(new FileInputStream(picture));
                pictures.add(picture);
            } catch (FileNotFoundException e) {
                // A file that cannot be opened is left out of both lists, which keeps their
                // indexes aligned.
                e.printStackTrace();
            }
        }
        RecyclerView rv_grid = findViewById(R.id.rv_grid);
        rv_grid.setLayoutManager(new GridLayoutManager(this, 3));
        rv_grid.setAdapter(new RecyclerViewAdapter(this, streams, this));
    }

    /**
     * DCIM's pictures come first, then those under Pictures, each in the order collect gives.
     */
    protected List<File> findPictures() {
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found);
        return found;
    }

    /**
     * Depth-first walk: a subfolder's pictures are added at the point where that subfolder sorts
     * among its siblings.
     */
    private static void collect(File dir, List<File> found) {
        File[] files = dir.listFiles();
        // listFiles() gives null when dir is missing or cannot be read, so such a folder adds
        // nothing.
        if (files == null) {
            return;
        }
        // Files compare by path, so IMG_1.jpg comes before IMG_2.jpg in the same folder.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, found);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
                found.add(file);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes pictures, which holds the files whose streams went to the adapter in
        // the same order.
        share.BG_GALLERY = Uri.fromFile(pictures.get(position));
        startActivity(new Intent(this, CropActivity.class));
        finish();
    }
}
