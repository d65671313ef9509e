/*
 * Routes the chosen picture to CropActivity by one of two paths. The camera button goes through
 * ImagePicker, whose result comes back in onActivityResult; the gallery button opens
 * GalleryActivity, which starts the crop screen itself. Both paths first need storage and camera
 * permission, and both set share.SPLASH_GALLERY_FLAG before leaving this screen.
 */
package com.va.mirroreffecteditor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mvc.imagepicker.ImagePicker;
import com.va.mirroreffecteditor.Share.share;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu that Start opens: take a picture with the camera or pick one from the gallery, then
 * crop it for the mirror editor.
 */
public class Splash_MenuActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code sent with the permission request; once the user grants, a new tap is what opens
     * the picker or the gallery.
     */
    private static final int STORAGE_PERMISSION_CODE = 23;
    private View btn_camera, btn_gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_menu);
        btn_camera = findViewById(R.id.btn_camera);
        btn_gallery = findViewById(R.id.btn_gallery);
        btn_camera.setOnClickListener(this);
        btn_gallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both need storage and camera; the missing ones are requested and nothing opens.
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Gathers only the permissions not yet granted; with storage granted and camera denied,
        // for example, only CAMERA is requested.
        for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]), STORAGE_PERMISSION_CODE);
            return;
        }
        share.SPLASH_GALLERY_FLAG = true;
        // Any other view carrying this listener, here only btn_gallery, opens the gallery.
        if (v == btn_camera) {
            ImagePicker.pickImage(this, "Select your image:");
        } else {
            startActivity(new Intent(this, GalleryActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Uri, when the picker yields no image for this result, starts nothing.
        Uri captureUri = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
        if (captureUri != null) {
            // Hands the picture over through share.BG_GALLERY, the same field GalleryActivity sets
            // before it starts CropActivity.
            share.BG_GALLERY = captureUri;
            startActivity(new Intent(this, CropActivity.class));
        }
    }
}
