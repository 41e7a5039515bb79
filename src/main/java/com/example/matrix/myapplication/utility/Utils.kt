/*
 * Collects app-wide Android helpers for intents, dialogs, keyboard, toasts and settings. A lazily
 * created Utils instance holds the single toast that showToast replaces on each call. The
 * companion object carries string constants, shared mutable state (the last click time, the share
 * link and text, the promo list) and stateless helpers. The share, rate, browser and Instagram
 * helpers each build an ACTION_VIEW or ACTION_SEND intent and handle launch failures by falling
 * back to a web address or printing the stack trace. The feedback path appends device and app
 * details to the user's message, targets Gmail first, and otherwise builds a chooser from other
 * mail apps.
 */
package com.example.matrix.myapplication.utility

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.example.matrix.myapplication.Model.Data
import com.example.matrix.myapplication.Model.InstaApplication
import com.example.matrix.myapplication.R
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Besides the toast state, instance methods compute the same network and dp/px results as their
 * companion counterparts, so either form can be called.
 */
class Utils {

    /**
     * Last toast shown by showToast, cancelled before the next one is made; it is read and written
     * only inside runOnUiThread blocks.
     */
    private var toast: Toast? = null

    // Static Functions
    companion object {
        /**
         * Volatile so a Utils written by one thread is seen by other threads reading the field.
         */
        @Volatile
        private var _instance: Utils? = null

        /**
         * Returns the cached Utils, creating it inside a lock on the Utils class when the field is
         * still null on entry.
         */
        fun Instance(): Utils? {
            if (_instance == null) {
                synchronized(Utils::class.java) {
                    _instance = Utils()
                }
            }
            return _instance
        }

        /**
         * Plain string constants shared through the companion; SHARE_IMAGE and RATE_IMAGE hold
         * file names and the rest are bare identifiers.
         */
        val ACTION_NOTIFICATION = "ACTION_NOTIFICATION"
        val STORAGE_PATH = "STORAGE_PATH"
        val SHARE_IMAGE = "appshare.png"
        val RATE_IMAGE = "rateImage.png"
        val RATE_DAY_COUNT = "RATE_DAY_COUNT"
        val SHARE_DAY_COUNT = "SHARE_DAY_COUNT"
        val STORE_RATE_RESPONSE = "STORE_RATE_RESPONSE"
        val STORE_SHARE_RESPONSE = "STORE_SHARE_RESPONSE"
        val RATE_VISIBILITY = "RATE_VISIBILITY"
        val AD_STATUS = "AD_STATUS"
        /**
         * A getter returning a fixed string rather than context.packageName; shareApp builds the
         * FileProvider authority from it and the feedback body prints it.
         */
        val appPackageName: String
            get() = "com.caption.for.instagram.photos"
        val FEEDBACK_EMAIL = "feedback_email"
        val PRIVACY_URL = "policy_url"
        val PRO_PRIVACY_URL = "PRO_PRIVACY_URL"
        val INSTA_ID = "insta_id"
        val BITLY_URL = "bitly"
        val HASHTAG = "hashTag"
        /**
         * Mutable list shared by every caller through the companion; it starts empty.
         */
        var promoList = ArrayList<Data>()

        /**
         * Fixed values from getters, not read from PackageManager at run time.
         */
        val appVersionName: String
            get() = "2.5.4"

        val appVersionCode: Int
            get() = 24

        val KEY_IS_INSTALL_SEND = "KEY_IS_INSTALL_SEND"

        val APP_OPEN_COUNT = "APP_OPEN_COUNT"

        val STORY_SAVED_COUNT = "STORY_SAVED_COUNT"

        val IS_SHARE_SELECTED = "IS_SHARE_SELECTED"

        val ACTION_READY_FOR_SHARE = "ACTION_READY_FOR_SHARE"

        val IS_RATE_SELECTED = "IS_RATE_SELECTED"

        val ACTION_TEMP_RATE_CLICK = "ACTION_TEMP_RATE_CLICK"

        val ACTION_READY_FOR_RATE = "ACTION_READY_FOR_RATE"

        val APP_UPDATE_COUNT = "APP_UPDATE_COUNT"

        /**
         * Elapsed-realtime millisecond count of the last accepted click; with 0, the first check
         * passes once the device has been up at least 800 ms.
         */
        var mLastClickTime: Long = 0

        /**
         * Shared and mutable: shareApp overwrites it from the share banner when one exists, and
         * otherwise appends whatever it holds, which starts empty.
         */
        var BITLY_LINK = ""

        /**
         * Text shareApp uses only when no share banner is available.
         */
        var SHARE_TEXT = ""

        val TYPE_ITEM = 0

        val contentString = "\n\n"

        /**
         * Debounces taps with an 800 ms window. Example: last accepted at 10,000; a call at 10,500
         * returns false and leaves 10,000 stored; a call at 10,800 returns true and stores 10,800.
         * Rejected calls never move the window.
         */
        fun checkClickTime(): Boolean {
            return if (SystemClock.elapsedRealtime() - mLastClickTime >= 800) {
                mLastClickTime = SystemClock.elapsedRealtime()
                true
            } else {
                false
            }
        }

        /**
         * Uses system resource density, not a themed Context, and truncates: at density 2.75, 10
         * dp gives 27.5, returned as 27.
         */
        fun dpToPx(dp: Int): Int {
            return (dp * Resources.getSystem().displayMetrics.density).toInt()
        }

        /**
         * Divides and truncates, so round trips can lose a unit: 27 px at density 2.75 gives 9.8,
         * returned as 9.
         */
        fun pxToDp(px: Int): Int {
            return (px / Resources.getSystem().displayMetrics.density).toInt()
        }

        fun openBrowser(context: Context, url: String) {
            try {
                val myIntent = Intent(Intent.ACTION_VIEW)
                var urll = url
                if (!url.startsWith("http")) {
                    urll = "http://$url"
                }
                myIntent.data = Uri.parse(urll)
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(myIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * measurement is appended raw after the package name, so it must carry its own separator,
         * such as "&referrer=x". The market: scheme is tried first; if no activity handles it, the
         * same details page opens through an http store address.
         */
        fun rateApp(context: Context, measurement: String) {
            val uri = Uri.parse("market://details?id=" + context.packageName + measurement)
            val myIntent = Intent(Intent.ACTION_VIEW, uri)
            // From Lollipop, NEW_DOCUMENT opens the store in its own recents entry; earlier
            // versions use NEW_TASK with CLEAR_TASK instead. NO_HISTORY keeps the store page off
            // the back stack once the user leaves it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                myIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                )
            } else {
                myIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
            }
            try {
                context.startActivity(myIntent)
            } catch (anfe: ActivityNotFoundException) {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.packageName + measurement)
                    )
                )
            }

        }

