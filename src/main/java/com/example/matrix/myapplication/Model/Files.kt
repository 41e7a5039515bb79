/*
 * Groups four Px values with Original dimensions, Serializable like the Image that holds it.
 */
package com.example.matrix.myapplication.Model

import java.io.Serializable

data class Files(
        val _100px: Px,
        val _128px: Px,
        val _200px: Px,
        val _400px: Px,
        val original: Original
):Serializable
