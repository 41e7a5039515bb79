/*
 * Records a file's folder path, MIME type, name and Int size, and is Serializable.
 */
package com.example.matrix.myapplication.Model

import java.io.Serializable

data class ZipFileUpload(
    val folder_path: String,
    val mimetype: String,
    val name: String,
    val size: Int
):Serializable
