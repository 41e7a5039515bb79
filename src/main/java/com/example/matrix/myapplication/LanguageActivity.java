/*
 * Runs the first-launch language picker: it fetches the language list, lets the user choose
 * languages through SplashLanguageAdapter, then moves on to MainActivity. The choices live in
 * LanguageSingletone's selectedLanguage. The activity keeps a snapshot of that selection, taken on
 * creation, so Skip can roll back any changes. Both Skip and Done set the FIRST_SHOW_LANGUAGE
 * preference, after which onCreate starts MainActivity on later launches of this screen.
 */
package com.example.matrix.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Adapter.SplashLanguageAdapter;
import com.example.matrix.myapplication.Model.GetLanguage;
import com.example.matrix.myapplication.Model.LanguageItem;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.Model.SharedPreferenceUtil;

import java.util.ArrayList;

public class LanguageActivity extends AppCompatActivity {

    private ConstraintLayout clDone;
    private RecyclerView recyclerSplashLang;
    private TextView txtSkip;
    private SplashLanguageAdapter splashLanguageAdapter;
    private final ArrayList<LanguageItem> languageItems = new ArrayList<>();
    /**
     * A copy of the shared selection as it stood when the screen opened; Skip restores it and Done
     * overwrites it with the new selection.
     */
    private ArrayList<String> tempSelectedList;
    private ProgressBar progressLanguage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once the picker has been completed or skipped, this flag is true and MainActivity is
        // started instead.
        if (SharedPreferenceUtil.getBoolean("FIRST_SHOW_LANGUAGE",false)) {
            Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        setContentView(R.layout.activity_language);
        clDone = findViewById(R.id.clDone);
        recyclerSplashLang = findViewById(R.id.recyclerSplashLang);
        txtSkip = findViewById(R.id.txtSkip);
        progressLanguage = findViewById(R.id.progressLanguage);
        // Done stays disabled until the adapter reports through OnButtonStateChangeListener that
        // it may be enabled.
        clDone.setEnabled(false);
        tempSelectedList = new ArrayList<>(LanguageSingletone.Instance().selectedLanguage);

        LinearLayoutManager linearLayoutManager;
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerSplashLang.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerSplashLang.setItemAnimator(animator);
        splashLanguageAdapter = new SplashLanguageAdapter(this, languageItems, new SplashLanguageAdapter.OnButtonStateChangeListener() {
            @Override
            public void OnStateChangeListener(boolean enableState) {
                // The callback sets both the color and the enabled state, so the button looks
                // active only when it can be pressed.
                if (enableState) {
                    clDone.setBackgroundColor(ContextCompat.getColor(LanguageActivity.this, R.color.colorAccent));
                    clDone.setEnabled(true);
                } else {
                    clDone.setBackgroundColor(ContextCompat.getColor(LanguageActivity.this, R.color.gray));
                    clDone.setEnabled(false);
                }
            }
        });
        recyclerSplashLang.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerSplashLang.setAdapter(splashLanguageAdapter);

        // The list loads asynchronously, and until onSuccsess arrives the adapter is bound to the
        // empty languageItems list.
        getLangList();
        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                // The flag is written with putValue and then persisted by save, so Skip still
                // counts as having seen this screen.
                SharedPreferenceUtil.putValue("FIRST_SHOW_LANGUAGE", true);
                SharedPreferenceUtil.save();
                // Discards any picks made here by putting the snapshot back into the shared
                // selection.
                LanguageSingletone.Instance().selectedLanguage.clear();
                LanguageSingletone.Instance().selectedLanguage.addAll(tempSelectedList);
            }
        });
        clDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                SharedPreferenceUtil.putValue("FIRST_SHOW_LANGUAGE", true);
                SharedPreferenceUtil.save();
                // Refreshes the snapshot from the shared selection before saveLangList runs.
                tempSelectedList.clear();
                tempSelectedList.addAll(LanguageSingletone.Instance().selectedLanguage);
                SharedPreferenceUtil.saveLangList();
            }
        });
    }

    private void getLangList() {
        GetLanguage.LanguageListDelegate listDelegate = new GetLanguage.LanguageListDelegate() {
            @Override
            public void onSuccsess(ArrayList<LanguageItem> languageItems) {
                progressLanguage.setVisibility(View.GONE);
                // The fetched list goes both into the singleton and into the adapter's backing
                // list, and notifyDataSetChanged then redraws every row.
                LanguageSingletone.Instance().setLanguageContents(languageItems);
                LanguageActivity.this.languageItems.addAll(languageItems);
                splashLanguageAdapter.notifyDataSetChanged();
            }

            // The progress bar is hidden and the reason shown; the list stays empty, so only Skip
            // leads on.
            @Override
            public void onFailure(String errorBody) {
                progressLanguage.setVisibility(View.GONE);
                Toast.makeText(LanguageActivity.this, errorBody, Toast.LENGTH_SHORT).show();
            }
        };
        GetLanguage.Instance().getLangList(this, listDelegate);
    }
}
