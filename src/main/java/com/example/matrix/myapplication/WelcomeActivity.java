/*
 * Shows the one-time welcome screen, with styled headings and a Go button that leads to
 * LanguageActivity. The IsFirstTimeWelScreen preference is set when Go is pressed. On any later
 * launch, onCreate finds it true and starts MainActivity instead.
 */
package com.example.matrix.myapplication;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.example.matrix.myapplication.Model.SharedPreferenceUtil;

public class WelcomeActivity extends AppCompatActivity {

    public TextView btnGo;
    public TextView txtTitle;
    public TextView txtCategory;
    public TextView txtCopy;
    public TextView txtUpdate;
    public TextView txtCatDesc;
    public TextView txtCopyDesc;
    public TextView txtUpdateDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads false until Go has been pressed once.
        if (SharedPreferenceUtil.getBoolean("IsFirstTimeWelScreen",false)) {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        setContentView(R.layout.activity_welcome);
        btnGo = findViewById(R.id.btngo);
        txtTitle = findViewById(R.id.txttitle);
        txtCategory = findViewById(R.id.txtcategory);
        txtCopy = findViewById(R.id.txtcopy);
        txtUpdate = findViewById(R.id.txtupdate);
        txtCatDesc = findViewById(R.id.txtcatdesc);
        txtCopyDesc = findViewById(R.id.txtcopydesc);
        txtUpdateDesc = findViewById(R.id.txtupdatedesc);

        // Three asset fonts split the text: bold for the title and button, medium for the three
        // headings, and regular for their descriptions.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
        txtTitle.setTypeface(typeface);
        btnGo.setTypeface(typeface);

        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "roboto_medium.ttf");
        txtCategory.setTypeface(typeface1);
        txtCopy.setTypeface(typeface1);
        txtUpdate.setTypeface(typeface1);

        Typeface typeface2 = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
        txtCatDesc.setTypeface(typeface2);
        txtCopyDesc.setTypeface(typeface2);
        txtUpdateDesc.setTypeface(typeface2);

        // The built text is "Welcome \nto Captions for \nInstagram", with a line break after
        // "Welcome " and another inside the app name.
        String name = "Welcome" + " \n"
                + "to" + " " + "Captions for \nInstagram";
        Spannable spannable = new SpannableString(name);
        // The span covers only the app name. It starts at index 12 and ends 23 characters later at
        // 35, the end of the string. This colors "Captions for \nInstagram" with colorPrimary,
        // while "Welcome" and "to" keep the default color.
        spannable.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null)),
                name.indexOf("Captions for \nInstagram"),
                name.indexOf("Captions for \nInstagram") + "Captions for \nInstagram".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTitle.setText(spannable, TextView.BufferType.SPANNABLE);

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WelcomeActivity.this, LanguageActivity.class);
                startActivity(intent);
                finish();
                // Marks the welcome screen as seen and persists it with save, so the next launch
                // skips ahead.
                SharedPreferenceUtil.putValue("IsFirstTimeWelScreen", true);
                SharedPreferenceUtil.save();

            }
        });
    }
}
