/*
 * Serializable record pairing a Files set with its folder path, MIME type and name.
 */
package com.example.matrix.myapplication.Model

import java.io.Serializable

data class Image(
        val files: Files,
        val folder_path: String,
        val mimetype: String,
        val name: String
):Serializable
