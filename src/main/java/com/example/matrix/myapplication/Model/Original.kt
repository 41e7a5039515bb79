/*
 * Serializable height, size and width record, kept as the original entry inside Files.
 */
package com.example.matrix.myapplication.Model

import java.io.Serializable

data class Original(
        val height: Int,
        val size: Int,
        val width: Int
):Serializable
