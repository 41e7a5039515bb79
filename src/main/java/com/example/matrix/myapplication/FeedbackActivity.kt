/*
 * A screen where the user writes a feedback or issue message, attaches up to three gallery images
 * and sends it through an email intent. Tapping an image card checks storage permission and
 * requests it if needed, then opens a gallery picker with that card's request code.
 * onActivityResult uses the code to store the returned Uri in the matching slot and preview it.
 * The radio buttons set isFeedback, which picks the email subject. Submit collects the filled
 * slots in order and passes them, with the trimmed message and an address read from StoreUserData,
 * to Utils.openEmailWithUri.
 */
package com.example.matrix.myapplication

import android.Manifest
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RadioButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.example.matrix.myapplication.utility.StoreUserData
import com.example.matrix.myapplication.utility.Utils

import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : AppCompatActivity(), View.OnClickListener {
    // When true the subject is "Feedback", when false "Issue". Only the radio button listeners
    // change it.
    private var isFeedback: Boolean = true
    // Each code serves as both the permission request code and the picker result code, so the slot
    // stays known through either round trip.
    private val IMAGE_SELECTION_1 = 101
    private val IMAGE_SELECTION_2 = 102
    private val IMAGE_SELECTION_3 = 103
    var storeUserData : StoreUserData?=null
    // The chosen image for each slot stays null until picked, and slot order sets attachment
    // order.
    private var pathImage1: Uri? = null
    private var pathImage2: Uri? = null
    private var pathImage3: Uri? = null
    // Assigned in onCreate, and the !! uses below depend on that having run.
    var activity: Activity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        storeUserData= StoreUserData(this)
        activity = this
        setContentView(R.layout.activity_feedback)

        toolbar_feedback.setNavigationOnClickListener {
            onBackPressed()
        }
        // Feedback starts with the darker tint and Suggestion with the lighter one. The check
        // listeners then recolor each button as its state changes.
        setColorsToRadioButtons(
            "#353535",
            rbFeedBack
        )
        setColorsToRadioButtons(
            "#979797",
            rbSuggestion
        )
        // When checked, the text and tint turn dark and the subject becomes "Feedback". When
        // unchecked, both turn light.
        rbFeedBack.setOnCheckedChangeListener { buttonView, isChecked ->

            if (isChecked) {
                isFeedback = true
                rbFeedBack.setTextColor(Color.parseColor("#282736"))
                setColorsToRadioButtons(
                    "#282736",
                    rbFeedBack
                )
            } else {
                rbFeedBack.setTextColor(Color.parseColor("#8b9bab"))
                setColorsToRadioButtons(
                    "#8b9bab",
                    rbFeedBack
                )
            }
        }
        // Mirrors the Feedback listener, but checking this button sets the subject to "Issue".
        rbSuggestion.setOnCheckedChangeListener { buttonView, isChecked ->

            if (isChecked) {
                isFeedback = false
                rbSuggestion.setTextColor(Color.parseColor("#282736"))
                setColorsToRadioButtons(
                    "#282736",
                    rbSuggestion
                )
            } else {
                rbSuggestion.setTextColor(Color.parseColor("#8b9bab"))
                setColorsToRadioButtons(
                    "#8b9bab",
                    rbSuggestion
                )
            }
        }

        cardSubmit.setOnClickListener(this)
        cardImg1.setOnClickListener(this)
        cardImg2.setOnClickListener(this)
        cardImg3.setOnClickListener(this)
    }


    // If permission is already granted, the picker opens at once and no request or dialog is
    // shown.
    private fun checkIfPermissionAllowed(action: Int) {
        if (ContextCompat.checkSelfPermission(
                activity!!,
                WRITE_EXTERNAL_STORAGE
            ) === PackageManager.PERMISSION_GRANTED
        ) {
            selectImageFromGallery(action)
        } else {
            checkPermission(action)
        }
    }

    private fun checkPermission(action: Int) {
        // Android 6.0+ Runtime Permission

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            selectImageFromGallery(action)
        }
        if (ContextCompat.checkSelfPermission(
                activity!!,
                WRITE_EXTERNAL_STORAGE
            ) !== PackageManager.PERMISSION_GRANTED
        ) {
            // When Android says a rationale should be shown, a dialog explains first and the
            // request is only made on "Grant". Otherwise the request is made directly. Either way
            // the slot code is the request code, so onRequestPermissionsResult can open the right
            // slot.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                val builder = AlertDialog.Builder(
                    activity!!
                )
                builder.setTitle("Need Storage Permission")
                builder.setMessage("This app needs storage permission.")
                builder.setPositiveButton("Grant") { dialog, which ->
                    dialog.cancel()
                    ActivityCompat.requestPermissions(
                        activity!!,
                        arrayOf<String>(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        action
                    )
                }
                builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
                builder.show()
            } else {
                ActivityCompat.requestPermissions(
                    activity!!,
                    arrayOf<String>(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    action
                )
            }
        } else {
            selectImageFromGallery(action)
        }
    }

    // Tries ACTION_PICK on external media images. If starting that throws, it falls back to
    // ACTION_VIEW on internal images, and if both throw it shows a snackbar. A successful result
    // returns to onActivityResult with reqCode.
    private fun selectImageFromGallery(reqCode: Int) {
        try {
            val intent = Intent()
            intent.data = Uri.parse("content://media/external/images/media")
            intent.action = Intent.ACTION_PICK
            startActivityForResult(intent, reqCode)
        } catch (e: Exception) {
            try {
                val intent: Intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("content://media/internal/images/media")
                )
                startActivityForResult(intent, reqCode)
            } catch (e1: Exception) {
                Utils.showSnackBar(cardSubmit,"Your phone does not have any gallery APP, please download from play store")
            }
        }
    }


    // Both states get the same color, so the button tint is uniform. Below API 21 the method does
    // nothing and the default tint stays.
    private fun setColorsToRadioButtons(
        color: String,
        v: RadioButton
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Changing the RadioButton icon color for Android 5.0+
            val colorStateList = ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.textColorSecondary), intArrayOf(android.R.attr.colorAccent)),
                intArrayOf(Color.parseColor(color), Color.parseColor(color))
            )
            v.buttonTintList = colorStateList
        }
    }


    // The result is ignored unless data is non-null, the result is RESULT_OK and a Uri is present.
    // Code 101 fills slot 1, 102 fills slot 2 and any other code fills slot 3. Picking again for a
    // slot replaces its Uri.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (resultCode === RESULT_OK) {
                try {
                    val uri = data.data
                    if (uri != null) {
                        // The Uri string is parsed back into a Uri for Glide, while the slot
                        // stores the original uri.
                        val image_path = data.data!!.toString()

                        if (requestCode == IMAGE_SELECTION_1) {
                            pathImage1 = uri
                            Glide.with(this).load(Uri.parse(image_path)).into(imgSS1)
                        } else if (requestCode == IMAGE_SELECTION_2) {
                            pathImage2 = uri
                            Glide.with(this).load(Uri.parse(image_path)).into(imgSS2)
                        } else {
                            pathImage3 = uri
                            Glide.with(this).load(Uri.parse(image_path)).into(imgSS3)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cardImg1 -> {
                checkIfPermissionAllowed(IMAGE_SELECTION_1)
            }
            R.id.cardImg2 -> {
                checkIfPermissionAllowed(IMAGE_SELECTION_2)
            }
            R.id.cardImg3 -> {
                checkIfPermissionAllowed(IMAGE_SELECTION_3)
            }
            R.id.cardSubmit -> {
                // A message of only whitespace counts as empty, shows a snackbar and sends
                // nothing.
                if (edtMessage.text.toString().trim().isEmpty()) {
                    Utils.showSnackBar(cardSubmit,"Edit box is empty.")
                }else{
                    // Only filled slots are added. For example, images picked for slots 1 and 3
                    // give the two-item list [image1, image3].
                    val arr  = ArrayList<Uri>()
                    pathImage1?.let {
                        arr.add(it)
                    }
                    pathImage2?.let {
                        arr.add(it)
                    }
                    pathImage3?.let {
                        arr.add(it)
                    }
                    // The stored feedback address must exist, because !! throws if getString
                    // returns null.
                    Utils.openEmailWithUri(activity!!,
                        storeUserData!!.getString(Utils.FEEDBACK_EMAIL)!!,
                        if (isFeedback) "Feedback" else "Issue",
                        edtMessage.text.toString().trim(), arr)
                }
            }
        }
    }

    // Rechecks the permission rather than reading grantResults. If granted, it opens the picker
    // for the slot in requestCode, and a denial does nothing.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (ContextCompat.checkSelfPermission(
                activity!!,
                WRITE_EXTERNAL_STORAGE
            ) === PackageManager.PERMISSION_GRANTED
        ) {
            selectImageFromGallery(requestCode)
        }
    }
}
