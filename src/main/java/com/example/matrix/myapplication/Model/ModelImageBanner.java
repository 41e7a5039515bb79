/*
 * Plain public-field holder for one image banner, with no checks; modelIdentifier is 0 when never
 * set.
 */
package com.example.matrix.myapplication.Model;

/**
 * An image banner row (view type 6): the image URL, a name, and an id whose meaning follows
 * modelIdentifier (0 category id, 1 search text, 3 web address, 4 mail address).
 */
public class ModelImageBanner {

    public String img;
    public String name;
    public String id;
    public int modelIdentifier;
}
