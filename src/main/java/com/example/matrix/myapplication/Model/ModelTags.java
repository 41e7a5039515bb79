/*
 * Plain bean with a tag's id and name, both null until set; one class serves both caption tags and
 * featured tags.
 */
package com.example.matrix.myapplication.Model;

/**
 * A tag of a caption, or a featured tag: the server's id and the name shown after "#".
 */
public class ModelTags {

    private String tagid;
    private String tagname;

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }
}
