// Stand-in for the ImagePicker library (outside code, not served): a chooser between a gallery
// pick and a camera capture into a file, and the picked picture's Uri from the result. The camera
// writes through the app manifest's FileProvider (authority <package>.imagepicker).
package com.mvc.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ImagePicker {
    private static final int PICK_IMAGE_REQUEST = 0x1A1;

    public static void pickImage(Activity activity, String chooserTitle) {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".imagepicker", captureFile(activity)));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, PICK_IMAGE_REQUEST);
    }

    /**
     * The picked picture, or the camera's file when the result carries none; null for another
     * request or a result that is not OK.
     */
    public static Uri getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (data != null && data.getData() != null) {
            return data.getData();
        }
        return Uri.fromFile(captureFile(context));
    }

    private static File captureFile(Context context) {
        return new File(context.getExternalCacheDir(), "picked_image.jpg");
    }
}
