/*
 * Every field defaults to null, so any may be omitted; rates is untyped.
 */
package com.example.matrix.myapplication.Model

data class SettingData(
    val extras: Extras? = null,
    val rates: Any? = null,
    val appshare: Data? = null,
    val updates: Data? = null
)
