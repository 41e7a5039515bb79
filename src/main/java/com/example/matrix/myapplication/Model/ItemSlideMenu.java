/*
 * Immutable value for one drawer row. All three fields are final and set once in the constructor,
 * so changing a row means building a new item.
 */
package com.example.matrix.myapplication.Model;

/**
 * A drawer row: icon resource, title (the drawer dispatches clicks by it) and whether the update
 * indicator is shown.
 */
public class ItemSlideMenu {

    private final int imgid;
    private final String title;
    private final boolean icVisible;

    public ItemSlideMenu(int imgid, String title, boolean icVisible) {
        this.imgid = imgid;
        this.title = title;
        this.icVisible = icVisible;
    }

    public int getImgid() {
        return imgid;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIcVisible() {
        return icVisible;
    }
}
