/*
 * Lets the user submit a caption to a server, with an optional category and language picked from
 * two spinners that are filled from server lists. onCreate binds the views, starts loading an
 * interstitial ad, requests a promo dialog while the "promodialog" preference is still true, and
 * then requests the category and language lists. Each list starts with a placeholder entry whose
 * id is "-1", followed by the server's items. The spinner listeners write categoryId, categoryName
 * and languageId, and getSubmitData reads them to build the request body. A submit shows a
 * blocking progress dialog and posts the caption. On success it resets the form and shows the ad
 * if one has loaded.
 */
package com.example.matrix.myapplication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.example.matrix.myapplication.Adapter.CaptionAdapter;
import com.example.matrix.myapplication.Adapter.LanguageAdapter;
import com.example.matrix.myapplication.Interface.SuccessListner;
import com.example.matrix.myapplication.Model.CaptionItem;
import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LanguageItem;
import com.example.matrix.myapplication.Model.SharedPreferenceUtil;
import com.example.matrix.myapplication.utility.Utility;
import com.example.matrix.myapplication.utility.Utils;
import com.example.matrix.myapplication.utility.UtilsRetro;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.HitBuilders;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for submitting one caption. The fields below are shared between the network callbacks,
 * the spinner listeners and the submit path, and all of them are touched on the activity's UI
 * callbacks.
 */
public class AddCaptionActivity extends AppCompatActivity {
    public ConstraintLayout submitButtonLayout;
    public TextView noInternetText,submitText;
    public Spinner categorySpinner,languageSpinner;
    public EditText captionInput;
    public List<CaptionItem> captionItems;
    /**
     * Set by the language spinner's listener. getSubmitData leaves out language_id only when this
     * equals "-1", the id of the placeholder entry.
     */
    public String languageId = "";
    /**
     * Starts at "-1", the placeholder's id, so a caption is sent without a category suffix until a
     * real category is selected.
     */
    public String categoryId = "-1";
    /**
     * Appended to the caption in parentheses when a real category is selected; it is kept in step
     * with categoryId by the category spinner's listener.
     */
    public String categoryName="";
    public CaptionAdapter captionAdapter;
    public List<LanguageItem> languageItems;
    public LanguageAdapter languageAdapter;
    public ImageView promoImage,promoIcon,promoCloseButton;
    /**
     * Holds an ad that has finished loading. It is set in onAdLoaded and set back to null after
     * the ad is dismissed, fails to show or fails to load, so a non-null value means an ad is
     * ready to show.
     */
    private InterstitialAd mInterstitialAd;
    private View layoutAdLoading;
    /**
     * Progress dialog created by prepareProgressDialog on each submit. The submit callbacks and
     * the offline branch dismiss it through this field.
     */
    private AlertDialog alertDialog;




