/*
 * Pairs a SettingData payload with a Boolean status flag; neither is nullable.
 */
package com.example.matrix.myapplication.Model

data class SettingContent(
    val data : SettingData,
    val status : Boolean
)
