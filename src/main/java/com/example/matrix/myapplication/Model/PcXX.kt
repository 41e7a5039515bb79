/*
 * Third copy of the height, size and width record, also not Serializable.
 */
package com.example.matrix.myapplication.Model

data class PcXX(
        val height: Int,
        val size: Int,
        val width: Int
)