    /**
     * Fills the category spinner by posting a token and a limit of "500" to the category list URL.
     * On success it appends the "Select Categories" placeholder and then one CaptionItem per entry
     * in "data". When offline it only shows noInternetText and sends nothing. onError does
     * nothing, so the spinner stays empty after a failed request.
     */
    private void categoryviewitem(){
        JSONObject object = new JSONObject();
        try {
            // A JSONException from put is only printed, and the request still goes out with
            // whatever fields were set.
            object.put("token", Utility.show());
            object.put("limit", "500");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Consts.isInternet()){
            final String data = object.toString();
            UtilsRetro.postRequest("",getApplicationContext(), Consts.URL.CATEGORY_LIST, data, new SuccessListner() {
                @Override
                public void onSuccess(final String response) {
                    Log.d("response",response);
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt throws if "count" is missing or not numeric, which jumps to the
                        // empty catch before even the placeholder is added.
                        int count = jsonObject.getInt("count");
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        CaptionItem category1=new CaptionItem();
                        category1.setCategoryId("-1");
                        category1.setName("Select Categories");

                        // The placeholder goes in first so it sits at position 0; after a submit,
                        // setSelection(0) on this spinner returns it to "no category".
                        captionItems.add(category1);
                        for (int i=0; i<dataArray.length(); i++){
                            JSONObject jsonObject1 = dataArray.getJSONObject(i);
                            String catogryId = jsonObject1.getString("id");
                            String categoryName = jsonObject1.getString("name");
                            CaptionItem categoryItem=new CaptionItem();
                            categoryItem.setCategoryId(catogryId);
                            categoryItem.setName(categoryName);
                            captionItems.add(categoryItem);
                            // The adapter is notified after each added item, so the spinner
                            // refreshes as the list grows. If parsing fails partway, the items
                            // added so far stay in the list.
                            captionAdapter.notifyDataSetChanged();
                        }

                    }catch (Exception e){
                    }
                }

                @Override
                public void onError(String response) {

                }
            });
        }else{
            noInternetText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Fills the language spinner the same way: it posts the token to the language list URL, adds
     * the "Select Languages" placeholder with id "-1", then adds one LanguageItem per entry in
     * "data". When offline it shows noInternetText instead.
     */
    private void getLanguageApi(){
        JSONObject object = new JSONObject();
        try {
            object.put("token", Utility.show());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Consts.isInternet()){
            final String data = object.toString();
            UtilsRetro.postRequest("", getApplicationContext(), Consts.URL.LANGUAGE_LIST, data, new SuccessListner() {
                @Override
                public void onSuccess(final String response) {
                    Log.d("response",response);
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws if "count" is absent, which ends parsing before the
                        // placeholder is added.
                        String s=jsonObject.getString("count");
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        LanguageItem language=new LanguageItem();
                        language.setLanguageId("-1");
                        language.setLanguageName("Select Languages");
                        // Added at position 0, which is the index that the submit success path
                        // selects to reset the spinner.
                        languageItems.add(language);
                        for (int i=0; i<dataArray.length(); i++){
                            JSONObject jsonObject1 = dataArray.getJSONObject(i);
                            String id = jsonObject1.getString("id");
                            String languageName=jsonObject1.getString("name");
                            Log.d("languageid",id);
                            LanguageItem languageItem=new LanguageItem();
                            languageItem.setLanguageId(id);
                            languageItem.setLanguageName(languageName);
                            languageItems.add(languageItem);
                            languageAdapter.notifyDataSetChanged();
                        }

                    }catch (Exception e){
                    }
                }

                @Override
                public void onError(String response) {

                }
            });
        }else{
            noInternetText.setVisibility(View.VISIBLE);
        }
    }
    public RelativeLayout addCaptionLayout,promoPlayLayout;
    /**
     * Index of the dialog_promo entry to show. It is read from the "dialogCount" preference, with
     * the current value as the default, and advanced after a dialog is shown.
     */
    public int promoDialogCount=0;
    /**
     * Fetches promo data and, if the entry at the stored index is marked "show" and has a
     * non-empty image, icon, title, description and button color, builds and shows a full-screen
     * dialog that opens the entry's link. Any missing key makes getString throw into the empty
     * catch, so no dialog appears. Nothing happens when offline or on error.
     */
    private void getPromoDialog(){
        JSONObject object = new JSONObject();
        try {
            object.put("token", Utility.show());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Consts.isInternet()){
            UtilsRetro.postRequest("",this, Consts.URL.JSON_PROMO, object.toString(), new SuccessListner() {
                @Override
                public void onSuccess(final String response) {
                    Log.d("response",response);
                    try{
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                        if(jsonObject!=null){
                            JSONArray proArray=jsonObject.getJSONArray("dialog_promo");
                            // Worked case: with "dialogCount" stored as 2 and three entries in the
                            // array, entry 2 is used and 3 is saved. On a later call 3 < 3 fails,
                            // so no dialog is built.
                            promoDialogCount = SharedPreferenceUtil.getInt("dialogCount", promoDialogCount);
                            if(promoDialogCount<proArray.length()) {
                                JSONObject proObj = proArray.getJSONObject(promoDialogCount);
                                String visiblity = proObj.getString("visibility");
                                // Entries with any other visibility value are skipped, and the
                                // counter is not advanced for them.
                                if (visiblity.equals("show")) {
                                    final String featureImage = proObj.getString("fea_img");
                                    if(featureImage!=null && featureImage.length()>0){
                                        final String icon = proObj.getString("icon");
                                        if(icon!=null && icon.length()>0){
                                            final String title = proObj.getString("title");
                                            if(title!=null && title.length()>0){
                                                final String desc = proObj.getString("desc");
                                                if(desc!=null && desc.length()>0){
                                                    final String btnColor = proObj.getString("btn_color");
                                                    if (btnColor!=null && btnColor.length()>0) {
                                                        // Unlike the fields above, the link is not checked
                                                        // for emptiness before the dialog is built.
                                                        final String url = proObj.getString("link");
                                                        final Dialog promoDialog = new Dialog(AddCaptionActivity.this);
                                                        promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        promoDialog.setContentView(R.layout.promo_dialog);
                                                        promoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
                                                        // The window attributes are copied and widened to
                                                        // fill the screen in both directions. They are
                                                        // applied right after show below.
                                                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                                        layoutParams.copyFrom(promoDialog.getWindow().getAttributes());
                                                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                                        promoPlayLayout = promoDialog.findViewById(R.id.rlplay);
                                                        promoImage = promoDialog.findViewById(R.id.img);
                                                        promoIcon = promoDialog.findViewById(R.id.icon);
                                                        promoTitle = promoDialog.findViewById(R.id.title);
                                                        promoDescription = promoDialog.findViewById(R.id.desc);
                                                        promoCloseButton = promoDialog.findViewById(R.id.close);
                                                        // Glide loads both images asynchronously into the
                                                        // dialog's views, so the dialog can appear before
                                                        // the pictures arrive.
                                                        Glide.with(AddCaptionActivity.this).load(featureImage).into(promoImage);
                                                        Glide.with(AddCaptionActivity.this).load(icon).into(promoIcon);
                                                        promoTitle.setText(title);
                                                        promoDescription.setText(desc);
                                                        // The dialog was created just above, so this branch
                                                        // runs and the counter is saved only at the moment
                                                        // the dialog is actually shown.
                                                        if (!(promoDialog != null && promoDialog.isShowing())) {
                                                            promoDialog.show();
                                                            promoDialog.getWindow().setAttributes(layoutParams);
                                                            // Storing the next index means that a later fetch
                                                            // picks the following promo entry rather than
                                                            // repeating this one.
                                                            SharedPreferenceUtil.putValue("dialogCount", promoDialogCount + 1);
                                                            SharedPreferenceUtil.save();
                                                        }
                                                        promoCloseButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if (promoDialog != null && promoDialog.isShowing()) {
                                                                    promoDialog.dismiss();
                                                                }
                                                            }
                                                        });

                                                        // Both gradient stops use the same parsed color,
                                                        // which gives a solid fill. For example, "1E88E5"
                                                        // becomes "#1E88E5" for both stops. If
                                                        // Color.parseColor rejects the string, the app's
                                                        // colorPrimaryDark-to-colorPrimary pair is used
                                                        // instead.
                                                        int[] colors;
                                                        if (!TextUtils.isEmpty(btnColor) && !TextUtils.isEmpty(btnColor)) {
                                                            try {
                                                                colors = new int[]{Color.parseColor("#" + btnColor), Color.parseColor("#" + btnColor)};
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                colors = new int[]{ContextCompat.getColor(AddCaptionActivity.this, R.color.colorPrimaryDark),
                                                                        ContextCompat.getColor(AddCaptionActivity.this, R.color.colorPrimary)};
                                                            }

                                                        } else {
                                                            colors = new int[]{ContextCompat.getColor(AddCaptionActivity.this, R.color.colorPrimaryDark),
                                                                    ContextCompat.getColor(AddCaptionActivity.this, R.color.colorPrimary)};
                                                        }
                                                        final GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                                                        // GradientDrawable takes this radius in pixels, not
                                                        // dp.
                                                        gd.setCornerRadius(10);
                                                        promoPlayLayout.setBackground(gd);
                                                        promoPlayLayout.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                // The flags open the link in a separate task that is
                                                                // kept out of history. The dialog is dismissed
                                                                // before the launch, so it is closed even when no
                                                                // app can handle the link and the
                                                                // ActivityNotFoundException is swallowed.
                                                                Uri uri = Uri.parse(url);
                                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                                if (promoDialog != null && promoDialog.isShowing()) {
                                                                    promoDialog.dismiss();
                                                                }
                                                                try {
                                                                    startActivity(intent);

                                                                } catch (ActivityNotFoundException e) {
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                    }
                }

                @Override
                public void onError(String response) {

                }
            });
        }

    }

    /**
     * Title and description views of the promo dialog, assigned each time a dialog is built.
     */
    public TextView promoTitle,promoDescription;

    /**
     * Validates and posts the caption. An input that is blank after trimming only gets an error
     * hint and focus, and nothing is sent. Otherwise the body holds the token, caption_text and,
     * when a real language is selected, language_id.
     */
    private void   getSubmitData() {
        String caption = captionInput.getText().toString().trim();
        if (caption.trim().equals("")) {
            captionInput.setError("please enter caption");
            captionInput.requestFocus();
        } else {
            // The progress dialog is shown before the request and blocks cancellation. Both
            // callbacks below, and the offline branch, dismiss it through the alertDialog field.
            prepareProgressDialog();

            JSONObject object = new JSONObject();
            try {
                object.put("token", Utility.show());
                // Worked case: the caption "Hello" with the category "Travel" selected is sent as
                // "Hello (Travel)". With the placeholder selected it is sent as plain "Hello".
                if (!categoryId.equals("-1")) {
                    object.put("caption_text", caption + " (" + categoryName + ")");
                }else {
                    object.put("caption_text", caption);
                }
                if (!languageId.equals("-1")) {
                    object.put("language_id", languageId);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }

            // The connectivity check comes after the progress dialog is shown, so the offline
            // branch below must dismiss it.
            if (Consts.isInternet()) {

                noInternetText.setVisibility(View.INVISIBLE);

                final String data = object.toString();

                UtilsRetro.postRequest("",getApplicationContext(), Consts.URL.SUBMIT_ITEM, data, new SuccessListner() {

                    @Override
                    public void onSuccess(final String response) {
                        // The dialog is dismissed and the snackbar is shown before the response is
                        // parsed. The form is reset only if the response parses as JSON; otherwise
                        // the typed caption and the selections remain.
                        if(alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Utils.Companion.showSnackBar(findViewById(R.id.layoutBtnSubmit),"Bio submitted successfully");
                        try
                        {
                            JSONObject data = new JSONObject(response);
                            noInternetText.setVisibility(View.INVISIBLE);
                            captionInput.setText("");
                            // Moving both spinners back to their placeholders fires the listeners,
                            // which set the ids back to "-1" for the next submit.
                            categorySpinner.setSelection(0);
                            languageSpinner.setSelection(0);
                            // An ad shows only if one has already loaded; otherwise this starts a
                            // load for a later submit.
                            showAd();

                        } catch (Exception e)
                        {

                        }

                    }

                    @Override
                    public void onError(String response) {
                        if(alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        // Only the server's duplicate reply is reported as a duplicate caption; any
                        // other failure, e.g. no connection, is reported as not submitted.
                        Utils.Companion.showSnackBar(findViewById(R.id.layoutBtnSubmit),response.contains("already been taken") ? "The Caption Text has already been added" : "Caption could not be submitted, please try again");


                    }
                });

            } else {
                // Closes the progress dialog opened a few lines above, since no callback will run
                // when no request is sent.
                alertDialog.dismiss();
                noInternetText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts the Mobile Ads SDK with a listener that does nothing and requests an ad right away,
     * without waiting for initialization to complete.
     */
    private void loadInterstitialAd() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadAd();
    }

    /**
     * Builds and shows a new non-cancelable dialog from the loading layout, so the back key cannot
     * dismiss it while a request runs. It is stored in alertDialog for the callbacks. An exception
     * while building is only printed.
     */
    private void prepareProgressDialog() {
        try {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_progress_loading, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Worked sequence: after an ad is shown and dismissed, the field becomes null. The next
     * successful submit then calls loadAd instead of showing, and a submit after that load
     * completes can show the new ad.
     */
    private void showAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(AddCaptionActivity.this);
        } else {
            loadAd();
        }
    }
    /**
     * Requests one interstitial for the ad unit id in the string resource. Each call starts a
     * separate load, and whichever completes last overwrites mInterstitialAd.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.admob_test_full_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Stored before the callback is attached so that showAd can find it. The
                        // callback clears the field once the ad can no longer be shown.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    
    
    /**
     * Views are bound before any request starts because the offline branches write to
     * noInternetText. The lists and adapters are created before categoryviewitem and
     * getLanguageApi because their callbacks add to those lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcaptionactivity);

        noInternetText = findViewById(R.id.tvdialog);
        categorySpinner = findViewById(R.id.spn1);
        languageSpinner = findViewById(R.id.spn2);
        submitText = findViewById(R.id.tvsubmit);
        captionInput=findViewById(R.id.etcaption);
        addCaptionLayout = findViewById(R.id.clAddCaption);
        submitButtonLayout = findViewById(R.id.layoutBtnSubmit);
        layoutAdLoading = findViewById(R.id.layoutAdLoading);
        loadInterstitialAd();

        // The flag defaults to true, so this runs until the first time it is reached. It is then
        // set to false right after the promo request starts, whether or not a dialog ends up
        // shown. The current day is stored as text in "d MMM yyyy" form under "currentdate".
        if (SharedPreferenceUtil.getBoolean("promodialog", true)) {
            getPromoDialog();
            long date = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
            String dateString = sdf.format(date);
            SharedPreferenceUtil.putValue("currentdate", dateString);
            SharedPreferenceUtil.save();
            SharedPreferenceUtil.putValue("promodialog", false);
            SharedPreferenceUtil.save();
        }

        // Both the adapter and the category listener read this same list, so a spinner position is
        // also an index into captionItems.
        captionItems = new ArrayList<>();
        captionAdapter = new CaptionAdapter(this, captionItems);
        categorySpinner.setAdapter(captionAdapter);



        languageItems = new ArrayList<>();
        languageAdapter = new LanguageAdapter(this, languageItems);
        languageSpinner.setAdapter(languageAdapter);
        categoryviewitem();
        getLanguageApi();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared and a custom back icon is set; presses on it arrive in
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        // Hides the keyboard on touch and returns false so the spinner still handles the touch and
        // opens its list.
        categorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utility.hideKeyboard(AddCaptionActivity.this);
                return false;
            }
        });
        languageSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utility.hideKeyboard(AddCaptionActivity.this);
                return false;
            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Records both the id and the name so the submit path can decide whether to add
                // the category suffix and what text to use.
                categoryId = captionItems.get(position).getCategoryId();
                categoryName=captionItems.get(position).getName();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes languageItems, which backs languageAdapter, so the id matches
                // the row shown.
                languageId = languageItems.get(position).getLanguageId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Hides the soft keyboard before submitting. getCurrentFocus can return null, and the
        // resulting exception is caught so the submit still proceeds.
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(AddCaptionActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
                getSubmitData();


            }

        });

    }
// Toolbar back button closes the activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finish closes the activity, and the item is still passed to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sends an "open" event for this screen on every resume, but only when a tracker exists
        // and the device is online; otherwise no event is sent.
        if (InstaApplication.tracker() != null) {
            if (Consts.isInternet()) {
                InstaApplication.tracker().send(new HitBuilders.EventBuilder("open", "Add Caption Activity").build());

            }
        }
    }
}
