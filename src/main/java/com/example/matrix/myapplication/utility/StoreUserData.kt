/*
 * Reads and writes typed values in one private SharedPreferences file named after the app's
 * package. Each getter and setter fetches the file again from the stored Context and keeps it in
 * pref, so no setup call is needed first. Doubles are kept as strings, since the preferences API
 * has no double type.
 */
package com.example.matrix.myapplication.utility

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

class StoreUserData(private val parentActivity: Context) {

    private var pref: SharedPreferences? = null
    /**
     * For example, the package com.example.app gives the file name com_example_app.
     */
    private val APP_KEY = parentActivity.packageName.replace("\\.".toRegex(), "_").lowercase(Locale.getDefault())

    /**
     * Uses the passed context rather than the stored one; apply clears every key in this file
     * asynchronously.
     */
    fun clearData(context: Context) {
        context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE).edit().clear().apply()
    }

    fun getBoolean(key: String): Boolean {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        return pref!!.getBoolean(key, false)
    }

    /**
     * Returns null when the key is absent or holds an empty string; otherwise it parses the text,
     * so a non-numeric string throws NumberFormatException.
     */
    fun getDouble(key: String): Double? {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        val `val` = pref!!.getString(key, "")
        var valNumber: Double? = null
        if (`val`!!.isNotEmpty()) {
            valNumber = pref!!.getString(key, "")!!.toDouble()
        }
        return valNumber
    }

    /**
     * A missing key gives -1, so a stored -1 looks the same as no value; is_exist tells them
     * apart.
     */
    fun getInt(key: String): Int {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        return pref!!.getInt(key, -1)
    }

    fun getLong(key: String): Long {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        return pref!!.getLong(key, 0)
    }

    fun getString(key: String): String? {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        return pref!!.getString(key, "")
    }

    fun is_exist(key: String): Boolean {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        return pref!!.contains(key)
    }

    fun setBoolean(key: String, value: Boolean) {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        val editor = pref!!.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * Written as text, e.g. 2.5 becomes "2.5", for getDouble to parse back.
     */
    fun setDouble(key: String, value: Double) {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        val editor = pref!!.edit()
        editor.putString(key, "" + value)
        editor.apply()
    }

    fun setInt(key: String, value: Int) {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        val editor = pref!!.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun setLong(key: String, value: Long) {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        val editor = pref!!.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun setString(key: String, value: String) {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        val editor = pref!!.edit()
        editor.putString(key, value)
        editor.apply()
    }
}
