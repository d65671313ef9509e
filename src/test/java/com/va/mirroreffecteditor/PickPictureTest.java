/*
 * Follows the ways a picture reaches the crop screen and the editor: the menu's gallery, the
 * camera chooser's result and the editor's own gallery dialog. It also covers a picture that fails
 * to load and a menu without permissions. The chosen picture travels between activities through
 * static fields of share. BG_GALLERY holds its Uri, share.bitmap the crop for a new editor, and
 * CROP_BITMAP the crop handed back to an open one. Each screen is built from the intent the one
 * before started, through Screens.next, and pick waits for the crop view to load its picture.
 */
package com.va.mirroreffecteditor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.va.mirroreffecteditor.Share.share;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPictureTest {
    private Bitmap green;

    @Before
    public void setUp() {
        // The flag is static and the camera test sets it to true, so each test starts from false.
        share.SPLASH_GALLERY_FLAG = false;
        green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
    }

    private static void grant() {
        // Grants the two permissions the menu asks for, so that taps go on to start screens
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    // taps the gallery's picture at that row and waits for the crop screen to show it
    private static CropActivity pick(GalleryActivity gallery, int row) throws InterruptedException {
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.rv_grid);
        grid.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_effect).performClick();
        // Picking must close the gallery.
        assertTrue(gallery.isFinishing());
        CropActivity crop = Screens.next(gallery, CropActivity.class);
        final CropImageView cropImageView = (CropImageView) crop.findViewById(R.id.cropImageView);
        // The crop view gets its picture after setup has returned, so the main looper is run until
        // a drawable is present.
        Screens.waitFor(() -> cropImageView.getDrawable() != null);
        return crop;
    }

    @Test
    public void menuGalleryCropAndRotateOpenTheEditorOnTheTurnedPicture() throws Exception {
        grant();
        Screens.save(Environment.DIRECTORY_PICTURES, "a.png", green);
        File second = Screens.save(Environment.DIRECTORY_PICTURES, "b.png", Screens.picture());
        Splash_MenuActivity menu = Robolectric.buildActivity(Splash_MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_gallery).performClick();
        GalleryActivity gallery = Screens.next(menu, GalleryActivity.class);
        // Two pictures were saved into Pictures, so the grid holds two.
        assertEquals(2, ((RecyclerView) gallery.findViewById(R.id.rv_grid)).getAdapter().getItemCount());

        // Row 1 is b.png, the 60 by 30 quartered picture, as the Uri check below confirms.
        CropActivity crop = pick(gallery, 1);
        assertEquals(Uri.fromFile(second), share.BG_GALLERY);
        crop.findViewById(R.id.btn_rotate).performClick();
        crop.findViewById(R.id.btn_crop).performClick();
        // The 60 by 30 picture turned a quarter gives 30 by 60, and a crop with the window
        // untouched keeps all of it.
        assertEquals(30, share.bitmap.getWidth());
        assertEquals(60, share.bitmap.getHeight());
        Screens.next(crop, DrawActivity.class);
        // turned a quarter clockwise: the green lower left corner is now at the top left
        assertEquals(Screens.GREEN, share.bitmap.getPixel(0, 0));
        // Red, the top left quarter before turning, has moved to the top right.
        assertEquals(Screens.RED, share.bitmap.getPixel(share.bitmap.getWidth() - 1, 0));
    }

    @Test
    public void cameraResultOpensTheCropScreenAndACancelOpensNothing() throws Exception {
        grant();
        Splash_MenuActivity menu = Robolectric.buildActivity(Splash_MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // The shadow records the chooser both as started for a result and as a plain started
        // activity.
        assertEquals(pick.intent, shadowOf(menu).getNextStartedActivity());

        // A cancelled result carries no data and must start nothing.
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(menu).getNextStartedActivity());
        Uri picture = Uri.fromFile(Screens.save(Environment.DIRECTORY_DCIM, "c.jpg", green));
        // An OK result carrying the picture's Uri opens the crop screen on it and sets the flag.
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        Screens.next(menu, CropActivity.class);
        assertEquals(picture, share.BG_GALLERY);
        assertTrue(share.SPLASH_GALLERY_FLAG);
    }

    @Test
    public void aPictureThatFailsToLoadClosesTheLoadingDialog() throws Exception {
        // Plain text bytes under a .jpg name, so decoding fails.
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), "not a picture".getBytes());
        share.BG_GALLERY = Uri.fromFile(broken);
        Robolectric.buildActivity(CropActivity.class).setup();
        // Passes once the loading dialog is dismissed despite the failure.
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutPermissionsATapOnlyAsksForThem() {
        Splash_MenuActivity menu = Robolectric.buildActivity(Splash_MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_gallery).performClick();
        // The request names both permissions in this order and shows on the shadow as a started
        // activity with the system's request action, followed by nothing else.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(menu).getNextStartedActivity().getAction());
        assertNull(shadowOf(menu).getNextStartedActivity());
        // After granting, the same tap goes straight to the gallery.
        grant();
        menu.findViewById(R.id.btn_gallery).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorGalleryPickReturnsToTheEditorWithTheWholeNewPicture() throws Exception {
        grant();
        Screens.save(Environment.DIRECTORY_PICTURES, "a.png", green);
        // The controller is kept so that the editor can be paused and resumed after the crop
        // screen finishes.
        ActivityController<DrawActivity> controller = Screens.editorController(0);
        DrawActivity editor = controller.get();
        editor.findViewById(R.id.iv_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        // Row 0 is a.png, the only picture saved, 40 by 40 and all green.
        CropActivity crop = pick(Screens.next(editor, GalleryActivity.class), 0);

        CropImageView cropImageView = (CropImageView) crop.findViewById(R.id.cropImageView);
        long now = SystemClock.uptimeMillis();
        // Drags inside the crop view to move the crop window; btn_reset must then bring the window
        // back to the whole picture.
        cropImageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        cropImageView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 140, 140, 0));
        crop.findViewById(R.id.btn_reset).performClick();
        crop.findViewById(R.id.btn_crop).performClick();
        // Opened from the editor, the crop screen finishes without starting anything and hands the
        // picture back in CROP_BITMAP, 40 wide like the whole picture.
        assertTrue(crop.isFinishing());
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertEquals(40, share.CROP_BITMAP.getWidth());

        // After resuming, the editor shows the new picture; green at two opposite corners means
        // the whole picture, not a part of it.
        controller.pause().resume();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_img_left)).getDrawable()).getBitmap();
        assertEquals(Color.GREEN, shown.getPixel(0, 0));
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() - 1, shown.getHeight() - 1));
    }
}
