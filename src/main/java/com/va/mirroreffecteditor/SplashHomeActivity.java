/*
 * Home screen with a Start button and a three-column grid of promoted apps. After the grid's first
 * layout, it saves half of the grid's measured height as "item_size". Once the current time has
 * reached share.time_date(), it fills the grid in one of two ways: from the web through GetAdData,
 * which also caches the raw response, or, with no connection, from that cache through
 * Offline_Data. Before that time the ad area is hidden. Both paths read the first nine entries of
 * the "data" array and skip the app's own package, and Back opens a dialog offering rating, other
 * developer pages and exit.
 */
package com.va.mirroreffecteditor;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.va.mirroreffecteditor.Adapter.SplashAdImageAdapter;
import com.va.mirroreffecteditor.Share.DisplayMetricsHandler;
import com.va.mirroreffecteditor.Share.NetworkManager;
import com.va.mirroreffecteditor.Share.SharedPrefs;
import com.va.mirroreffecteditor.Share.share;
import com.va.mirroreffecteditor.model.AdModel;
import com.va.mirroreffecteditor.webservices.Webservice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashHomeActivity extends AppCompatActivity {
    private RecyclerView rcv_ad_images;
    private Button start;
    /**
     * Ad entries for the grid; Offline_Data or GetAdData fills the list and passes it to
     * SplashAdImageAdapter.
     */
    private ArrayList<AdModel> al_ad_data = new ArrayList<>();
    private LinearLayout ll_adview, ll_start;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ImageView img_top;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_home);
        DisplayMetricsHandler.imageWidthCalc();
        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        try {
            // getRealSize reports the full display including system bars; where the method does
            // not exist, the NoSuchMethodError falls back to getSize.
            display.getRealSize(size);
        } catch (NoSuchMethodError duh) {
            display.getSize(size);
        }
        int x = size.x;
        int y = size.y;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        ll_adview = findViewById(R.id.ll_adview);
        rcv_ad_images = findViewById(R.id.rv_load_ads);
        ll_start = findViewById(R.id.ll_start);
        start = findViewById(R.id.start);
        img_top = findViewById(R.id.img_top);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rcv_ad_images.setLayoutManager(gridLayoutManager);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the menu screen with a right-in, left-out slide and leaves this screen on
                // the back stack.
                Intent intent = new Intent(SplashHomeActivity.this, Splash_MenuActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        ViewTreeObserver viewTreeObserver = rcv_ad_images.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // The grid's height is only known after layout, so the work waits for the first global
            // layout pass and then removes the listener so that it runs once. Below API 16 the
            // body is skipped, so no ads load.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rcv_ad_images.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // For example, a grid measured at 600 pixels stores 300.
                        SharedPrefs.save(SplashHomeActivity.this, "item_size", rcv_ad_images.getMeasuredHeight() / 2);
                        long startDate = share.time_date();
                        // Ads appear only once the current time has reached share.time_date();
                        // before that, the ad area and the top image stay hidden.
                        if (System.currentTimeMillis() >= startDate) {
                            if (NetworkManager.isInternetConnected(SplashHomeActivity.this)) {
                                new GetAdData().execute();
                            } else
                                Offline_Data();
                        } else {
                            ll_adview.setVisibility(View.INVISIBLE);
                            img_top.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the ad list from the response that GetAdData cached. An empty cached string hides
     * the ad area. Otherwise the list is cleared and entries 0 to 8 are read, dropping any whose
     * package_name matches this app, so a cache that includes this app gives eight tiles. Any JSON
     * error, including an array shorter than nine, hides the area and returns before an adapter is
     * set.
     */
    private void Offline_Data() {
        JSONArray arr_data;
        String jsonAdData = SharedPrefs.getString(this, "splash_ad_data");
        Log.e("TAG", "Offline_Data" + jsonAdData);
        if (!jsonAdData.equals("")) {
            al_ad_data.clear();
            try {
                JSONObject obj = new JSONObject(jsonAdData);
                arr_data = obj.getJSONArray("data");
                for (int i = 0; i < 9; i++) {
                    JSONObject obj_data = arr_data.getJSONObject(i);
                    if (!obj_data.getString("package_name").equals(getPackageName())) {
                        AdModel adModel = new AdModel();
                        adModel.setApp_link(obj_data.getString("app_link"));
                        adModel.setThumb_image(obj_data.getString("thumb_image"));
                        adModel.setName(obj_data.getString("name"));
                        al_ad_data.add(adModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ll_adview.setVisibility(View.INVISIBLE);
                img_top.setVisibility(View.INVISIBLE);
                return;
            }
            ll_adview.setVisibility(View.VISIBLE);
            img_top.setVisibility(View.VISIBLE);
            SplashAdImageAdapter adImageAdapter = new SplashAdImageAdapter(this, al_ad_data);
            rcv_ad_images.setAdapter(adImageAdapter);
        } else {
            ll_adview.setVisibility(View.INVISIBLE);
            img_top.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(SplashHomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.choose_category_alert1);
        // The dialog has three actions: tv_no exits, tv_yes opens a developer page and tv_rate
        // opens this app's store page.
        TextView tv_rate = dialog.findViewById(R.id.tv_rate);
        TextView tv_yes = dialog.findViewById(R.id.tv_yes);
        TextView tv_no = dialog.findViewById(R.id.tv_no);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent finish = new Intent(SplashHomeActivity.this,
                        ExitApplication.class);
                // Starting ExitApplication with FLAG_ACTIVITY_CLEAR_TOP removes any activities
                // above an existing instance of it in the task, and then this screen finishes.
                finish.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(finish);
                finish();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from reading the preference or starting the view intent is
                // swallowed with no message.
                try {
                    // Each press opens the next developer page in turn, then wraps around
                    int flag = SharedPrefs.getInt(getApplicationContext(), share.flag);
                    // A stored 0 opens the first page and a stored 1 the second; any other value
                    // opens the third and writes 0, so for example a stored 5 opens the third page
                    // and resets the counter to 0.
                    if (flag == 0) {
                        Log.e("flag", "----->" + flag);
                        dialog.cancel();
                        Intent i1 = new Intent(Intent.ACTION_VIEW);
                        i1.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer+One"));
                        startActivity(i1);
                        flag = 1;
                        SharedPrefs.save(getApplicationContext(), share.flag, flag);
                    } else if (flag == 1) {
                        Log.e("flag", "----->" + flag);
                        dialog.cancel();
                        Intent i1 = new Intent(Intent.ACTION_VIEW);
                        i1.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer+Two"));
                        startActivity(i1);
                        flag = 2;
                        SharedPrefs.save(getApplicationContext(), share.flag, flag);
                    } else {
                        dialog.cancel();
                        Intent i1 = new Intent(Intent.ACTION_VIEW);
                        i1.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
                        startActivity(i1);
                        flag = 0;
                        SharedPrefs.save(getApplicationContext(), share.flag, flag);
                    }
                } catch (Exception e) {

                }
            }
        });
        tv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme opens the store app; if no activity handles it, the same page
                // opens as a web link instead.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Intent your_browser_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=" + getApplicationContext().getPackageName()));
                    startActivity(your_browser_intent);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the ad list on a background thread, then builds the grid on the main thread.
     */
    private class GetAdData extends AsyncTask<String, Void, Void> {
        String response;
        ProgressDialog pd;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // The raw response is saved under "splash_ad_data" before any parsing, so
                // Offline_Data later reads exactly what came back. If the request throws, response
                // stays null and nothing is saved.
                response = Webservice.GET("http://admin.example/art_work/api/AdvertiseApplications/12");
                SharedPrefs.save(SplashHomeActivity.this, "splash_ad_data", response);
                Log.e("TAG", "Response==>" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A null response makes this equals call throw, and the outer catch then hides the
                // ad area; an empty string leaves the visibility unchanged.
                if (!response.equals("")) {
                    JSONArray arr_data;
                    try {
                        JSONObject data = new JSONObject(response);
                        // Entries are added only when status is "1"; with any other status the
                        // area is still shown with the list as it stands.
                        if (data.getString("status").equals("1")) {
                            arr_data = data.getJSONArray("data");
                            // Same rule as Offline_Data: entries 0 to 8 are read and this app's
                            // own package is skipped. A shorter array throws, which hides the area
                            // before any adapter is set.
                            for (int i = 0; i < 9; i++) {
                                JSONObject obj_data = arr_data.getJSONObject(i);
                                if (!obj_data.getString("package_name").equals(getPackageName())) {
                                    AdModel adModel = new AdModel();
                                    adModel.setApp_link(obj_data.getString("app_link"));
                                    adModel.setThumb_image(obj_data.getString("thumb_image"));
                                    adModel.setName(obj_data.getString("name"));
                                    al_ad_data.add(adModel);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ll_adview.setVisibility(View.INVISIBLE);
                        img_top.setVisibility(View.INVISIBLE);
                        return;
                    }
                    ll_adview.setVisibility(View.VISIBLE);
                    img_top.setVisibility(View.VISIBLE);
                    // Each successful run attaches a new adapter, replacing any earlier one.
                    SplashAdImageAdapter adImageAdapter = new SplashAdImageAdapter(SplashHomeActivity.this, al_ad_data);
                    rcv_ad_images.setAdapter(adImageAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ll_adview.setVisibility(View.INVISIBLE);
                img_top.setVisibility(View.INVISIBLE);
            }
        }
    }
}