        /**
         * The view only supplies a window token, so any view attached to the focused window works;
         * HIDE_NOT_ALWAYS leaves a keyboard the user forced open.
         */
        fun closeKeyboard(activity: Activity, view: View) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }

        /**
         * toggleSoftInput flips the current state, so calling this while the keyboard is showing
         * can hide it.
         */
        fun openKeyboard(activity: Activity) {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }

        fun shareApp(activity: Activity, str: String) {
            try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
                shareIntent.type = "*/*"
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                shareIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                val mInstaApplication = InstaApplication.getInstance()!!
                var fileName: File? = null
                var text = ""
                val shareRate = mInstaApplication.shareRateBanner
                fileName = File(str)
                // A banner's link replaces BITLY_LINK for later calls too. Example: banner text
                // "Try it" with link L gives "Try it \n\nL ".
                if (shareRate != null) {
                    BITLY_LINK = shareRate.link.toString()
                    text = shareRate.text + " \n\n" + BITLY_LINK + " "
                } else {
                    text = SHARE_TEXT + " \n\n" + BITLY_LINK + " "
                }

                val photoURI = FileProvider.getUriForFile(activity, appPackageName + ".provider", fileName!!)
                shareIntent.putExtra(Intent.EXTRA_TEXT, text)
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.app_name)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * First tries the "_u" profile address pinned to the Instagram app package. If that app is
         * missing, ActivityNotFoundException falls through to the plain web profile address in any
         * handler. Other errors are printed.
         */
        fun openInstagramPage(context: Context, id: String) {
            try {
                StoreUserData(context)
                val uri = Uri.parse("http://instagram.com/_u/$id/")
                val likeIng = Intent(Intent.ACTION_VIEW, uri)
                likeIng.setPackage("com.instagram.android")
                likeIng.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(likeIng)
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/$id/")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * The dialog is non-cancelable on both the builder and the created dialog, so back presses
         * and outside touches do nothing. Both buttons finish the activity, leaving the user to
         * update or exit.
         */
        fun showForceUpdateDialog(activity: AppCompatActivity) {
            try {
                val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle2)
                builder.setTitle(activity.getString(R.string.update_title))
                builder.setMessage(activity.getString(R.string.update_content))
                builder.setCancelable(false)
                builder.setPositiveButton(activity.getString(R.string.label_update).uppercase(Locale.getDefault())) { dialog, which ->
                    dialog.dismiss()
                    // A non-empty link from checkLink opens in the browser; null or empty falls
                    // back to the store page.
                    val updateLink = InstaApplication.getInstance().checkLink()
                    if (updateLink != null && updateLink.isNotEmpty()) {
                        Utils.openBrowser(activity, updateLink)
                    } else {
                        rateApp(activity, "")
                    }
                    activity.finish()

                }
                builder.setNegativeButton(activity.getString(R.string.label_exit).uppercase(Locale.getDefault())) { dialog, which ->
                    dialog.dismiss()
                    activity.finish()
                }
                val alert = builder.create()
                alert.setCancelable(false)
                alert.show()
                // Button colors are set after show(), because the dialog's buttons exist only once
                // it has been shown.
                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.colorAccent))
                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.colorAccent))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Builds an explicit ACTION_SEND_MULTIPLE intent for one resolved activity, with subject
         * "AppName(selectionType)". It attaches streams only when the list is non-empty and grants
         * readers access to those URIs.
         */
        fun getEmailIntent(
            context: Context,
            packageName: String,
            resolveInfo: ResolveInfo,
            selectionType: String,
            email: String,
            body: String,
            fileUris: ArrayList<Uri>
        ): Intent {
            val intentGmail = Intent()
            intentGmail.component = ComponentName(packageName, resolveInfo.activityInfo.name)
            intentGmail.action = Intent.ACTION_SEND_MULTIPLE
            intentGmail.type = "text/plain"
            intentGmail.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(email))
            intentGmail.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + "(" + selectionType + ")")
            intentGmail.putExtra(Intent.EXTRA_TEXT, body)
            if (fileUris.size > 0) {
                intentGmail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris)
            }
            intentGmail.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return intentGmail
        }

        /**
         * Sends feedback by mail. The user's message is followed by a block of device and app
         * details, and the intent is pinned to the Gmail package with a fallback chooser when
         * Gmail cannot resolve it.
         */
        fun openEmailWithUri(context: Context, email: String, selectionType: String, message: String, fileUris: ArrayList<Uri>) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val dm = DisplayMetrics()
            display.getMetrics(dm)
            // Width and height come from the default display's metrics and are written into the
            // body as width*height.
            val width = dm.widthPixels
            val height = dm.heightPixels

            val mi = ActivityManager.MemoryInfo()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(mi)
            val availableMegs = mi.availMem / 1048576L

            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.type = "text/plain"
            intent.setPackage("com.google.android.gm")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(email))
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + "(" + selectionType + ")")
            // Formats time of day only, with a 24-hour hour plus an AM/PM marker, for example
            // 14:05:09 PM.
            @SuppressLint("SimpleDateFormat")
            val simpleDate = SimpleDateFormat("HH:mm:ss a", Locale.getDefault())
            val date = simpleDate.format(Date())
            // Despite its name, this builds the mail body. The fallback path reuses the same text
            // for each labeled intent.
            val subject = StringBuffer()
            subject.append("$message\n\n")
            subject.append("======Do not delete this======\n")
            subject.append("App name: " + context.getString(R.string.app_name) + "\n")
            subject.append("App Version : 2.5.4\n")
            subject.append("Brand : " + Build.BRAND + "\n")
            subject.append("Manufacturer : " + Build.MANUFACTURER + "\n")
            subject.append("Model : " + Build.MODEL + "\n")
            subject.append("Android Version : " + Build.VERSION.RELEASE + "\n")
            subject.append("SDK : " + Build.VERSION.SDK_INT + "\n")
            subject.append("Free Memory : " + mi.availMem + "\n")
            subject.append("Screen Resolution : " + width + "*" + height + "\n")
            subject.append("Time : $date\n")
            subject.append("Package Name: " + Utils.appPackageName + "\n")
            intent.putExtra(Intent.EXTRA_TEXT, subject.toString())
            if (fileUris.size > 0) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris)
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                // A chooser for the pinned Gmail opens empty instead of failing, so a missing Gmail
                // is sent to the fallback here.
                intent.resolveActivity(context.packageManager) ?: throw ActivityNotFoundException()
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.email_title)))
            } catch (ex: ActivityNotFoundException) {
                // Gmail is missing: offer the other installed mail apps in the chooser
                val manager = context.packageManager
                // Lists every activity that accepts a plain-text ACTION_SEND, not only mail apps;
                // the loop below filters them by package name.
                val resolveInfoList = manager.queryIntentActivities(
                    Intent(Intent.ACTION_SEND).setType("text/plain"), 0
                )
                val allEmailIntents = ArrayList<LabeledIntent>()
                val i = Intent.createChooser(intent, context.getString(R.string.email_title))
                for (resolveInfo in resolveInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    // Matching is by substring of the package name. Names containing
                    // "android.email" retarget the pinned intent, names containing "android.gm"
                    // become labeled entries, and all others are ignored.
                    if (packageName.contains("android.email")) {
                        intent.setPackage(packageName)
                    } else if (packageName.contains("android.gm")) {
                        val emailIntent = getEmailIntent(
                            context,
                            packageName,
                            resolveInfo,
                            selectionType,
                            email,
                            subject.toString(),
                            fileUris
                        )
                        emailIntent.component = ComponentName(packageName, resolveInfo.activityInfo.name)
                        allEmailIntents.add(
                            LabeledIntent(emailIntent, packageName, resolveInfo.loadLabel(manager), resolveInfo.icon)
                        )
                    }
                }
                // EXTRA_INITIAL_INTENTS places the labeled intents at the head of the chooser,
                // each shown with its app's label and icon.
                val newArray = allEmailIntents.toTypedArray()
                i.putExtra(Intent.EXTRA_INITIAL_INTENTS, newArray)
                context.startActivity(i)
            }

        }

        /**
         * Snackbar.make needs the view to sit in a hierarchy with a suitable parent; if it throws,
         * the error is printed and nothing shows.
         */
        fun showSnackBar(view: View, content: String) {
            try {
                val snackbar = Snackbar.make(view, content, Snackbar.LENGTH_SHORT)
                snackbar.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Builds a new Gson on each call. It writes null fields, leaves characters such as < and >
         * unescaped, pretty-prints, and prefixes output with a non-executable guard that readers
         * must strip. Lenient mode accepts loosely formed JSON when reading.
         */
        fun getGson(): Gson {

            return GsonBuilder().serializeNulls().disableHtmlEscaping()
                .generateNonExecutableJson().setLenient().setPrettyPrinting().create()
        }

        /**
         * True when PackageManager returns info for the package; NameNotFoundException is printed
         * and yields false.
         */
        fun isAppInstalled(context: Context, packageName: String): Boolean {
            try {
                context.packageManager.getPackageInfo(packageName, 0)
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return false
        }

        /**
         * Check Network Connectivity
         * @param context
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            // A null context or any exception yields false. Otherwise the result is true only when
            // an active network exists and reports itself connected.
            if (context == null)
                return false

            try {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                return connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected
            } catch (e: Exception) {
                return false
            }

        }
    }

    /**
     * Check Network Connectivity
     * @param context
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        // Same rule as the companion version: false for a null context, no active network, or any
        // exception.
        if (context == null)
            return false

        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected
        } catch (e: Exception) {
            return false
        }

    }

    fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    fun pxToDp(px: Int): Int {
        return (px / Resources.getSystem().displayMetrics.density).toInt()
    }

    /**
     * Posts to the UI thread, so callers may be on any thread. Cancelling the previous toast first
     * means rapid calls show only the latest message instead of queuing them.
     */
    fun showToast(context: Activity, msg: String) {
        context.runOnUiThread {
            if (toast != null) {
                toast!!.cancel()
            }
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
            toast!!.show()
        }
    }
}
