/*
 * Takes the text typed in et_text, renders it into a bitmap sized to fit, hands that bitmap to the
 * editor's sticker view and closes. The font comes from share.FONT_EFFECT, which this screen
 * clears on start; the font list's adapter is given the font names and et_text. The sticker copies
 * the EditText's text size and colour, so it matches how the text looked when typed.
 */
package com.va.mirroreffecteditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.va.mirroreffecteditor.Adapter.GridViewAdapter;
import com.va.mirroreffecteditor.Share.share;
import com.va.mirroreffecteditor.model.GridViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Types a text and picks its font; done puts the text on the editor's picture as a sticker.
 */
public class textStickerActivity extends AppCompatActivity {
    private EditText et_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_sticker);
        // no font chosen yet: the text keeps the default typeface, as the EditText shows it
        share.FONT_EFFECT = "";
        et_text = findViewById(R.id.et_text);
        String[] font_array = getResources().getStringArray(R.array.font_array);
        List<GridViewModel> fonts = new ArrayList<>();
        for (String font_name : font_array) {
            fonts.add(new GridViewModel(font_name));
        }
        RecyclerView rv_fonts = findViewById(R.id.rv_fonts);
        rv_fonts.setLayoutManager(new LinearLayoutManager(this));
        rv_fonts.setAdapter(new GridViewAdapter(this, fonts, font_array, et_text));
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTextSticker();
            }
        });
    }

    private void addTextSticker() {
        // Surrounding spaces are dropped, so a text of only spaces counts as empty and adds no
        // sticker.
        String text = et_text.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "Please enter a text", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // An empty name means the default typeface; any other is loaded from the asset file named
        // after it with .ttf added.
        paint.setTypeface(share.FONT_EFFECT.isEmpty() ? Typeface.DEFAULT
                : Typeface.createFromAsset(getAssets(), share.FONT_EFFECT + ".ttf"));
        paint.setTextSize(et_text.getTextSize());
        paint.setColor(et_text.getCurrentTextColor());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is the measured text advance, height the span from ascent to descent, both rounded
        // up; ascent -30.2 and descent 7.9, for example, give a bitmap 39 px tall.
        Bitmap sticker = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        // ascent is negative, so a baseline at y = -ascent puts the top of the tallest glyphs on
        // row 0 and the descenders end at the bitmap's bottom.
        new Canvas(sticker).drawText(text, 0, -metrics.ascent, paint);
        // DrawActivity.stickerView is static and has to be set by the time done is tapped.
        DrawActivity.stickerView.addSticker(sticker);
        finish();
    }
}
