/*
 * Holds one category's id, name, image fields, subcategories and tags, plus a view type fixed at
 * construction. DatabaseHandler.createCatSUbCatEntry writes the id, name and subcategories to the
 * local store. DatabaseHandler.getallCat rebuilds objects of this class with Viewtype_List and
 * fills only the id, name and selection flag.
 */
package com.example.matrix.myapplication.Model;

import java.util.ArrayList;
import java.util.List;

public class CategoryItem {

    public static final int Viewtype_List = 0;
    public static final int Viewtype_TAGLIST = 4;

    public String id;
    public String name;
    public String imagepath;
    public String imagename;
    /**
     * When loaded by DatabaseHandler.getallCat this holds the stored is_cat flag: 1 for a
     * top-level category and 0 for a subcategory.
     */
    public int isCatSelected;
    public List<SubCategoryItem> subCategoryItemArrayList;

    public ArrayList<ModelTags> listTags;

    /**
     * Set only through the constructor; the constants above define the values 0 and 4.
     */
    public int type;

    public CategoryItem(int type) {
        this.type = type;
    }


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImagepath() {
        return imagepath;
    }

    public String getImagename() {
        return imagename;
    }

    /**
     * May be null until set, and DatabaseHandler.createCatSUbCatEntry iterates it without a check,
     * so it must be assigned before storing.
     */
    public List<SubCategoryItem> getSubCategoryItemArrayList() {
        return subCategoryItemArrayList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public void setImagename(String imagename) {
        this.imagename = imagename;
    }

    public void setSubCategoryItemArrayList(List<SubCategoryItem> subCategoryItemArrayList) {
        this.subCategoryItemArrayList = subCategoryItemArrayList;
    }

    public ArrayList<ModelTags> getListTags() {
        return listTags;
    }

    public void setListTags(ArrayList<ModelTags> listTags) {
        this.listTags = listTags;
    }
    public int getIsCatSelected() {
        return isCatSelected;
    }

    public void setIsCatSelected(int isCatSelected) {
        this.isCatSelected = isCatSelected;
    }
}
