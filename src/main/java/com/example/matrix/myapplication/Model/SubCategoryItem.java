/*
 * Plain data holder for one subcategory: its id, display name, image name and path, and a featured
 * flag. It implements Serializable so a whole list of them can be put into an Intent and read back
 * as the same type.
 */
package com.example.matrix.myapplication.Model;

import java.io.Serializable;

/**
 * A subcategory of a category. Serializable because the list travels to TagsItemActivity as an
 * intent extra. featuredCat 1 marks the subcategory whose captions a category opens with.
 */
public class SubCategoryItem implements Serializable {

    /**
     * Any value other than 1 means not featured, and the field is 0 when never set.
     */
    private int featuredCat;
    private String subCatId;
    private String subCatName;
    private String subImageName;
    private String subImagePath;

    public int getFeaturedCat() {
        return featuredCat;
    }

    public void setFeaturedCat(int featuredCat) {
        this.featuredCat = featuredCat;
    }

    public String getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(String subCatId) {
        this.subCatId = subCatId;
    }

    public String getSubCatName() {
        return subCatName;
    }

    public void setSubCatName(String subCatName) {
        this.subCatName = subCatName;
    }

    public String getSubImageName() {
        return subImageName;
    }

    public void setSubImageName(String subImageName) {
        this.subImageName = subImageName;
    }

    public String getSubImagePath() {
        return subImagePath;
    }

    public void setSubImagePath(String subImagePath) {
        this.subImagePath = subImagePath;
    }
}
