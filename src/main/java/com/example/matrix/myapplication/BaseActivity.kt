/*
 * Open superclass that only adds a mutable, nullable activity reference for subclasses to fill.
 */
package com.example.matrix.myapplication

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the Kotlin screens: `activity` is the screen itself once its onCreate has set it.
 */
open class BaseActivity : AppCompatActivity() {
    var activity: Activity? = null
}
