/*
 * Holds one record's fields; the nullable strings default to null and can be omitted, but
 * deleted_at and featured_at accept any non-null value and must be passed.
 */
package com.example.matrix.myapplication.Model

data class Extras(
        val ads: String? = null,
        val created_at: String,
        val deleted_at: Any,
        val featured: Int,
        val featured_at: Any,
        val feedback_mail: String? = null,
        val id: Int,
        val insta_id: String? = null,
        val name: String,
        val policy_url: String? = null,
        val purchase_policy_url: String? = null,
        val sort: Int,
        val status: Int,
        val updated_at: String
)
