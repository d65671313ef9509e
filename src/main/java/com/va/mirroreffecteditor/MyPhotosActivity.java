package com.va.mirroreffecteditor;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.va.mirroreffecteditor.Share.share;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A grid of the pictures the editor saved, newest first.
 */
public class MyPhotosActivity extends GalleryActivity {

    /**
     * The saved pictures, newest first: their names are the save time, yyyyMMdd_HHmmss.
     */
    static List<File> savedImages() {
        File[] files = new File(Environment.getExternalStorageDirectory(), share.folder_name + File.separator + "Images").listFiles();
        List<File> saved = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(saved, Collections.<File>reverseOrder());
        return saved;
    }

    @Override
    protected List<File> findPictures() {
        return savedImages();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
