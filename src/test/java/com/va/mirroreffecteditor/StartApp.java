/*
 * Launches the manifest's launcher against a running MoreAppsServer and runs the main looper until
 * the last more-apps tile shows its name. It then lets one more second pass, draws the window's
 * decor view to a PNG and prints the file's path. The server is stopped whether or not the drawing
 * succeeds.
 */
package com.va.mirroreffecteditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import example.admin.MoreAppsServer;

/**
 * Starts the app: the manifest's launcher under Robolectric, with the more-apps list server's
 * stand-in up, drawn to target/start.png. Not a test; README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MoreAppsServer server = new MoreAppsServer();
        try {
            Activity activity = Screens.launch();
            final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_load_ads);
            // The same readiness check the more-apps test uses: the last child's name is visible.
            Screens.waitFor(() -> grid.getChildCount() > 0
                    && grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.tv_app_name).getVisibility() == View.VISIBLE);
            // the thumbnails fade in
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Bitmap screen = Screens.draw(activity.getWindow().getDecorView());
            // A relative path, so the file lands under the directory the tests run from.
            File png = new File("target/start.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The start screen is drawn in " + png);
        } finally {
            server.stop();
        }
    }
}
