package com.va.mirroreffecteditor.model;

/**
 * One font of the text sticker's font list.
 */
public class GridViewModel {
    private String font_name;

    public GridViewModel(String font_name) {
        this.font_name = font_name;
    }

    public String getFont_name() {
        return font_name;
    }
}
