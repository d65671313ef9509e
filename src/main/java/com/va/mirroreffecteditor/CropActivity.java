/*
 * Lets the user crop the image whose source is held in share.BG_GALLERY. onCreate stores the
 * screen size in share, wires the toolbar back button, finds the views, requests a banner ad and
 * then loads the image with Glide into the crop view behind a blocking progress dialog. The public
 * methods that take a View act on the crop view: rotationImage turns it, resetImage resets the
 * selection and cropImage finishes the job. Cropping writes the result into share's shared bitmap
 * fields and empties share.menu_bitmaps. It then opens DrawActivity when share.SPLASH_GALLERY_FLAG
 * is set, and otherwise just closes the screen.
 */
package com.va.mirroreffecteditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.va.mirroreffecteditor.Share.share;

import java.io.ByteArrayOutputStream;

public class CropActivity extends AppCompatActivity {
    private static final String TAG = CropActivity.class.getSimpleName();
    private CropImageView cropImageView;
    AdView adView;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Loading dialog created in initViewAction and dismissed in onDestroy; both Glide callbacks
     * cancel it.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The screen size goes into share's static fields so other screens can read it; it is the
        // default display's width and height in pixels.
        share.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        share.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Order matters: initView must run before loadAdsBanner and initViewAction, because both
        // use the adView and cropImageView it looks up.
        setToolbar();
        initView();
        loadAdsBanner();
        initViewAction();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        TextView tv_back = toolbar.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with the same left-in, right-out slide that onBackPressed uses.
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        setSupportActionBar(toolbar);
    }

    private void initView() {
        adView = findViewById(R.id.adView);
        cropImageView = findViewById(R.id.cropImageView);
    }

    private void loadAdsBanner() {
        try {
            // The emulator and a set of device ids are registered as test devices, so those
            // devices receive test ads. Any exception from building or loading the request is only
            // printed.
            AdRequest adRequest= new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("67E693388A17BF5027B367B6B9B8C2E7")
                    .addTestDevice("030DCAEF076518BED9A962B9C6FFDA98")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("7D0FE61A94818954928E504866261BC6")
                    .addTestDevice("E6C82E6898234DC1518EEB1FC50852DC")
                    .addTestDevice("863720D59FC2DA4886A4F26824FBE919")
                    .addTestDevice("EC88B748898B3126FCA0D8D8A0AC403F")
                    .addTestDevice("790037035108AEA31323422EBA149D03")
                    .addTestDevice("3A6B57F66DDB58BA43D3ABB614F9A19B")
                    .addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99")
                    .addTestDevice("65ACE8360C281B942F7053827A8E4BEC")
                    .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                    .addTestDevice("6946A8EDD22389CDAAF26E3F0ED2FF6E")
                    .addTestDevice("F2C5DB26D75196EF0A5159731D9F7BE4")
                    .addTestDevice("AE3734D8E4809EDA8390EC4C83C165DE")
                    .build();

            adView.loadAd(adRequest);

            // The banner is hidden when no ad can be loaded and shown once one loads; the other
            // callbacks only call the base behaviour.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

               @Override
               public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

        } catch (Exception e) {
         e.printStackTrace();
        }
    }

    private void initViewAction() {
        try {
            Log.e("TAG", "Image :" + share.BG_GALLERY);
            // The spinner is modal and cannot be cancelled by the user, so the screen stays
            // blocked until Glide reports success or failure.
            pd = ProgressDialog.show(this, "", "Loading...", true, false);
            pd.show();
            // The image is loaded as a Bitmap with both disk and memory caches bypassed, so no
            // earlier cached copy is reused, and it is scaled to 300 by 300 pixels.
            Glide.with(this)
                    .load(share.BG_GALLERY)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .override(300, 300)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            cropImageView.invalidate();
                            cropImageView.setImageBitmap(null);
                            cropImageView.setImageBitmap(resource);
                            pd.cancel();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // On failure only the dialog closes; the crop view keeps whatever it
                            // showed before.
                            pd.cancel();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances the rotation a quarter turn at a time: 90 goes to 180, 180 to 270 and 270 to 360,
     * and any other value, including 0 and 360, goes to 90. Starting at 0, five presses give 90,
     * 180, 270, 360 and then 90 again.
     */
    public void rotationImage(View view) {
        if (cropImageView.getRotatedDegrees() == 90) {
            cropImageView.setRotatedDegrees(180);
        } else if (cropImageView.getRotatedDegrees() == 180) {
            cropImageView.setRotatedDegrees(270);
        } else if (cropImageView.getRotatedDegrees() == 270) {
            cropImageView.setRotatedDegrees(360);
        } else {
            cropImageView.setRotatedDegrees(90);
        }
    }


    public void cropImage(View view) {

        try {
            // If the crop view returns null, nothing is stored and the screen stays open.
            Bitmap cropped = cropImageView.getCroppedImage();
            if (cropped != null) {
                // The cropped bitmap becomes both share.CROP_BITMAP and share.bitmap, and
                // share.menu_bitmaps is emptied for the new image.
                share.CROP_BITMAP = cropped;
                share.bitmap = share.CROP_BITMAP;
                share.menu_bitmaps.clear();
                // When the flag is set, it is cleared together with both refresh flags and
                // DrawActivity is started; in every case the crop screen then finishes.
                if (share.SPLASH_GALLERY_FLAG) {
                    share.SPLASH_GALLERY_FLAG = false;
                    share.H_Refresh = false;
                    share.V_Refresh = false;
                    Intent i = new Intent(CropActivity.this, DrawActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    finish();
                }
                finish();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void resetImage(View view) {
        cropImageView.resetCropRect();
    }

    /**
     * Inserts inImage into the device's image store under the title "Title" and returns the path
     * string the store gives back, parsed as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog so that it does not outlive the activity's window.
        pd.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishing with the reverse slide matches the toolbar back button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

    }
}
