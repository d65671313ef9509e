/*
 * Shows the newest saved picture full screen. It asks MyPhotosActivity.savedImages() for the save
 * folder's files, which come sorted newest first, and decodes only the first one; with no saved
 * files the view stays empty.
 */
package com.va.mirroreffecteditor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

/**
 * Shows the picture just saved, the newest in the save folder, full screen.
 */
public class FullScreenImageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_image);
        List<File> saved = MyPhotosActivity.savedImages();
        // A missing or empty save folder gives an empty list, so get(0) is only reached when a
        // file exists.
        if (!saved.isEmpty()) {
            ImageView iv_full = findViewById(R.id.iv_full);
            iv_full.setImageBitmap(BitmapFactory.decodeFile(saved.get(0).getPath()));
        }
    }
}
