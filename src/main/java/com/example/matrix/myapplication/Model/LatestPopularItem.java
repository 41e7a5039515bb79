/*
 * Single mutable record for every row kind in the caption lists. The constructor fixes viewType,
 * and each kind fills only its own group of fields, leaving the others at their defaults. Which
 * group is meaningful depends on viewType, so a caption getter called on a promo row returns null
 * or the default.
 */
package com.example.matrix.myapplication.Model;

import java.util.ArrayList;

/**
 * A row of the caption lists. viewType picks the row layout: 0 promo app banner, 1 caption,
 * 2 loading, 6 image banner, 7 rate prompt. Rows are compared by identity, so a list finds the
 * very instance it was given.
 */
public class LatestPopularItem {

    /**
     * Public and not final, so code holding the row can change its kind after construction.
     */
    public int viewType;

    // caption rows (type 1)
    public String captionquotes;
    /**
     * Starts empty, so a caption without tags gives an empty list rather than null until
     * setListTags replaces it.
     */
    public ArrayList<ModelTags> listTags = new ArrayList<>();
    private String captionid;
    private String likeCount = "0"; // saved favourites keep no count: a like/unlike still counts from 0
    private String quotesImageName;
    private String quotesImgpath;
    private String categoryid;
    private String categoryName;
    private String categoryImage;
    private String categoryImagePath;
    /**
     * Both flags start false until their setters run.
     */
    private boolean featured;
    private boolean showMoreCaption;

    // promo app banner rows (type 0)
    public String appIcon;
    public String storeLink;
    public String storePackage;
    public String title;
    public String desc;

    // image banner rows (type 6)
    private ModelImageBanner modelBanner;

    /**
     * Sets only viewType; every string other than likeCount stays null until its setter runs.
     */
    public LatestPopularItem(int viewType) {
        this.viewType = viewType;
    }

    public String getCaptionquotes() {
        return captionquotes;
    }

    public void setCaptionquotes(String captionquotes) {
        this.captionquotes = captionquotes;
    }

    public ArrayList<ModelTags> getListTags() {
        return listTags;
    }

    public void setListTags(ArrayList<ModelTags> listTags) {
        // Replaces the list object, so a null passed here undoes the empty default.
        this.listTags = listTags;
    }

    public String getCaptionid() {
        return captionid;
    }

    public void setCaptionid(String captionid) {
        this.captionid = captionid;
    }

    public String getLikeCount() {
        // A String such as "0" or "12"; code that counts must parse it first.
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getQuotesImageName() {
        return quotesImageName;
    }

    public void setQuotesImageName(String quotesImageName) {
        this.quotesImageName = quotesImageName;
    }

    public String getQuotesImgpath() {
        return quotesImgpath;
    }

    public void setQuotesImgpath(String quotesImgpath) {
        this.quotesImgpath = quotesImgpath;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getCategoryImagePath() {
        return categoryImagePath;
    }

    public void setCategoryImagePath(String categoryImagePath) {
        this.categoryImagePath = categoryImagePath;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isShowMoreCaption() {
        return showMoreCaption;
    }

    public void setShowMoreCaption(boolean showMoreCaption) {
        this.showMoreCaption = showMoreCaption;
    }

    public ModelImageBanner getModelBanner() {
        return modelBanner;
    }
}
