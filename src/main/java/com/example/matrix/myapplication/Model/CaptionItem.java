/*
 * Plain bean pairing a category id with its display name, both strings and null until the setters
 * run.
 */
package com.example.matrix.myapplication.Model;

/**
 * A category entry of the add-caption spinner; id "-1" is the "Select Categories" placeholder.
 */
public class CaptionItem {

    /**
     * A String, so the placeholder is matched as the text "-1".
     */
    private String categoryId;
    private String name;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
