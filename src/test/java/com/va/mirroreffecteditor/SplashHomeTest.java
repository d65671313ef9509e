/*
 * Tests the launcher screen: its Start button, the more-apps grid and the back dialog. goOffline
 * makes the connectivity service report no active network. With a MoreAppsServer running, the grid
 * is filled from it and the reply is stored in SharedPrefs under splash_ad_data. A later offline
 * launch shows the same tiles from that stored reply, and with nothing stored the ad area is
 * hidden.
 */
package com.va.mirroreffecteditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.va.mirroreffecteditor.Share.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import example.admin.MoreAppsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashHomeTest {

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    // the names of the tiles shown, once every shown tile's thumbnail has loaded
    private static List<String> loadedTiles(Activity activity) throws InterruptedException {
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_load_ads);
        // Only the last child is waited on; the loop below then requires every child to show its
        // name with its progress bar gone.
        Screens.waitFor(() -> grid.getChildCount() > 0 && grid.getChildAt(grid.getChildCount() - 1)
                .findViewById(R.id.tv_app_name).getVisibility() == View.VISIBLE);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.tv_app_name);
            assertEquals(View.VISIBLE, name.getVisibility());
            assertEquals(View.GONE, grid.getChildAt(i).findViewById(R.id.progressBar).getVisibility());
            names.add(name.getText().toString());
        }
        // The adapter holds two fewer items than the server lists.
        assertEquals(MoreAppsServer.APPS - 2, grid.getAdapter().getItemCount());
        return names;
    }

    @Test
    public void launcherShowsStart() throws Exception {
        goOffline();
        Activity activity = Screens.launch();
        assertTrue(activity instanceof SplashHomeActivity);
        Button start = (Button) activity.findViewById(R.id.start);
        assertTrue(start.isShown());
        assertEquals("Start", start.getText().toString());
    }

    @Test
    public void moreAppsGridShowsTheOtherAppsOnlineAndThenFromTheCache() throws Exception {
        List<String> online;
        MoreAppsServer server = new MoreAppsServer();
        // The server is stopped in finally, so a failed check still stops it.
        try {
            Activity activity = Screens.launch();
            online = loadedTiles(activity);
            // The stored reply must start with a status of "1".
            assertTrue(SharedPrefs.getString(activity, "splash_ad_data").startsWith("{\"status\":\"1\""));
            RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_load_ads);
            // Tapping a tile's image opens the server's link for that app with ACTION_VIEW.
            grid.getChildAt(1).findViewById(R.id.iv_ad_image).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(MoreAppsServer.link(1), view.getDataString());
        } finally {
            server.stop();
        }
        List<String> expected = new ArrayList<>();
        // The expected names are the server's, in index order with OWN_APP left out, as many as
        // were shown: if OWN_APP were 1 and three tiles were shown, names 0, 2 and 3.
        for (int i = 0; expected.size() < online.size(); i++) {
            if (i != MoreAppsServer.OWN_APP) {
                expected.add(MoreAppsServer.name(i));
            }
        }
        assertEquals(expected, online);

        goOffline();
        // Now offline, a new launch must show the same tiles from the stored reply.
        assertEquals(online, loadedTiles(Screens.launch()));
    }

    @Test
    public void offlineWithNothingCachedHidesTheAdArea() throws Exception {
        goOffline();
        Activity activity = Screens.launch();
        // With no network and nothing stored, the ad area and the top image become invisible
        // rather than gone.
        Screens.waitFor(() -> activity.findViewById(R.id.ll_adview).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_top).getVisibility());
    }

    @Test
    public void startOpensTheMenu() throws Exception {
        goOffline();
        Activity activity = Screens.launch();
        activity.findViewById(R.id.start).performClick();
        assertEquals(Splash_MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Dialog backDialog(Activity activity) {
        // Back opens a dialog instead of leaving, and that dialog is the latest one.
        activity.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backDialogRatesCyclesTheDeveloperPagesAndExits() throws Exception {
        goOffline();
        Activity activity = Screens.launch();
        List<String> pages = new ArrayList<>();
        // Yes is pressed four times: the first three pages differ and the fourth repeats the
        // first, so yes cycles through three pages.
        for (int i = 0; i < 4; i++) {
            backDialog(activity).findViewById(R.id.tv_yes).performClick();
            pages.add(shadowOf(activity).getNextStartedActivity().getDataString());
        }
        assertEquals(3, new java.util.HashSet<>(pages.subList(0, 3)).size());
        assertEquals(pages.get(0), pages.get(3));

        // Rate opens the store page of the app's own package.
        backDialog(activity).findViewById(R.id.tv_rate).performClick();
        assertEquals("market://details?id=com.va.mirroreffecteditor", shadowOf(activity).getNextStartedActivity().getDataString());

        // No starts ExitApplication and finishes the launcher.
        backDialog(activity).findViewById(R.id.tv_no).performClick();
        assertEquals(ExitApplication.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
