/*
 * Data holds one item record, which can nest child records in subcategories and a parent in
 * categories, and is Serializable so Java serialization can write it whole. The secondary
 * constructors build placeholder records tagged with an adapter view type, and body properties
 * carry list state.
 */
package com.example.matrix.myapplication.Model

import java.io.Serializable

data class Data  constructor (
    val  id: Int,
    val  title: String,
    val   name: String,
    val  preview_image: Image?,
    val  image: Image?,
    val  zip_file: ZipFileUpload?,
    val  category_id: Int,
    var   paid: Int,
    var   lock: Int,
    val status:Int,
    val  subcategories: ArrayList<Data>,
    val   home_featured_image: Image?,
    val   home_featured: Int,
    val    categories: Data?,
    val  icon_banner_image: Image?,
    val    link: String?,
    val
    pacakge: String?,
    val
    discription: String?,
    val text: String?,
    val featured_image: Image?,
    val
    created_at: String?,
    val     updated_at: String?,
    val   post_count:String?,
    val   rate_link: String?,
    val   rate_image: Image?,
    var   app_ver: String? = null,
    var   link_text: String? = null,
    var   update_type: String? = null,
    var   notice_message: String? = null,
    var   force: Int = 0

    ) : Serializable {
        /**
         * Fills ids with -1, strings with empty or null and subcategories with an empty list,
         * leaving app_ver through force at their defaults.
         */
        constructor() : this(
            -1,
            "", "",
            null, null, null, -1, 0, 0,0, ArrayList<Data>(), null, 0,
            null, null, "", "", "", "", null,
            null, null, null, null, null


        ) {viewType=AdapterItemTypes.TYPE_ITEM; }

        /**
         * The body runs after the property initializers, so the given viewType replaces TYPE_ITEM
         * rather than being overwritten.
         */
        constructor(viewType: AdapterItemTypes) : this(
            -1,
            "", "",
            null, null, null, -1, 0, 0,0,
            ArrayList<Data>(), null, 0,
            null, null, "", "", "", "", null, null, null, null, null, null
            ) {this.viewType=viewType; }

        var viewType:AdapterItemTypes= AdapterItemTypes.TYPE_ITEM
        /**
         * These body properties lie outside the primary constructor, so equals, hashCode and copy
         * ignore them.
         */
        var isSelected=false
        var adapterPosition=-1

        var rateImage: String="";
        var rateLink: String="";
        var packExist: Int=1;

    }
