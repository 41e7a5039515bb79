/*
 * Enumerates the kinds of rows an adapter can show.
 */
package com.example.matrix.myapplication.Model

enum class AdapterItemTypes {
    TYPE_ITEM,
    TYPE_AD,
    TYPE_PROMO,
    TYPE_FEATURE,
    TYPE_POPULAR,
    TYPE_PROGRESS,
    TYPE_RATE,
    TYPE_SHARE,
    TYPE_INSTA,
    TYPE_PREMIUM
}
