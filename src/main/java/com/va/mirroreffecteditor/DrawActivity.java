package com.va.mirroreffecteditor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mvc.imagepicker.ImagePicker;
import com.va.mirroreffecteditor.Adapter.FooterRecyclerViewAdapter;
import com.va.mirroreffecteditor.Share.SharedPrefs;
import com.va.mirroreffecteditor.Share.share;
import com.va.mirroreffecteditor.StickerView.StickerView;
import com.va.mirroreffecteditor.custom.CircleLayout;
import com.va.mirroreffecteditor.custom.CircleLayout1;
import com.va.mirroreffecteditor.custom.OnSwipeTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * The activity is its own click listener for the menu buttons and its own touch listener for the
 * scroll panels, so onClick compares the clicked view against the fields and onTouch receives
 * whichever panel was touched.
 */
public class DrawActivity extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener{
    /**
     * Target bitmap width per layout position, indexed by position; setDimension fills 25 entries,
     * with positions 21 to 24 at 70 % of the frame width and the rest at the full width.
     */
    private Integer[] width_params;
    /**
     * Target bitmap height per position; all 25 entries are the current height field.
     */
    private Integer[] height_params;
    private LayoutInflater inflater;
    private View view;
    /**
     * Panel the finger last touched in a side-by-side or half-and-full layout, set by
     * setScrollState; each of those layouts' sync listeners acts only when this equals its own
     * view.
     */
    private HorizontalScrollView touchedHScroll;
    /**
     * Same role as touchedHScroll for the stacked ScrollView panels.
     */
    private ScrollView touchedVScroll;
    /**
     * 1 on touch down, 2 on move or scroll, 0 on up or cancel, as passed in by onTouch.
     */
    private int scrollState;
    private ImageView iv_gallery,iv_overlay,iv_effect,iv_mirror,iv_text,iv_save,iv_close,iv_intro_close;
    /**
     * Static, so it refers to the view of the most recently created instance.
     */
    public static ImageView iv_apply_effect;
    private LinearLayout ll_menu,ll_frame,ll_top_arrow,ll_bottom_arrow,ll_left_arrow,ll_right_arrow;
    private FooterRecyclerViewAdapter footerAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static like iv_apply_effect; the save button calls setControlItemsHidden on it before the
     * frame is captured.
     */
    public static StickerView stickerView;
    private RelativeLayout iv_cancel,rl_background,rl_main,rl_middle,rl_intro_screen;
    private RecyclerView ll_row_effect;
    private LinearLayout ll_row_overlay,ll_paint_menu;

    private ScrollView scroll_vmiddle1,scroll_vmiddle2,scroll_bottom,scroll_top;
    private HorizontalScrollView hv_scroll_overlay,scroll_top_half,scroll_bottom_half,scroll_full,cscroll_top_half,cscroll_bottom_half,scroll_left,scroll_middle1,scroll_middle2,scroll_right;
    private ImageView iv_img_bottom_half,civ_img_bottom_half,iv_img_top_half,civ_img_top_half,iv_img_middle_full;
    private ImageView iv_img_top,iv_img_bottom,iv_img_vmiddle1,iv_img_vmiddle2;
    private ImageView iv_img_left,iv_img_right,iv_img_middle1,iv_img_middle2;
    private CircleLayout circle_top_half;
    private CircleLayout1 circle_bottom_half;
    /**
     * Scroll range of the dragged panel: its child's measured size minus view_width. Each sync
     * listener recomputes it on every scroll event before using it to mirror an offset.
     */
    private int totalVAmount,totalHAmount;

    private AssetManager assetManager;
    private ProgressDialog pd;
    /**
     * Index of the next effect config setFilters renders; it also counts the thumbnails added so
     * far.
     */
    int filterIndex = 0;
    /**
     * GL view that renders the base bitmap through an effect config; the result comes back
     * asynchronously through getResultBitmap.
     */
    public ImageGLSurfaceView img_menu_filter;
    /**
     * Codes accepted by flip; any other code makes flip return null.
     */
    public static final int FLIP_HORIZONTAL = 2;
    public static final int FLIP_VERTICAL = 1;
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 234;
    /**
     * view_width is the size of one panel along its scroll axis; in the stacked layouts it holds a
     * panel height, not a width.
     */
    private int icon_height,icon_width,height,width,view_width = 0;
    /**
     * Layout index, 0 to 23 in HandleScrolling's switch; read from the intent extra named
     * position, and static so it keeps its last value when an intent carries no such extra.
     */
    public static int position = 0;
    boolean isRefresh = false;
    // Scroll-sync listeners join the window's tree observer and read the panel fields, so the
    // first wiring's set serves every later rebuild of the frame instead of piling up.
    private boolean isHSynced, isVSynced, isFullSynced;
    private AdRequest adRequest;
    private InterstitialAd mInterstitialAd;
    private Animation bottomDown;
    /**
     * Records whether the last picker choice was camera or gallery; saveAviaryImage declares a
     * local of the same name that hides this field.
     */
    private String image_name;

