/*
 * Plain holder of one app entry's name, thumbnail and link strings, each with a getter and setter;
 * every field is null until set.
 */
package com.va.mirroreffecteditor.model;

/**
 * One app of the more-apps grid.
 */
public class AdModel {
    private String name, thumb_image, app_link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public String getApp_link() {
        return app_link;
    }

    public void setApp_link(String app_link) {
        this.app_link = app_link;
    }
}
