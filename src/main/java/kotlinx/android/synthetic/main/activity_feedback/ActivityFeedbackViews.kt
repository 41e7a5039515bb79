/*
 * Extension properties on Activity that return the feedback form's toolbar, radio buttons, image
 * cards, screenshot previews and message box. Every read calls findViewById again and caches
 * nothing. The !! turns a missing id into a NullPointerException, so read these only after the
 * activity has set a layout that contains those ids.
 */
package kotlinx.android.synthetic.main.activity_feedback

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import androidx.appcompat.widget.Toolbar
import com.example.matrix.myapplication.R

// The views of layout activity_feedback that FeedbackActivity uses, looked up by id on each access
// (the accessors the Kotlin Android Extensions plugin would have generated).

val Activity.toolbar_feedback: Toolbar get() = findViewById<Toolbar>(R.id.toolbar_feedback)!!
val Activity.rbFeedBack: RadioButton get() = findViewById<RadioButton>(R.id.rbFeedBack)!!
val Activity.rbSuggestion: RadioButton get() = findViewById<RadioButton>(R.id.rbSuggestion)!!
/**
 * The cards are typed only as View, so callers can attach click listeners but get no card-specific
 * API.
 */
val Activity.cardSubmit: View get() = findViewById<View>(R.id.cardSubmit)!!
val Activity.cardImg1: View get() = findViewById<View>(R.id.cardImg1)!!
val Activity.cardImg2: View get() = findViewById<View>(R.id.cardImg2)!!
val Activity.cardImg3: View get() = findViewById<View>(R.id.cardImg3)!!
val Activity.imgSS1: ImageView get() = findViewById<ImageView>(R.id.imgSS1)!!
val Activity.imgSS2: ImageView get() = findViewById<ImageView>(R.id.imgSS2)!!
val Activity.imgSS3: ImageView get() = findViewById<ImageView>(R.id.imgSS3)!!
val Activity.edtMessage: EditText get() = findViewById<EditText>(R.id.edtMessage)!!
