/*
 * Height, size and width record with the same fields as Original, but not Serializable.
 */
package com.example.matrix.myapplication.Model

data class Pc(
        val height: Int,
        val size: Int,
        val width: Int
)
