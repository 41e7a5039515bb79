/*
 * Same height, size and width fields as Pc, and likewise not Serializable.
 */
package com.example.matrix.myapplication.Model

data class PcX(
        val height: Int,
        val size: Int,
        val width: Int
)