    /**
     * findparams has to run before InitViewAction: it assigns assetManager and the row views that
     * the overlay and effect lists fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        findparams();
        InitViewAction();
    }


    private void findparams() {

        // Clearing both refresh flags makes the first HandleScrolling of this instance inflate a
        // fresh layout, even when an earlier instance left them true in the static share class.
        share.H_Refresh = false;
        share.V_Refresh = false;

        ll_frame = findViewById(R.id.ll_frame);
        iv_gallery = findViewById(R.id.iv_gallery);
        iv_mirror = findViewById(R.id.iv_mirror);
        iv_effect = findViewById(R.id.iv_effect);
        iv_overlay = findViewById(R.id.iv_overlay);
        iv_text = findViewById(R.id.iv_text);
        iv_apply_effect = findViewById(R.id.iv_apply_effect);
        stickerView = findViewById(R.id.sticker_view);
        rl_background = findViewById(R.id.rl_background);
        iv_cancel = findViewById(R.id.iv_cancel);
        ll_menu = findViewById(R.id.ll_menu);
        iv_save = findViewById(R.id.iv_save);
        rl_main = findViewById(R.id.rl_main);
        img_menu_filter = findViewById(R.id.img_filter1);
        iv_close = findViewById(R.id.iv_close);
        rl_middle = findViewById(R.id.rl_middle);
        rl_intro_screen = findViewById(R.id.rl_intro_screen);
        iv_intro_close = findViewById(R.id.iv_intro_close);

        ll_row_effect = findViewById(R.id.ll_row_effects);
        ll_row_overlay = findViewById(R.id.ll_row_overlay);
        hv_scroll_overlay = findViewById(R.id.hv_scroll_overlay);

        ll_top_arrow = findViewById(R.id.ll_top_arrow);
        ll_bottom_arrow = findViewById(R.id.ll_bottom_arrow);
        ll_left_arrow = findViewById(R.id.ll_left_arrow);
        ll_right_arrow = findViewById(R.id.ll_right_arrow);

        iv_gallery.setOnClickListener(this);
        iv_mirror.setOnClickListener(this);
        iv_overlay.setOnClickListener(this);
        iv_text.setOnClickListener(this);
        iv_effect.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_intro_close.setOnClickListener(this);

        // Full screen size in pixels. The width and height fields are replaced later by the layout
        // listener below, while share keeps these full-screen values; selectImage sizes its dialog
        // from share.width.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        share.width = width;
        share.height = height;

        // Menu icons are sized to the default action bar height minus 20 px, set as layout params
        // before the first layout pass.
        icon_height = (int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material) - 20;
        icon_width = (int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material) - 20;

        iv_gallery.getLayoutParams().height = icon_height;
        iv_gallery.getLayoutParams().width = icon_width;

        iv_mirror.getLayoutParams().height = icon_height;
        iv_mirror.getLayoutParams().width = icon_width;

        iv_text.getLayoutParams().height = icon_height;
        iv_text.getLayoutParams().width = icon_width;

        iv_effect.getLayoutParams().height = icon_height;
        iv_effect.getLayoutParams().width = icon_width;

        iv_overlay.getLayoutParams().height = icon_height;
        iv_overlay.getLayoutParams().width = icon_width;


        // The intro overlay stays up while the stored intro_screen value is empty; a swipe either
        // way or a tap on iv_intro_close saves "1", so later launches hide it.
        if (SharedPrefs.getString(getApplicationContext(), "intro_screen").equalsIgnoreCase("")) {
            rl_intro_screen.setVisibility(View.VISIBLE);
        } else {
            rl_intro_screen.setVisibility(View.GONE);
        }


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.inter_ad_unit_id));

        adRequest = new AdRequest.Builder()
                .addTestDevice("67E693388A17BF5027B367B6B9B8C2E7")
                .addTestDevice("030DCAEF076518BED9A962B9C6FFDA98")
                .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                .addTestDevice("7D0FE61A94818954928E504866261BC6")
                .addTestDevice("E6C82E6898234DC1518EEB1FC50852DC")
                .addTestDevice("863720D59FC2DA4886A4F26824FBE919")
                .addTestDevice("EC88B748898B3126FCA0D8D8A0AC403F")
                .addTestDevice("790037035108AEA31323422EBA149D03")
                .addTestDevice("3A6B57F66DDB58BA43D3ABB614F9A19B")
                .addTestDevice("F2C5DB26D75196EF0A5159731D9F7BE4")
                .addTestDevice("6946A8EDD22389CDAAF26E3F0ED2FF6E")
                .addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99")
                .build();

        mInterstitialAd.loadAd(adRequest);
        // The listener set right after loadAd shows the interstitial as soon as it has loaded;
        // showInterstitial checks isLoaded before calling show.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                showInterstitial();
            }
        });
        rl_intro_screen.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                rl_intro_screen.setVisibility(View.GONE);
                SharedPrefs.save(getApplicationContext(), "intro_screen", "1");
            }

            @Override
            public void onSwipeLeft() {
                rl_intro_screen.setVisibility(View.GONE);
                SharedPrefs.save(getApplicationContext(), "intro_screen", "1");
            }
        });

        // This listener is never removed, so on each layout pass the four arrow strips are
        // stretched to match rl_main: top and bottom to its width, left and right to its height.
        rl_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int m_w = rl_main.getWidth();
                int m_h = rl_main.getHeight();

                ll_bottom_arrow.getLayoutParams().width = m_w;
                ll_top_arrow.getLayoutParams().width = m_w;
                ll_left_arrow.getLayoutParams().height = m_h;
                ll_right_arrow.getLayoutParams().height = m_h;
                Log.v("W-H", m_w + "-" + m_h);
            }
        });


        // One-shot listener: it removes itself first, because shrinking rl_main below starts
        // another layout pass that would otherwise run it again and shrink width a second time.
        // onResume has already drawn once with the full screen size; this pass redraws with the
        // measured frame.
        ViewTreeObserver vto = rl_main.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rl_main.getViewTreeObserver().removeGlobalOnLayoutListener(this);//deprecated in API 16
                } else {
                    rl_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int frameWidth = rl_main.getMeasuredWidth();
                int frameHeight = rl_main.getMeasuredHeight();

                // Width loses 10 % on each side. Example: a 1080 px screen gives 1080 - 2 * 108 =
                // 864 px, and height becomes the frame's measured height.
                width = (int) (width - 2.0 * (width * 0.1));
                height = frameHeight;
                // setDimension must run before HandleScrolling, which scales the bitmap to
                // width_params[position] by height_params[position].
                setDimension();


                rl_main.getLayoutParams().width = width;
                HandleScrolling(false);
            }
        });


        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        ll_row_effect.setLayoutManager(manager);
        assetManager = getAssets();

    }

    /**
     * The inflater fetched here is used by the layout builders; InitialiseOverlayList later
     * replaces it with one built from the application context.
     */
    private void InitViewAction() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        InitialiseOverlayList();
        InitialiseEffectList();
    }

    /**
     * Builds one tappable thumbnail view per asset in overlay_list and keeps them in the static
     * share.overlay_view list, so the work is done only while that list is empty. A later instance
     * that finds the list already filled leaves its own row empty until iv_overlay is tapped,
     * which clears the list and calls this again.
     */
    private void InitialiseOverlayList() {
        if (share.overlay_view.size() == 0) {
            Log.e("overlay", "overlay");
            try {
                String[] imgPath = assetManager.list("overlay_list");
                // Asset names are ordered by the number after "overlay_", not as text. Example:
                // overlay_2.png, overlay_10.png and overlay_1.png sort to 1, 2, 10, where a plain
                // string sort would put overlay_10 before overlay_2.
                sortArray(imgPath, "overlay_");
                String[] fullimgPath = assetManager.list("overlay_fullimages");
                sortArray(fullimgPath, "overlay_");

                for (int j = 0; j < imgPath.length; j++) {

                    // Each thumbnail stream is closed once its drawable has been decoded.
                    InputStream thumb = assetManager.open("overlay_list" + "/" + imgPath[j]);
                    Drawable drawable = Drawable.createFromStream(thumb, null);
                    thumb.close();

                    // The full-size image is looked up under the thumbnail's own file name, so
                    // both asset folders need matching names.
                    final String fullImage = "overlay_fullimages" + "/" + imgPath[j];

                    inflater = LayoutInflater.from(getApplicationContext());
                    View viewFrame = inflater.inflate(R.layout.background_row, null);
                    final ImageView iv_bg = viewFrame.findViewById(R.id.iv_bg);
                    iv_bg.setImageDrawable(drawable);

                    // The first thumbnail removes the overlay: index 0 passes null to get_overlay,
                    // which shows CROP_BITMAP again.
                    final int finalJ1 = j;
                    iv_bg.setBackgroundResource(R.drawable.rectangle_border);
                    viewFrame.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // All thumbnail borders are reset before the tapped one gets the black
                            // border at the end, so a single thumbnail stays highlighted.
                            for (int k = 0; k < share.overlay_view.size(); k++) {
                                ImageView iv_bg1 = share.overlay_view.get(k).findViewById(R.id.iv_bg);
                                iv_bg1.setBackgroundResource(R.drawable.rectangle_border);
                            }
                            if (finalJ1 == 0) {
                                get_overlay(null);
                            } else {
                                // Each tap reads the full-size image from a stream of its own.
                                try {
                                    InputStream is1 = assetManager.open(fullImage);
                                    get_overlay(is1);
                                    is1.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            iv_bg.setBackgroundResource(R.drawable.rectangle_border_black);

                        }
                    });
                    share.overlay_view.add(viewFrame);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The row is emptied before the shared list is added, so each view sits in the row
            // once.
            ll_row_overlay.removeAllViews();

            for (int m = 0; m < share.overlay_view.size(); m++) {
                ll_row_overlay.addView(share.overlay_view.get(m));
            }
        }
    }

    /**
     * Sets up the effect row. Tapping an item renders CROP_BITMAP through that item's config and,
     * once the result arrives, redraws the panels with it; because CROP_BITMAP is kept as the
     * base, choosing another effect while the row is open replaces the previous one instead of
     * stacking on it.
     */
    private void InitialiseEffectList() {
        ll_row_effect.removeAllViews();
        share.ll_row_effect.clear();
        footerAdapter = new FooterRecyclerViewAdapter(DrawActivity.this, img_menu_filter, new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Log.e("effect click", "effect click");
                // The chosen row position is stored in share and the adapter is told to rebind;
                // the same position indexes share.effectConfigs, so rows have to be in config
                // order.
                share.photos_position_bg = position;
                footerAdapter.notifyDataSetChanged();
                img_menu_filter.setImageBitmap(share.CROP_BITMAP);
                _currentConfig = share.effectConfigs[position];
                img_menu_filter.setFilterWithConfig(_currentConfig);

                // The rendered bitmap arrives in a callback; the view updates are posted with
                // runOnUiThread, which runs them at once when already on the UI thread and queues
                // them otherwise.
                img_menu_filter.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {

                    @Override
                    public void get(Bitmap bmp) {
                        share.bitmap = bmp;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Log.e("result", "");

                                // Both refresh flags are set so the existing panels are wired
                                // again with the new bitmap instead of being inflated again.
                                // HandleScrolling(true) keeps CROP_BITMAP as it is.
                                isRefresh = true;
                                share.H_Refresh = true;
                                share.V_Refresh = true;
                                HandleScrolling(true);

                            }
                        });
                    }
                });
            }
        });
        ll_row_effect.setAdapter(footerAdapter);
    }

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Back asks for confirmation: "no" only closes the dialog, while "yes" goes to
     * Splash_MenuActivity with FLAG_ACTIVITY_CLEAR_TOP, finishes this screen and plays the slide
     * animation.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.choose_category_alert2);
        TextView tv_yes = dialog.findViewById(R.id.tv_yes);
        TextView tv_no = dialog.findViewById(R.id.tv_no);

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent finish = new Intent(DrawActivity.this, Splash_MenuActivity.class);
                finish.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(finish);
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });
        dialog.show();
    }


    /**
     * Rebuilds both size tables from the current width and height fields, so it has to run again
     * whenever those change and before HandleScrolling reads them. Example: with width 864 and
     * height 1200, entries 0 to 20 are 864 × 1200 and entries 21 to 24 are 604 × 1200, since 864 *
     * 0.7 = 604.8 is truncated.
     */
    private void setDimension() {
        width_params = new Integer[]{width, width, width, width,
                width, width, width, width, width, width, width, width, width, width, width,
                width, width, width, width, width, width, (int) (width * 0.7), (int) (width * 0.7), (int) (width * 0.7), (int) (width * 0.7)};

        height_params = new Integer[]{height, height, height, height, height, height, height, height, height,
                height, height, height, height, height, height, height, height, height, height, height, height,
                height, height, height, height};

    }

    /**
     * Central redraw: it makes sure share.bitmap exists, takes the layout position from the
     * intent, scales the bitmap to that position's size and hands off to a layout builder.
     * is_overlay false makes the freshly scaled bitmap the new CROP_BITMAP base; true leaves the
     * base as it is, so effect and overlay results do not become it.
     */
    private void HandleScrolling(Boolean is_overlay) {
        Log.e("handle", "handle");

        // A bundled loading picture stands in when nothing has been chosen yet, so the scaling and
        // flipping below have a bitmap to work on.
        if (share.bitmap == null) {
            share.bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.loading);
        }

        // The position extra is a string; when it is absent the static position keeps its last
        // value. A value outside 0 to 24 makes the table lookup below throw, and a non-numeric
        // string makes Integer.valueOf throw.
        Intent i = getIntent();
        if (i != null) {
            if (i.getStringExtra("position") != null) {
                position = Integer.valueOf(i.getStringExtra("position"));
                share.position = position;
            }
        }

        // share.bitmap is replaced by the scaled copy on each call. Example: position 21 with
        // width 864 and height 1200 yields a 604 × 1200 bitmap.
        if (share.bitmap != null) {
            share.bitmap = Bitmap.createScaledBitmap(share.bitmap, width_params[position], height_params[position], false);
        }

        if(!is_overlay) {
            share.CROP_BITMAP = share.bitmap;
        }

        // Positions 0 to 5, 12 and 13 use the side-by-side layout with 2, 3 or 4 panels; 6 to 11
        // and 14 to 19 the stacked layout; 20 to 23 the half-and-full layout. position itself is
        // passed on as case_num, which decides which panels are flipped and how their scrolls are
        // paired; any other value draws nothing.
        switch (position) {
            case 0:
                HorizontalCase(2);
                break;
            case 1:
                HorizontalCase(2);
                break;
            case 2:
                HorizontalCase(3);
                break;
            case 3:
                HorizontalCase(3);
                break;
            case 4:
                HorizontalCase(4);
                break;
            case 5:
                HorizontalCase(4);
                break;
            case 6:
                VerticalCase(2);
                break;
            case 7:
                VerticalCase(2);
                break;
            case 8:
                VerticalCase(3);
                break;
            case 9:
                VerticalCase(3);
                break;
            case 10:
                VerticalCase(4);
                break;
            case 11:
                VerticalCase(4);
                break;
            case 12:
                HorizontalCase(3);
                break;
            case 13:
                HorizontalCase(4);
                break;
            case 14:
                VerticalCase(2);
                break;
            case 15:
                VerticalCase(3);
                break;
            case 16:
                VerticalCase(2);
                break;
            case 17:
                VerticalCase(3);
                break;
            case 18:
                VerticalCase(4);
                break;
            case 19:
                VerticalCase(3);
                break;
            case 20:
                FullHorizontalCase(true);
                break;
            case 21:
                FullHorizontalCase(true);
                break;
            case 22:
                FullHorizontalCase(false);
                break;
            case 23:
                FullHorizontalCase(false);
                break;
            default:
                break;
        }
    }

    /**
     * Side-by-side layout: only the top and bottom arrows show, matching horizontal dragging.
     */
    private void HorizontalCase(int num) {
        ll_top_arrow.setVisibility(View.VISIBLE);
        ll_bottom_arrow.setVisibility(View.VISIBLE);
        ll_left_arrow.setVisibility(View.INVISIBLE);
        ll_right_arrow.setVisibility(View.INVISIBLE);

        // With H_Refresh false, the layout is inflated anew and its listeners wired. With true,
        // the panels already exist and are wired again with the new bitmap, so mirrored panels
        // stay mirrored. findparams clears the flag, so each new instance inflates first.
        if (!share.H_Refresh) {
            ll_frame.removeAllViews();
            view = inflater.inflate(R.layout.mirror1, null);
            if (num == 2) {
                TwoHorizontalScrollViews(true, false, false, true, position, view);
            } else if (num == 3) {
                TwoHorizontalScrollViews(true, true, false, true, position, view);

            } else {
                TwoHorizontalScrollViews(true, true, true, true, position, view);
            }
            ll_frame.addView(view);

        } else {
            // num > 2 and num > 3 give the same panel flags as the inflate branches: 2 panels
            // means no middles, 3 means middle1 only, 4 means both.
            TwoHorizontalScrollViews(true, num > 2, num > 3, true, position, view);
        }
    }

    /**
     * Stacked layout: the same refresh rules as HorizontalCase, using V_Refresh and mirror2, with
     * the left and right arrows shown.
     */
    private void VerticalCase(int num) {
        ll_top_arrow.setVisibility(View.INVISIBLE);
        ll_bottom_arrow.setVisibility(View.INVISIBLE);
        ll_left_arrow.setVisibility(View.VISIBLE);
        ll_right_arrow.setVisibility(View.VISIBLE);

        if (!share.V_Refresh) {
            ll_frame.removeAllViews();
            view = inflater.inflate(R.layout.mirror2, null);
            if (num == 2) {
                VerticalScrollViews(true, false, false, true, position, view);
            } else if (num == 3) {
                VerticalScrollViews(true, true, false, true, position, view);
            } else {
                VerticalScrollViews(true, true, true, true, position, view);
            }
            ll_frame.addView(view);
        } else {
            VerticalScrollViews(true, num > 2, num > 3, true, position, view);
        }
    }

    /**
     * Half-and-full layout; which panels show is decided inside FullHorizontalScrollview from
     * position.
     */
    private void FullHorizontalCase(boolean normal) {
        ll_top_arrow.setVisibility(View.VISIBLE);
        ll_bottom_arrow.setVisibility(View.VISIBLE);
        ll_left_arrow.setVisibility(View.INVISIBLE);
        ll_right_arrow.setVisibility(View.INVISIBLE);

        if (!share.H_Refresh) {
            ll_frame.removeAllViews();
            view = inflater.inflate(R.layout.mirror3, null);
            FullHorizontalScrollview(normal);
            ll_frame.addView(view);
        } else {
            // The refresh path wires the existing panels again from the new share.bitmap, the
            // frame-sized, double-width and flipped copies included.
            FullHorizontalScrollview(normal);
        }
    }


    /**
     * Looks the four panels up in the given layout, gives each image share.bitmap, then for the
     * mirrored cases swaps in flipped copies and posts a starting scroll. The flags set panel
     * widths and visibility. Scroll listeners are attached only on the first call per instance and
     * read the panel fields, which this method refreshes on every call.
     */
    private void TwoHorizontalScrollViews(Boolean left, Boolean middle1, Boolean middle2, Boolean right, int case_num, View view) {

        scroll_left = view.findViewById(R.id.scroll);
        scroll_right = view.findViewById(R.id.scroll1);
        scroll_middle1 = view.findViewById(R.id.scroll_middle1);
        scroll_middle2 = view.findViewById(R.id.scroll_middle2);

        scroll_left.setOnTouchListener(this);
        scroll_right.setOnTouchListener(this);
        scroll_middle1.setOnTouchListener(this);
        scroll_middle2.setOnTouchListener(this);

        iv_img_left = view.findViewById(R.id.iv_img_left);
        iv_img_right = view.findViewById(R.id.iv_img_right);
        iv_img_middle1 = view.findViewById(R.id.iv_img_middle1);
        iv_img_middle2 = view.findViewById(R.id.iv_img_middle2);

        iv_img_left.setImageBitmap(share.bitmap);
        iv_img_right.setImageBitmap(share.bitmap);
        iv_img_middle1.setImageBitmap(share.bitmap);
        iv_img_middle2.setImageBitmap(share.bitmap);

        // Position 0: the right panel shows a left-right mirror. Scrolling the left panel by a
        // full image width lands at its far end, because HorizontalScrollView.scrollTo clamps to
        // the child's range; posting the call lets it run after layout, when getWidth is known.
        if (case_num == 0) {

            iv_img_right.setImageBitmap(flip(share.bitmap, FLIP_HORIZONTAL));
            scroll_left.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scroll_left.scrollTo(iv_img_left.getWidth(), 0);
                }
            }, 0);
        }
        // Position 3: three panels, with the middle one mirrored and started at its far end; the
        // sync listeners then move it opposite to the outer panels.
        if (case_num == 3) {
            Log.e("middle", "---" + iv_img_middle1.getRight());
            iv_img_middle1.setImageBitmap(flip(share.bitmap, FLIP_HORIZONTAL));
            scroll_middle1.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scroll_middle1.scrollTo(iv_img_middle1.getWidth(), 0);
                }
            }, 0);

        } else if (case_num == 12) {
            // Position 12: the outer panels are mirrored around a plain middle, and middle1 starts
            // at its far end.
            iv_img_left.setImageBitmap(flip(share.bitmap, FLIP_HORIZONTAL));
            iv_img_middle1.setImageBitmap(share.bitmap);
            iv_img_right.setImageBitmap(flip(share.bitmap, FLIP_HORIZONTAL));
            scroll_middle1.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scroll_middle1.scrollTo(iv_img_middle1.getWidth(), 0);
                }
            }, 0);
        } else if (case_num == 5) {
            // Position 5: four panels, with middle1 and right mirrored and both started at their
            // far ends.
            iv_img_left.setImageBitmap(share.bitmap);
            iv_img_right.setImageBitmap(flip(share.bitmap, FLIP_HORIZONTAL));
            iv_img_middle1.setImageBitmap(flip(share.bitmap, FLIP_HORIZONTAL));
            iv_img_middle2.setImageBitmap(share.bitmap);
            scroll_middle1.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scroll_middle1.scrollTo(iv_img_middle1.getWidth(), 0);
                }
            }, 0);

            scroll_right.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scroll_right.scrollTo(iv_img_right.getWidth(), 0);
                }
            }, 0);
        } else if (case_num == 13) {
            // Position 13: left and middle2 are mirrored, and middle1 and right start at their far
            // ends.
            iv_img_left.setImageBitmap(flip(share.bitmap, FLIP_HORIZONTAL));
            iv_img_right.setImageBitmap(share.bitmap);
            iv_img_middle1.setImageBitmap(share.bitmap);
            iv_img_middle2.setImageBitmap(flip(share.bitmap, FLIP_HORIZONTAL));

            scroll_middle1.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scroll_middle1.scrollTo(iv_img_middle1.getWidth(), 0);
                }
            }, 0);

            scroll_right.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scroll_right.scrollTo(iv_img_right.getWidth(), 0);
                }
            }, 0);
        }

        // Panel widths split the frame width. Example with width 864: two panels get 432 each;
        // four get 216; three get 285, 285 and 293 (33 %, 33 %, 34 %, truncated), and view_width
        // takes the 34 % share for the scroll-range sums.
        if (left && !middle1 && !middle2 && right) {
            view_width = (int) (width * .5);
            scroll_left.getLayoutParams().width = (int) (width * .5);
            scroll_right.getLayoutParams().width = (int) (width * .5);
            scroll_middle1.setVisibility(View.GONE);
            scroll_middle2.setVisibility(View.GONE);
        } else if (left && middle1 && middle2 && right) {
            view_width = (int) (width * .25);
            scroll_left.getLayoutParams().width = (int) (width * .25);
            scroll_right.getLayoutParams().width = (int) (width * .25);
            scroll_middle1.getLayoutParams().width = (int) (width * .25);
            scroll_middle2.getLayoutParams().width = (int) (width * .25);
            scroll_middle1.setVisibility(View.VISIBLE);
            scroll_middle2.setVisibility(View.VISIBLE);
        } else if (left && middle1 && !middle2 && right) {
            view_width = (int) (width * .34);
            scroll_left.getLayoutParams().width = (int) (width * .33);
            scroll_right.getLayoutParams().width = (int) (width * .34);
            scroll_middle1.getLayoutParams().width = (int) (width * .33);
            scroll_middle1.setVisibility(View.VISIBLE);
            scroll_middle2.setVisibility(View.GONE);
        }

        // The listeners capture case_num from this first call; when the intent carries the
        // position extra, each later call re-reads the same value, so the pairing stays valid.
        if (isHSynced) return;
        isHSynced = true;
        // A view tree's scroll-changed listener is called when anything in the tree scrolls, not
        // just scroll_left. The touchedHScroll check picks scroll_left as the view being dragged.
        // Plain copies follow its offset, and mirrored copies take totalHAmount minus it so they
        // move the other way. Example: if the child measures 864 px and view_width is 432,
        // totalHAmount is 432, and a drag to 100 puts a mirrored panel at 332.
        scroll_left.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {

                if (touchedHScroll == scroll_left) {
                    int scrollX = 0, scrollm1X = 0, scrollm2X = 0;
                    // The range is recomputed per event from the child's measured width; with the
                    // numbers in the comment above, 864 - 432 = 432.
                    totalHAmount = scroll_left.getChildAt(0).getMeasuredWidth() - view_width;
                    // A panel with the dragged panel's orientation copies its offset, and a
                    // flipped one takes totalHAmount minus it. Position 1: right follows; 0: right
                    // opposite; 2 and 4: all follow; 3 and 12: middle1 opposite; 5 and 13: right
                    // and middle1 opposite, middle2 follows. Panels no branch sets are sent to 0.
                    if (case_num == 1) {
                        scrollX = scroll_left.getScrollX();
                    } else if (case_num == 0) {
                        scrollX = totalHAmount - scroll_left.getScrollX();
                    } else if (case_num == 2) {
                        scrollX = scroll_left.getScrollX();
                        scrollm1X = scroll_left.getScrollX();
                    } else if (case_num == 3 || case_num == 12) {
                        scrollm1X = totalHAmount - scroll_left.getScrollX();
                        scrollX = scroll_left.getScrollX();
                    } else if (case_num == 4) {
                        scrollX = scroll_left.getScrollX();
                        scrollm1X = scroll_left.getScrollX();
                        scrollm2X = scroll_left.getScrollX();
                    } else if (case_num == 5 || case_num == 13 || case_num == 15) {
                        scrollX = totalHAmount - scroll_left.getScrollX();
                        scrollm1X = totalHAmount - scroll_left.getScrollX();
                        scrollm2X = scroll_left.getScrollX();
                    }
                    int scrollY = scroll_left.getScrollY();
                    scroll_right.scrollTo(scrollX, scrollY);
                    scroll_middle1.scrollTo(scrollm1X, scrollY);
                    scroll_middle2.scrollTo(scrollm2X, scrollY);
                }
            }
        });


        scroll_right.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            // @TargetApi only quiets lint's API-level check and changes nothing at run time.
            // Dragging the right panel applies the same orientation rule from its side: in
            // positions 5 and 13, middle1 shares its orientation and follows it.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
            public void onScrollChanged() {

                if (touchedHScroll == scroll_right) {
                    int scrollX = 0, scrollm1X = 0, scrollm2X = 0;
                    totalHAmount = scroll_right.getChildAt(0).getMeasuredWidth() - view_width;
                    if (case_num == 1) {
                        scrollX = scroll_right.getScrollX();
                    } else if (case_num == 0) {
                        scrollX = totalHAmount - scroll_right.getScrollX();
                    } else if (case_num == 2) {
                        scrollX = scroll_right.getScrollX();
                        scrollm1X = scroll_right.getScrollX();
                    } else if (case_num == 3 || case_num == 12) {
                        scrollm1X = totalHAmount - scroll_right.getScrollX();
                        scrollX = scroll_right.getScrollX();
                    } else if (case_num == 4) {
                        scrollX = scroll_right.getScrollX();
                        scrollm1X = scroll_right.getScrollX();
                        scrollm2X = scroll_right.getScrollX();
                    } else if (case_num == 5 || case_num == 13) {
                        scrollX = totalHAmount - scroll_right.getScrollX();
                        scrollm1X = scroll_right.getScrollX();
                        scrollm2X = totalHAmount - scroll_right.getScrollX();
                    }
                    int scrollY = scroll_right.getScrollY();
                    scroll_left.scrollTo(scrollX, scrollY);
                    scroll_middle1.scrollTo(scrollm1X, scrollY);
                    scroll_middle2.scrollTo(scrollm2X, scrollY);
                }
            }
        });

        // Middle panels exist only in the 3- and 4-panel positions, so only those reach a branch
        // here; for position 5 and 13 the right panel shares middle1's orientation and follows it.
        scroll_middle1.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            public void onScrollChanged() {

                if (touchedHScroll == scroll_middle1) {
                    int scrollleftX = 0, scrollrightX = 0, scrollm2X = 0;
                    totalHAmount = scroll_middle1.getChildAt(0).getMeasuredWidth() - view_width;
                    if (case_num == 2) {
                        scrollleftX = scroll_middle1.getScrollX();
                        scrollrightX = scroll_middle1.getScrollX();
                    } else if (case_num == 3 || case_num == 12) {
                        scrollleftX = totalHAmount - scroll_middle1.getScrollX();
                        scrollrightX = totalHAmount - scroll_middle1.getScrollX();
                    } else if (case_num == 4) {
                        scrollm2X = scroll_middle1.getScrollX();
                        scrollleftX = scroll_middle1.getScrollX();
                        scrollrightX = scroll_middle1.getScrollX();
                    } else if (case_num == 5 || case_num == 13) {
                        scrollm2X = totalHAmount - scroll_middle1.getScrollX();
                        scrollleftX = totalHAmount - scroll_middle1.getScrollX();
                        scrollrightX = scroll_middle1.getScrollX();
                    }
                    scroll_left.scrollTo(scrollleftX, 0);
                    scroll_right.scrollTo(scrollrightX, 0);
                    scroll_middle2.scrollTo(scrollm2X, 0);
                }
            }
        });

        // Only the four-panel positions 4, 5 and 13 reach a branch here; the same orientation rule
        // applies, with left following middle2 in 5 and 13.
        scroll_middle2.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            public void onScrollChanged() {

                if (touchedHScroll == scroll_middle2) {
                    int scrollleftX = 0, scrollrightX = 0, scrollm1X = 0;
                    totalHAmount = scroll_middle2.getChildAt(0).getMeasuredWidth() - view_width;
                    if (case_num == 4) {
                        scrollm1X = scroll_middle2.getScrollX();
                        scrollleftX = scroll_middle2.getScrollX();
                        scrollrightX = scroll_middle2.getScrollX();
                    } else if (case_num == 5 || case_num == 13) {
                        scrollm1X = totalHAmount - scroll_middle2.getScrollX();
                        scrollleftX = scroll_middle2.getScrollX();
                        scrollrightX = totalHAmount - scroll_middle2.getScrollX();
                    }
                    scroll_left.scrollTo(scrollleftX, 0);
                    scroll_right.scrollTo(scrollrightX, 0);
                    scroll_middle1.scrollTo(scrollm1X, 0);
                }
            }
        });
    }

    /**
     * Stacked counterpart of TwoHorizontalScrollViews: panels are ScrollViews sized by height,
     * flipped copies are upside down, and the listeners pair y offsets. Positions 14, 15, 16 and
     * 19 fill panels with wide strips built by applyReflection, TrippleReflection and
     * TrippleReflection1 instead of single copies.
     */
    private void VerticalScrollViews(Boolean top, Boolean middle1, Boolean middle2, Boolean bottom, int case_num, View view) {
        Log.e("case num", "case num" + case_num);
        scroll_top = view.findViewById(R.id.scroll_top);
        scroll_bottom = view.findViewById(R.id.scroll_bottom);
        scroll_vmiddle1 = view.findViewById(R.id.scroll_vmiddle1);
        scroll_vmiddle2 = view.findViewById(R.id.scroll_vmiddle2);

        scroll_top.setOnTouchListener(this);
        scroll_bottom.setOnTouchListener(this);
        scroll_vmiddle1.setOnTouchListener(this);
        scroll_vmiddle2.setOnTouchListener(this);

        iv_img_top = view.findViewById(R.id.iv_img_top);
        iv_img_bottom = view.findViewById(R.id.iv_img_bottom);
        iv_img_vmiddle1 = view.findViewById(R.id.iv_img_vmiddle1);
        iv_img_vmiddle2 = view.findViewById(R.id.iv_img_vmiddle2);

        iv_img_top.setImageBitmap(share.bitmap);
        iv_img_bottom.setImageBitmap(share.bitmap);
        iv_img_vmiddle1.setImageBitmap(share.bitmap);
        iv_img_vmiddle2.setImageBitmap(share.bitmap);

        // scale(-1, 1) followed by a 180° turn nets out to a top-to-bottom flip: (x, y) becomes
        // (-x, y), then (x, -y). Position 7 puts that copy in the bottom panel and starts the top
        // panel at its lower end, as ScrollView.scrollTo clamps to the child's range.
        if (case_num == 7) {
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            matrix.postRotate(180);
            Bitmap b = Bitmap.createBitmap(share.bitmap, 0, 0, share.bitmap.getWidth(), share.bitmap.getHeight(), matrix, true);
            iv_img_top.setImageBitmap(share.bitmap);
            iv_img_bottom.setImageBitmap(b);

            scroll_top.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scroll_top.scrollTo(0, iv_img_top.getHeight());
                }
            }, 0);

        } else if (case_num == 9) {

            // Position 9: the upside-down copy goes in middle1, which starts at its lower end.
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            matrix.postRotate(180);
            Bitmap b = Bitmap.createBitmap(share.bitmap, 0, 0, share.bitmap.getWidth(), share.bitmap.getHeight(), matrix, true);
            iv_img_top.setImageBitmap(share.bitmap);
            iv_img_bottom.setImageBitmap(share.bitmap);
            iv_img_vmiddle1.setImageBitmap(b);


            scroll_vmiddle1.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scroll_vmiddle1.scrollTo(0, iv_img_vmiddle1.getHeight());
                }
            }, 0);

        } else if (case_num == 11) {


            // Position 11: middle1 and bottom are upside down, and vmiddle2 and top start at their
            // lower ends.
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            matrix.postRotate(180);
            Bitmap b = Bitmap.createBitmap(share.bitmap, 0, 0, share.bitmap.getWidth(), share.bitmap.getHeight(), matrix, true);
            iv_img_top.setImageBitmap(share.bitmap);
            iv_img_vmiddle1.setImageBitmap(b);
            iv_img_vmiddle2.setImageBitmap(share.bitmap);
            iv_img_bottom.setImageBitmap(b);

            scroll_vmiddle2.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scroll_vmiddle2.scrollTo(0, iv_img_vmiddle2.getHeight());
                }
            }, 0);

            scroll_top.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scroll_top.scrollTo(0, iv_img_top.getHeight());
                }
            }, 0);

        } else if (case_num == 14) {

            // Position 14: top shows a strip twice as wide as the bitmap, original then mirror;
            // bottom shows that strip upside down.
            iv_img_top.setImageBitmap(applyReflection(share.bitmap, 0));
            iv_img_bottom.setImageBitmap(flip(applyReflection(share.bitmap, 0), FLIP_VERTICAL));

        } else if (case_num == 15) {


            // Position 15: bit is a strip three bitmaps wide (mirror, original, mirror); top and
            // bottom get it upside down and middle1 gets it upright.
            Bitmap bit = TrippleReflection(share.bitmap, -1);
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            matrix.postRotate(180);
            Bitmap b = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
            iv_img_top.setImageBitmap(b);
            iv_img_vmiddle1.setImageBitmap(TrippleReflection(share.bitmap, -1));
            iv_img_bottom.setImageBitmap(b);

            scroll_vmiddle2.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scroll_vmiddle2.scrollTo(0, iv_img_vmiddle2.getHeight());
                }
            }, 0);

            scroll_top.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scroll_top.scrollTo(0, iv_img_top.getHeight());
                }
            }, 0);

        } else if (case_num == 16) {

            // Position 16: top and bottom both show two plain copies side by side.
            iv_img_top.setImageBitmap(applyReflection(share.bitmap, 1));
            iv_img_bottom.setImageBitmap(applyReflection(share.bitmap, 1));

        } else if (case_num == 17) {

            // Position 17: upside-down top and bottom around an upright middle.
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            matrix.postRotate(180);
            Bitmap b = Bitmap.createBitmap(share.bitmap, 0, 0, share.bitmap.getWidth(), share.bitmap.getHeight(), matrix, true);
            iv_img_top.setImageBitmap(b);
            iv_img_bottom.setImageBitmap(b);
            iv_img_vmiddle1.setImageBitmap(share.bitmap);
        } else if (case_num == 18) {


            // Position 18: panels alternate upside down and upright from the top down.
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            matrix.postRotate(180);
            Bitmap b = Bitmap.createBitmap(share.bitmap, 0, 0, share.bitmap.getWidth(), share.bitmap.getHeight(), matrix, true);
            iv_img_top.setImageBitmap(b);
            iv_img_vmiddle1.setImageBitmap(share.bitmap);
            iv_img_vmiddle2.setImageBitmap(b);
            iv_img_bottom.setImageBitmap(share.bitmap);
        } else if (case_num == 19) {

            // Position 19: the same strip of three plain copies in all three panels.
            Bitmap b = TrippleReflection1(share.bitmap);

            iv_img_top.setImageBitmap(b);
            iv_img_vmiddle1.setImageBitmap(b);
            iv_img_bottom.setImageBitmap(b);
        }

        // Panels are sized from ll_frame's measured height, which stays 0 until the frame has been
        // measured; the first call from onResume therefore sizes panels to 0, and the call from
        // the layout listener in findparams uses the real height.
        int m_height = ll_frame.getMeasuredHeight();

        // Example with m_height 1200: two panels of 600; four of 300; three of 396, 396 and 408,
        // with view_width (here a height) set to 408.
        if (top && !middle1 && !middle2 && bottom) {
            view_width = (int) (m_height * .5);
            scroll_top.getLayoutParams().height = (int) (m_height * .5);
            scroll_bottom.getLayoutParams().height = (int) (m_height * .5);
            scroll_vmiddle1.setVisibility(View.GONE);
            scroll_vmiddle2.setVisibility(View.GONE);
        } else if (top && middle1 && middle2 && bottom) {
            view_width = (int) (m_height * .25);
            scroll_top.getLayoutParams().height = (int) (m_height * .25);
            scroll_bottom.getLayoutParams().height = (int) (m_height * .25);
            scroll_vmiddle1.getLayoutParams().height = (int) (m_height * .25);
            scroll_vmiddle2.getLayoutParams().height = (int) (m_height * .25);
            scroll_vmiddle1.setVisibility(View.VISIBLE);
            scroll_vmiddle2.setVisibility(View.VISIBLE);
        } else if (top && middle1 && !middle2 && bottom) {
            view_width = (int) (m_height * .34);
            scroll_top.getLayoutParams().height = (int) (m_height * .33);
            scroll_bottom.getLayoutParams().height = (int) (m_height * .34);
            scroll_vmiddle1.getLayoutParams().height = (int) (m_height * .33);
            scroll_vmiddle1.setVisibility(View.VISIBLE);
            scroll_vmiddle2.setVisibility(View.GONE);
        }

        // As in the side-by-side builder, case_num is captured from this first call.
        if (isVSynced) return;
        isVSynced = true;
        // Same scheme as the horizontal listeners, using y offsets and totalVAmount;
        // touchedVScroll marks the vertical view being touched.
        scroll_top.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {

                if (touchedVScroll == scroll_top) {
                    int scrollY = 0, scrollm1Y = 0, scrollm2Y = 0;
                    totalVAmount = scroll_top.getChildAt(0).getMeasuredHeight() - view_width;
                    // A panel with the dragged panel's orientation copies its y offset, and an
                    // upside-down one takes totalVAmount minus it. Positions 16, 19, 14, 17 and
                    // 15, and 18 share branches with 6, 8, 7, 9 and 11 because their panels follow
                    // the same up-and-down pattern.
                    if (case_num == 6 || case_num == 16) {
                        scrollY = scroll_top.getScrollY();
                    } else if (case_num == 7 || case_num == 14) {
                        scrollY = totalVAmount - scroll_top.getScrollY();

                    } else if (case_num == 8 || case_num == 19) {
                        scrollY = scroll_top.getScrollY();
                        scrollm1Y = scroll_top.getScrollY();
                    } else if (case_num == 9 || case_num == 17 || case_num == 15) {
                        scrollm1Y = totalVAmount - scroll_top.getScrollY();
                        scrollY = scroll_top.getScrollY();
                    } else if (case_num == 10) {
                        scrollY = scroll_top.getScrollY();
                        scrollm1Y = scroll_top.getScrollY();
                        scrollm2Y = scroll_top.getScrollY();
                    } else if (case_num == 11 || case_num == 18) {
                        scrollY = totalVAmount - scroll_top.getScrollY();
                        scrollm1Y = totalVAmount - scroll_top.getScrollY();
                        scrollm2Y = scroll_top.getScrollY();
                    }
                    // The dragged panel's x offset is passed on unchanged.
                    int scrollX = scroll_top.getScrollX();
                    scroll_bottom.scrollTo(scrollX, scrollY);
                    scroll_vmiddle1.scrollTo(scrollX, scrollm1Y);
                    scroll_vmiddle2.scrollTo(scrollX, scrollm2Y);
                }
            }
        });


        scroll_bottom.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
            public void onScrollChanged() {

                if (touchedVScroll == scroll_bottom) {
                    int scrollV = 0, scrollm1V = 0, scrollm2V = 0;
                    totalVAmount = scroll_bottom.getChildAt(0).getMeasuredHeight() - view_width;
                    // Dragging the bottom panel applies the same rule from its side; in positions
                    // 11 and 18, vmiddle1 shares its orientation and follows it.
                    if (case_num == 6 || case_num == 16) {
                        scrollV = scroll_bottom.getScrollY();
                    } else if (case_num == 7 || case_num == 14) {
                        scrollV = totalVAmount - scroll_bottom.getScrollY();
                    } else if (case_num == 8 || case_num == 19) {
                        scrollV = scroll_bottom.getScrollY();
                        scrollm1V = scroll_bottom.getScrollY();
                    } else if (case_num == 9 || case_num == 17 || case_num == 15) {
                        scrollm1V = totalVAmount - scroll_bottom.getScrollY();
                        scrollV = scroll_bottom.getScrollY();
                    } else if (case_num == 10) {
                        scrollV = scroll_bottom.getScrollY();
                        scrollm1V = scroll_bottom.getScrollY();
                        scrollm2V = scroll_bottom.getScrollY();
                    } else if (case_num == 11 || case_num == 18) {
                        scrollV = totalVAmount - scroll_bottom.getScrollY();
                        scrollm1V = scroll_bottom.getScrollY();
                        scrollm2V = totalVAmount - scroll_bottom.getScrollY();
                    }
                    int scrollX = scroll_bottom.getScrollX();
                    scroll_top.scrollTo(scrollX, scrollV);
                    scroll_vmiddle1.scrollTo(scrollX, scrollm1V);
                    scroll_vmiddle2.scrollTo(scrollX, scrollm2V);
                }
            }
        });


        scroll_vmiddle1.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            public void onScrollChanged() {

                if (touchedVScroll == scroll_vmiddle1) {
                    int scrolltopV = 0, scrollbottomV = 0, scrollm2V = 0;
                    totalVAmount = scroll_vmiddle1.getChildAt(0).getMeasuredHeight() - view_width;
                    // The middle-panel listeners move the others with x fixed at 0, unlike the top
                    // and bottom listeners, which pass the dragged panel's x on.
                    if (case_num == 8 || case_num == 19) {
                        scrolltopV = scroll_vmiddle1.getScrollY();
                        scrollbottomV = scroll_vmiddle1.getScrollY();
                    } else if (case_num == 9 || case_num == 17 || case_num == 15) {
                        scrolltopV = totalVAmount - scroll_vmiddle1.getScrollY();
                        scrollbottomV = totalVAmount - scroll_vmiddle1.getScrollY();
                    } else if (case_num == 10) {
                        scrollm2V = scroll_vmiddle1.getScrollY();
                        scrolltopV = scroll_vmiddle1.getScrollY();
                        scrollbottomV = scroll_vmiddle1.getScrollY();
                    } else if (case_num == 11 || case_num == 18) {
                        scrollm2V = totalVAmount - scroll_vmiddle1.getScrollY();
                        scrolltopV = totalVAmount - scroll_vmiddle1.getScrollY();
                        scrollbottomV = scroll_vmiddle1.getScrollY();
                    }
                    scroll_top.scrollTo(0, scrolltopV);
                    scroll_bottom.scrollTo(0, scrollbottomV);
                    scroll_vmiddle2.scrollTo(0, scrollm2V);
                }
            }
        });

        scroll_vmiddle2.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            public void onScrollChanged() {

                if (touchedVScroll == scroll_vmiddle2) {
                    int scrolltopV = 0, scrollm1V = 0;
                    totalVAmount = scroll_vmiddle2.getChildAt(0).getMeasuredHeight() - view_width;

                    if (case_num == 10) {
                        scrollm1V = scroll_vmiddle2.getScrollY();
                        scrolltopV = scroll_vmiddle2.getScrollY();
                    } else if (case_num == 11 || case_num == 18) {
                        scrollm1V = totalVAmount - scroll_vmiddle2.getScrollY();
                        scrolltopV = scroll_vmiddle2.getScrollY();
                    }
                    // The bottom panel is turned like the first middle one and takes its offset.
                    scroll_top.scrollTo(0, scrolltopV);
                    scroll_bottom.scrollTo(0, scrollm1V);
                    scroll_vmiddle1.scrollTo(0, scrollm1V);
                }
            }
        });

    }

    /**
     * Builds positions 20 to 23: two half-size panels in opposite corners over one full-width
     * strip. The strip's image is twice the frame width, so it scrolls twice as far as a half
     * panel, and the listeners convert offsets by that factor of 2. Rectangular half panels serve
     * 20 and 21, the circle layouts 22 and 23.
     */
    private void FullHorizontalScrollview(boolean normal) {
        circle_top_half = view.findViewById(R.id.tst);
        circle_bottom_half = view.findViewById(R.id.tst1);


        scroll_top_half = view.findViewById(R.id.scroll_top_half);
        scroll_bottom_half = view.findViewById(R.id.scroll_bottom_half);
        scroll_full = view.findViewById(R.id.scroll_middle_full);
        cscroll_top_half = view.findViewById(R.id.cscroll_top_half);
        cscroll_bottom_half = view.findViewById(R.id.cscroll_bottom_half);

        scroll_top_half.setOnTouchListener(this);
        scroll_bottom_half.setOnTouchListener(this);
        scroll_full.setOnTouchListener(this);
        cscroll_top_half.setOnTouchListener(this);
        cscroll_bottom_half.setOnTouchListener(this);


        iv_img_top_half = view.findViewById(R.id.iv_img_top_half);
        iv_img_bottom_half = view.findViewById(R.id.iv_img_bottom_half);
        iv_img_middle_full = view.findViewById(R.id.iv_img_middle_full);
        civ_img_top_half = view.findViewById(R.id.iv_img_top_half1);
        civ_img_bottom_half = view.findViewById(R.id.iv_img_bottom_half1);

        // Example with width 864 and height 1200: circles are 345 × 480, and the half panels and
        // circle images are 432 × 540.
        circle_top_half.getLayoutParams().width = (int) (width * 0.4);
        circle_top_half.getLayoutParams().height = (int) (height * 0.4);

        circle_bottom_half.getLayoutParams().width = (int) (width * 0.4);
        circle_bottom_half.getLayoutParams().height = (int) (height * 0.4);

        scroll_top_half.getLayoutParams().width = (int) (width * 0.5);
        scroll_top_half.getLayoutParams().height = (int) (height * 0.45);

        scroll_bottom_half.getLayoutParams().width = (int) (width * 0.5);
        scroll_bottom_half.getLayoutParams().height = (int) (height * 0.45);

        cscroll_top_half.getLayoutParams().width = (int) (width * 0.5);
        cscroll_top_half.getLayoutParams().height = (int) (height * 0.45);

        cscroll_bottom_half.getLayoutParams().width = (int) (width * 0.5);
        cscroll_bottom_half.getLayoutParams().height = (int) (height * 0.45);

        civ_img_top_half.getLayoutParams().width = (int) (width * 0.5);
        civ_img_top_half.getLayoutParams().height = (int) (height * 0.45);

        civ_img_bottom_half.getLayoutParams().width = (int) (width * 0.5);
        civ_img_bottom_half.getLayoutParams().height = (int) (height * 0.45);

        // Positions 20 and 21 use the rectangular half panels. Positions 22 and 23 use the circle
        // layouts circle_top_half and circle_bottom_half, which get a frame-sized bitmap.
        if (position == 20 || position == 21) {
            Log.e("left", "left");

            // Rectangular mode: the half panels show share.bitmap as scaled in HandleScrolling,
            // and the circles are hidden.
            scroll_bottom_half.setVisibility(View.VISIBLE);
            scroll_top_half.setVisibility(View.VISIBLE);

            circle_top_half.setVisibility(View.GONE);
            circle_bottom_half.setVisibility(View.GONE);

            iv_img_top_half.setImageBitmap(share.bitmap);
            iv_img_bottom_half.setImageBitmap(share.bitmap);
        } else if (position == 22 || position == 23) {
            Log.e("crcl", "crcl");

            // Circle mode: the rectangles are hidden and both circle images get a copy scaled to
            // the whole frame, e.g. 864 × 1200, larger than the 432 × 540 view that shows it.
            scroll_bottom_half.setVisibility(View.GONE);
            scroll_top_half.setVisibility(View.GONE);

            circle_top_half.setVisibility(View.VISIBLE);
            circle_bottom_half.setVisibility(View.VISIBLE);

            Bitmap b = null;
            if (share.bitmap != null)
                b = Bitmap.createScaledBitmap(share.bitmap, width, height, false);
            civ_img_top_half.setImageBitmap(b);
            civ_img_bottom_half.setImageBitmap(b);

        }

        // Positions 20 and 22 put the top panel in the top-right corner and the bottom one
        // bottom-left; 21 and 23 use top-left and bottom-right. Each params object is shared by a
        // corner's circle and rectangle, of which only one is visible, and these params replace
        // the 45 % heights set above with 50 %.
        if (position == 20 || position == 22) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.height = (int) (height * 0.5);
            params.width = (int) (width * 0.5);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params1.height = (int) (height * 0.5);
            params1.width = (int) (width * 0.5);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            circle_top_half.setLayoutParams(params);
            circle_bottom_half.setLayoutParams(params1);

            scroll_top_half.setLayoutParams(params);
            scroll_bottom_half.setLayoutParams(params1);

        } else if (position == 21 || position == 23) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.height = (int) (height * 0.5);
            params.width = (int) (width * 0.5);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params1.height = (int) (height * 0.5);
            params1.width = (int) (width * 0.5);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            circle_top_half.setLayoutParams(params);
            circle_bottom_half.setLayoutParams(params1);

            scroll_top_half.setLayoutParams(params);
            scroll_bottom_half.setLayoutParams(params1);
        }

        // The strip is scaled to twice the frame width at full height, e.g. 1728 × 1200 for an 864
        // × 1200 frame; positions 22 and 23 show it mirrored left to right.
        Bitmap b = null;
        if (share.bitmap != null)
            b = Bitmap.createScaledBitmap(share.bitmap, width * 2, height, false);
        iv_img_middle_full.setImageBitmap(b);

        if (position == 22 || position == 23) {
            iv_img_middle_full.setImageBitmap(flip(b, FLIP_HORIZONTAL));
        }


        if (isFullSynced) return;
        isFullSynced = true;
        // Attached once per instance, as in the other builders. Dragging a half panel to x moves
        // the other half to x and the strip to 2x; a drag to 150 puts the other half at 150 and
        // the strip at 300.
        scroll_top_half.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                if (touchedHScroll == scroll_top_half) {
                    int scrollX = scroll_top_half.getScrollX();
                    int scrollY = scroll_top_half.getScrollY();
                    scroll_bottom_half.scrollTo(scrollX, scrollY);
                    scroll_full.scrollTo(scrollX * 2, scrollY);
                }
            }
        });


        scroll_bottom_half.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
            public void onScrollChanged() {

                if (touchedHScroll == scroll_bottom_half) {
                    int scrollX = scroll_bottom_half.getScrollX();
                    int scrollY = scroll_bottom_half.getScrollY();
                    scroll_top_half.scrollTo(scrollX, scrollY);
                    scroll_full.scrollTo(scrollX * 2, scrollY);
                }
            }
        });

        cscroll_bottom_half.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
            public void onScrollChanged() {

                if (touchedHScroll == cscroll_bottom_half) {
                    int scrollX = cscroll_bottom_half.getScrollX();
                    int scrollY = cscroll_bottom_half.getScrollY();
                    // Circle halves keep a 20 px gap between offsets: dragging the bottom circle
                    // to 100 puts the top one at 120 and the strip at 200.
                    cscroll_top_half.scrollTo(scrollX + 20, scrollY);
                    scroll_full.scrollTo(scrollX * 2, scrollY);
                }
            }
        });

        cscroll_top_half.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
            public void onScrollChanged() {

                if (touchedHScroll == cscroll_top_half) {
                    int scrollX = cscroll_top_half.getScrollX();
                    int scrollY = cscroll_top_half.getScrollY();

                    // The same 20 px gap the other way: the top circle at 100 puts the bottom one
                    // at 120.
                    cscroll_bottom_half.scrollTo(scrollX + 20, scrollY);
                    scroll_full.scrollTo(scrollX * 2, scrollY);
                }
            }
        });


        scroll_full.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            public void onScrollChanged() {
                if (touchedHScroll == scroll_full) {
                    // Dragging the strip halves its offset for the half panels and sets the circle
                    // images 10 px further back. Example: the strip at 300 gives half panels at
                    // 150 and circle images at 140; those are ImageViews, so scrollTo moves their
                    // content inside their bounds.
                    int scrolltopX = scroll_full.getScrollX() / 2;
                    int scrollbottomX = scroll_full.getScrollX() / 2;
                    civ_img_top_half.scrollTo(scrolltopX - 10, 0);
                    civ_img_bottom_half.scrollTo(scrolltopX - 10, 0);
                    scroll_top_half.scrollTo(scrolltopX, 0);
                    scroll_bottom_half.scrollTo(scrollbottomX, 0);
                }
            }
        });
    }


    /**
     * Cleared on each check and reused by the requestPermissions calls in selectImage, so a check
     * has to come right before each request.
     */
    private List<String> listPermissionsNeeded = new ArrayList<>();
    /**
     * Returns true only when both write-storage and camera permissions are granted; otherwise the
     * missing ones are left in listPermissionsNeeded.
     */
    private boolean checkAndRequestPermissions() {
        listPermissionsNeeded.clear();
        int storagePermission = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        Log.e("TAG", "listPermissionsNeeded===>" + listPermissionsNeeded);
        if (!listPermissionsNeeded.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Request code passed with both permission requests in selectImage.
     */
    private int STORAGE_PERMISSION_CODE = 23;

    /**
     * Records which scroll view the finger is on: touchedHScroll for the horizontal layouts
     * (positions 0 to 5, 12, 13 and 20 to 24), touchedVScroll for the vertical ones. Every
     * scroll-sync listener acts only when its own view is the recorded one. The siblings it moves
     * with scrollTo therefore do not answer back, and a drag never bounces between panels.
     */
    public void setScrollState(int state, View currentView) {
        scrollState = state;
        if (position == 0 || position == 1
                || position == 2
                || position == 3 ||
                position == 4 ||
                position == 5 ||
                position == 12 ||
                position == 13 ||
                position == 20 ||
                position == 21 ||
                position == 22 ||
                position == 23 ||
                position == 24) {

            // The cast matches the panels the builders register: the side-by-side and
            // half-and-full layouts register HorizontalScrollViews, the stacked layout
            // ScrollViews.
            touchedHScroll = (HorizontalScrollView) currentView;

        } else {
            touchedVScroll = (ScrollView) currentView;
        }
    }


    /**
     * Runs after onCreate and again on each return from another screen. It redraws from whatever
     * share.bitmap now holds and, with is_overlay false, makes that the new CROP_BITMAP. The
     * refresh flags keep their last values, so after an effect or overlay has set them the
     * existing panels are rewired instead of inflated.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // On the first run width and height are still the full screen size; the layout listener in
        // findparams redraws at the frame size afterwards.
        setDimension();
        HandleScrolling(false);

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Each touch phase records the touched panel, so its listener is active before its first
        // scroll event arrives.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setScrollState(1, v);
                break;
            case MotionEvent.ACTION_MOVE:
                setScrollState(2, v);
                break;
            case MotionEvent.ACTION_UP:
                setScrollState(0, v);
                break;
            case MotionEvent.ACTION_SCROLL:
                setScrollState(2, v);
                break;
            case MotionEvent.ACTION_CANCEL:
                setScrollState(0, v);
                break;

        }

        // Returning false lets the scroll view handle the touch itself.
        return false;
    }

    /**
     * Config string last applied to img_menu_filter, set by effect taps and by setFilters.
     */
    private String _currentConfig = "";

    @Override
    public void onClick(View v) {

        // Each button tap makes the current share.bitmap the base for later effects and overlays,
        // so an effect or overlay showing when a button is tapped is kept when the next one is
        // applied.
        share.CROP_BITMAP = share.bitmap;

        if (v == iv_gallery) {
            selectImage();
        } else if (v == iv_mirror) {
            Intent mirror = new Intent(DrawActivity.this, mirrorListActivity.class);
            startActivity(mirror);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        } else if (v == iv_text) {
            Intent mirror = new Intent(DrawActivity.this, textStickerActivity.class);
            startActivity(mirror);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        } else if (v == iv_close) {
            Intent mirror = new Intent(DrawActivity.this, MyPhotosActivity.class);
            mirror.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mirror);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        } else if (v == iv_effect) {
            // Thumbnails are rendered only while fewer exist than there are configs; otherwise the
            // row opens at once. setFilters dismisses the progress dialog once the last thumbnail
            // is in.
            if (share.menu_bitmaps.size() < share.effectConfigs.length) {
                pd = share.createProgressDialog(DrawActivity.this);
                pd.setCancelable(false);
                try {
                    setEffectFrameThumb();
                } catch (Exception e) {
                }
            } else {

                // Posting to a Handler runs the panel animations on a later pass of the main loop
                // rather than inside this click.
                Handler mHandler = new Handler();
                mHandler.post(new Runnable() {
                    public void run() {
                        ll_row_effect.setVisibility(View.VISIBLE);
                        hv_scroll_overlay.setVisibility(View.GONE);
                        rl_background.setVisibility(View.VISIBLE);
                        // The background panel slides up while the main menu slides down and
                        // hides, and the cancel button appears; tapping iv_cancel reverses this.
                        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                        rl_background.startAnimation(bottomDown);

                        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                        ll_menu.startAnimation(bottomDown);
                        ll_menu.setVisibility(View.GONE);
                        iv_cancel.setVisibility(View.VISIBLE);
                        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                        iv_cancel.startAnimation(bottomDown);
                    }
                });
            }
        } else if (v == iv_overlay) {
            // An empty row means this instance has not shown the thumbnails yet; clearing
            // share.overlay_view makes InitialiseOverlayList rebuild them and add them to the row.
            if (ll_row_overlay.getChildCount() == 0) {
                Log.e("0", "0overlay_view");
                share.overlay_view.clear();
                InitialiseOverlayList();

            } else {
                Log.e("1", "1overlay_view");
            }
            ll_row_effect.setVisibility(View.GONE);
            hv_scroll_overlay.setVisibility(View.VISIBLE);
            rl_background.setVisibility(View.VISIBLE);
            bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
            rl_background.startAnimation(bottomDown);

            bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
            ll_menu.startAnimation(bottomDown);
            ll_menu.setVisibility(View.GONE);
            iv_cancel.setVisibility(View.VISIBLE);
            bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
            iv_cancel.startAnimation(bottomDown);
        } else if (v == iv_cancel) {
            // Restores the main menu and hides the background panel and cancel button, reversing
            // what the effect and overlay buttons open.
            ll_menu.setVisibility(View.VISIBLE);
            bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
            ll_menu.startAnimation(bottomDown);
            bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
            rl_background.startAnimation(bottomDown);
            rl_background.setVisibility(View.GONE);

            bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
            iv_cancel.startAnimation(bottomDown);
            iv_cancel.setVisibility(View.INVISIBLE);
        } else if (v == iv_save) {
            // Sticker controls are hidden first so they do not appear in the captured frame.
            stickerView.setControlItemsHidden();
            // Saving needs rl_background to hold at least one child; otherwise a toast is shown
            // and nothing is written. After a save the menu is restored and the bottom panel
            // closed.
            if (rl_background.getChildCount() > 0) {
                saveImage();
                ll_menu.setVisibility(View.VISIBLE);
                rl_background.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(DrawActivity.this, "Blank image not save", Toast.LENGTH_SHORT).show();
            }

        } else if (v == iv_intro_close) {
            SharedPrefs.save(getApplicationContext(), "intro_screen", "1");
            rl_intro_screen.setVisibility(View.GONE);
        }
    }

    /**
     * Copies rl_main's drawing cache before the cache is turned off, since turning it off releases
     * the cache bitmap; the copy is then written to disk.
     */
    private void saveImage() {
        rl_main.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rl_main.getDrawingCache());
        rl_main.setDrawingCacheEnabled(false);

        saveAviaryImage(bitmap);
    }

    private void saveAviaryImage(Bitmap aviaryimage) {

        // Files go to the external storage root, then share.folder_name, then Images; the folders
        // are created on first use.
        String root = Environment.getExternalStorageDirectory().getPath()
                + File.separator + share.folder_name + File.separator + "Images";
        File myDir = new File(root);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // The file name is the current time to the second in yyyyMMdd_HHmmss form, so two saves in
        // the same second map to one file and the second overwrites the first. This local hides
        // the image_name field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String image_name = sdf.format(new Date());
        FileOutputStream fos = null;
        try {
            if (aviaryimage != null) {
                File file = new File(myDir, image_name + ".jpeg");
                Log.e("TAG", "imageFile=>" + (file));

                if (!file.exists()) {
                    file.createNewFile();
                }
                try {
                    fos = new FileOutputStream(file);
                    // Written as JPEG at quality 50.
                    aviaryimage.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    fos.close();
                    // Once the media scanner has indexed the file, FullScreenImageActivity is
                    // opened with an empty "avairy" extra.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{file.getAbsolutePath()}, null,
                            new MediaScannerConnection.MediaScannerConnectionClient() {

                                @Override
                                public void onMediaScannerConnected() {

                                }

                                public void onScanCompleted(String path, Uri uri) {

                                    Intent intent = new Intent(DrawActivity.this, FullScreenImageActivity.class);
                                    intent.putExtra("avairy", "");
                                    startActivity(intent);

                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(DrawActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                } finally {
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.e("TAG", "Not Saved Image------------------------------------------------------->"
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(DrawActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
        }
    }

    private void setEffectFrameThumb() {
        Log.e("share size", "--" + share.menu_bitmaps.size() + "///" + share.effectConfigs.length);
        // filterIndex must start at 0 with an empty list, because setFilters appends in config
        // order and an effect click uses its row position as the index into share.effectConfigs.
        filterIndex = 0;
        share.menu_bitmaps.clear();
        setFilters();
    }


    /**
     * Renders effect thumbnails one at a time, so only one render is in flight. Each result
     * callback stores its bitmap and posts the next call. Once filterIndex reaches the number of
     * configs, one more render runs with the last config still set. Its result is dropped, and
     * that call closes the dialog and opens the row. Example: 3 configs give 4 callbacks and 3
     * thumbnails.
     */
    private void setFilters() {

        Log.e("filter", "filter");
        // Each render starts from CROP_BITMAP, so each thumbnail shows its effect on the same base
        // picture.
        img_menu_filter.setImageBitmap(share.CROP_BITMAP);
        // The guard keeps the final extra call from indexing past the end; that call renders again
        // with the config left from the previous step.
        if (filterIndex < share.effectConfigs.length) {
            _currentConfig = share.effectConfigs[filterIndex];
            img_menu_filter.setFilterWithConfig(_currentConfig);
        }

        img_menu_filter.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
            @Override
            public void get(Bitmap bmp) {

                // filterIndex is advanced only inside the callback, after a result has arrived, so
                // the thumbnail list stays in config order.
                if (filterIndex < share.effectConfigs.length) {
                    filterIndex++;
                    share.menu_bitmaps.add(bmp);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setFilters();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is rebound only after the last render, so it sees the
                            // full thumbnail list.
                            footerAdapter.notifyDataSetChanged();

                            pd.dismiss();

                            ll_row_effect.setVisibility(View.VISIBLE);
                            hv_scroll_overlay.setVisibility(View.GONE);
                            rl_background.setVisibility(View.VISIBLE);
                            bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                            rl_background.startAnimation(bottomDown);

                            bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                            ll_menu.startAnimation(bottomDown);
                            ll_menu.setVisibility(View.GONE);
                            iv_cancel.setVisibility(View.VISIBLE);
                            bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                            iv_cancel.startAnimation(bottomDown);

                        }
                    });
                }
            }
        });
    }


    /**
     * Blends one overlay image over CROP_BITMAP and shows the result in the panels; with null it
     * shows CROP_BITMAP again. Returns the bitmap it built, or CROP_BITMAP for null.
     */
    public Bitmap get_overlay(InputStream is) {
        Bitmap bitmap = null;
        if (is != null) {
            // The result has CROP_BITMAP's size, and the overlay is stretched to the same size so
            // the two line up pixel for pixel.
            bitmap = Bitmap.createBitmap(share.CROP_BITMAP.getWidth(), share.CROP_BITMAP.getHeight(), Bitmap.Config.ARGB_8888);

            Drawable b = Drawable.createFromStream(is, null);
            // The asset has to decode to a bitmap drawable for this cast to succeed.
            Bitmap bm = ((BitmapDrawable) b).getBitmap();
            bm = Bitmap.createScaledBitmap(bm, share.CROP_BITMAP.getWidth(), share.CROP_BITMAP.getHeight(), false);

            Canvas canvas = new Canvas(bitmap);
            Paint paint2 = new Paint();
            canvas.drawBitmap(share.CROP_BITMAP, 0f, 0f, paint2);
            Paint paint1 = new Paint();
            // Alpha 100 of 255 draws the overlay at about 39 % opacity over the base.
            paint1.setAlpha(100);
            canvas.drawBitmap(bm, 0f, 0f, paint1);
            // The blend becomes share.bitmap and both refresh flags are set, so
            // HandleScrolling(true) rewires the existing panels and leaves CROP_BITMAP untouched;
            // the next overlay therefore replaces this one rather than stacking on it.
            share.bitmap = bitmap;
            share.H_Refresh = true;
            share.V_Refresh = true;
            HandleScrolling(true);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
            HandleScrolling(true);
        } else {
            // No overlay: the base picture is shown again without building a new bitmap.
            share.bitmap = share.CROP_BITMAP;
            HandleScrolling(true);
            bitmap = share.CROP_BITMAP;
        }
        return bitmap;
    }


    /**
     * Sorts in place by the integer between frontStr and the first dot. Example: "overlay_12.png"
     * splits on "overlay_" to "12.png", then on the dot to "12". A name without frontStr, or
     * without digits after it, makes the comparator throw.
     */
    private void sortArray(String[] arrayList, final String frontStr) {
        Arrays.sort(arrayList, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                Integer num1 = Integer.parseInt(s1.split(frontStr)[1].split("\\.")[0]);
                Integer num2 = Integer.parseInt(s2.split(frontStr)[1].split("\\.")[0]);
                return num1.compareTo(num2);
            }
        });
    }

    /**
     * Asks for camera or gallery. Each choice checks permissions first: when both are granted,
     * camera opens the image picker and gallery opens GalleryActivity; otherwise the missing
     * permissions are requested and this tap does nothing more. The choice is stored in image_name
     * either way.
     */
    private void selectImage() {

        final Dialog dialog = new Dialog(DrawActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_camera_gallery);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (checkAndRequestPermissions()) {
                    image_name = "camera";
                    ImagePicker.pickImage(DrawActivity.this, "Select your image:");
                } else {
                    image_name = "camera";
                    ActivityCompat.requestPermissions(DrawActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), STORAGE_PERMISSION_CODE);
                }
            }
        });
        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (checkAndRequestPermissions()) {
                    image_name = "gallery";
                    Intent i = new Intent(DrawActivity.this, GalleryActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else {
                    image_name = "gallery";
                    ActivityCompat.requestPermissions(DrawActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), STORAGE_PERMISSION_CODE);
                }
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The dialog is 90 % of the full screen width stored in share.width.
        window.setLayout((int) (0.9 * share.width), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    /**
     * Receives the picker's result. A usable URI is stored in share, the overlay row is reset so
     * only the first, no-overlay thumbnail is highlighted, and CropActivity is opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // ImagePicker turns the result into a URI; a null URI, or a result other than
            // RESULT_OK, leaves everything unchanged.
            Uri captureUri = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
            if (captureUri != null) {

                share.from_gallery = true;
                share.BG_GALLERY = captureUri;

                if (share.overlay_view.size() > 0) {
                    for (int k = 0; k < share.overlay_view.size(); k++) {
                        if (k == 0) {
                            ImageView iv_bg1 = share.overlay_view.get(k).findViewById(R.id.iv_bg);
                            iv_bg1.setBackgroundResource(R.drawable.rectangle_border_black);
                        } else {
                            ImageView iv_bg1 = share.overlay_view.get(k).findViewById(R.id.iv_bg);
                            iv_bg1.setBackgroundResource(R.drawable.rectangle_border);
                        }
                    }
                }

                Intent intent = new Intent(DrawActivity.this, CropActivity.class);
                startActivity(intent);
            }
        }
    }


    /**
     * Returns a mirrored copy the same size as src: FLIP_VERTICAL turns it upside down,
     * FLIP_HORIZONTAL swaps left and right, and any other code returns null. The last createBitmap
     * argument asks for filtered sampling.
     */
    public static Bitmap flip(Bitmap src, int type) {
        Matrix matrix = new Matrix();

        if (type == FLIP_VERTICAL) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == FLIP_HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Builds a strip twice as wide as the image: the original on the left and, on the right, a
     * left-right mirror when case_num is 0 or a second plain copy otherwise. Example: a 432 × 600
     * bitmap gives an 864 × 600 strip. The local width and height hide the fields of the same
     * name.
     */
    public Bitmap applyReflection(Bitmap originalImage, int case_num) {
        // get image size
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        Matrix matrixMirror = new Matrix();
        matrixMirror.preScale(-1, 1);
        Bitmap bitmapMaster = Bitmap.createBitmap(originalImage, 0, 0, width, height, matrixMirror, false);
        // twice as wide: original on the left, second copy on the right
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width + (width),
                (height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapWithReflection);
        //draw in the original image
        canvas.drawBitmap(originalImage, 0, 0, null);
        //draw in the reflection
        if (case_num == 0) {
            canvas.drawBitmap(bitmapMaster, width, 0, null);
        } else {
            canvas.drawBitmap(originalImage, width, 0, null);
        }
        Paint paint = new Paint();
        // set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width, bitmapWithReflection.getHeight(),
                paint);
        return bitmapWithReflection;
    }


    /**
     * Builds a strip three images wide at the same height. Both calls in this class pass -1, which
     * takes the second branch: a left-right mirror, the original, then the mirror again. Example:
     * 300 × 600 in gives 900 × 600 out.
     */
    public Bitmap TrippleReflection(Bitmap originalImage, int i) {
        // get image size
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        Bitmap bitmapWithReflection;

        if (i == 1) {

            Matrix matrixMirror = new Matrix();
            matrixMirror.preScale(1, -1);
            matrixMirror.setRotate(180);
            Bitmap bitmapMaster = Bitmap.createBitmap(originalImage, 0, 0, width, height, matrixMirror, false);

            Matrix matrixMirror1 = new Matrix();
            matrixMirror.preScale(1, -1);
            matrixMirror.setRotate(180);
            Bitmap bitmapMaster1 = Bitmap.createBitmap(originalImage, 0, 0, width,
                    (height), matrixMirror1, false);

            bitmapWithReflection = Bitmap.createBitmap((width + (width) + (width)),
                    (height), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapWithReflection);
            canvas.drawBitmap(bitmapMaster, 0, 0, null);

            canvas.drawBitmap(bitmapMaster1, width, 0, null);

            canvas.drawBitmap(bitmapMaster, (width + (width)), 0, null);

            Paint paint = new Paint();
            // set the Transfer mode to be porter duff and destination in
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() - 100,
                    paint);
        } else {
            Matrix matrixMirror = new Matrix();
            matrixMirror.preScale(-1, 1);
            Bitmap bitmapMaster = Bitmap.createBitmap(originalImage, 0, 0, width, height, matrixMirror, false);
            bitmapWithReflection = Bitmap.createBitmap((width + (width) + (width)),
                    (height), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapWithReflection);
            // mirrored copy, original, mirrored copy side by side
            canvas.drawBitmap(bitmapMaster, 0, 0, null);
            canvas.drawBitmap(originalImage, width, 0, null);

            canvas.drawBitmap(bitmapMaster, (width + (width)), 0, null);

            Paint paint = new Paint();
            // set the Transfer mode to be porter duff and destination in
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() - 100,
                    paint);
        }
        return bitmapWithReflection;
    }

    /**
     * Three plain copies side by side, so the strip is three times the input width at the same
     * height; position 19 puts it in all three stacked panels.
     */
    public Bitmap TrippleReflection1(Bitmap originalImage) {
        // get image size
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        Bitmap bitmapWithReflection = Bitmap.createBitmap((width + (width) + (width)),
                (height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapWithReflection);
        //draw in the original image
        canvas.drawBitmap(originalImage, 0, 0, null);

        canvas.drawBitmap(originalImage, width, 0, null);


        canvas.drawBitmap(originalImage, (width + (width)), 0, null);

        Paint paint = new Paint();
        // set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() - 100,
                paint);
        return bitmapWithReflection;
    }
}
