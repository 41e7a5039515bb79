/*
 * Holds an image's Files value, folder path, MIME type and name.
 */
package com.example.matrix.myapplication.Model

import java.io.Serializable

data class PreviewImage(
    val files: Files,
    val folder_path: String,
    val mimetype: String,
    val name: String
): Serializable
