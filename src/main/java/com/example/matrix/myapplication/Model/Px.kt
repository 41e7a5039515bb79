/*
 * Holds a height, a width and a size, all as Int.
 */
package com.example.matrix.myapplication.Model

import java.io.Serializable

data class Px (
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable
