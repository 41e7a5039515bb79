/*
 * Lists languages from a list of LanguageItem, and each row shows a language name plus a mark when
 * its id is among the selected languages in the LanguageSingletone singleton. Selection state
 * lives only in that singleton, not in the adapter. A tap passes the row's id to the singleton,
 * then tells the owner through OnButtonStateChangeListener whether any language is now selected.
 * Finally it rebinds the tapped row so its mark matches the new state.
 */
package com.example.matrix.myapplication.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Model.LanguageItem;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.R;

import java.util.ArrayList;

public class SplashLanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final OnButtonStateChangeListener onButtonStateChangeListener;
    private final ArrayList<LanguageItem> languageItems;

    public interface OnButtonStateChangeListener {
        /**
         * After each tap this receives true when at least one language is selected and false when
         * none is.
         */
        void OnStateChangeListener(boolean isEnabled);
    }

    public SplashLanguageAdapter(
            Context context,
            ArrayList<LanguageItem> languageItems,
            OnButtonStateChangeListener onButtonStateChangeListener) {
        this.context = context;
        this.languageItems = languageItems;
        this.onButtonStateChangeListener = onButtonStateChangeListener;
    }

    public class LanguageItemViewHolder extends RecyclerView.ViewHolder {
        public TextView splashTxtLang;
        public ImageView splashImgLang;

        public LanguageItemViewHolder(View itemView) {
            super(itemView);
            splashTxtLang = itemView.findViewById(R.id.splashTxtLang);
            splashImgLang = itemView.findViewById(R.id.splashImgLang);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_lang_list, parent, false);
        return new LanguageItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        LanguageItemViewHolder languageItemViewHolder = (LanguageItemViewHolder) holder;
        final LanguageItem languageItem = languageItems.get(position);
        languageItemViewHolder.splashTxtLang.setText(languageItem.getLanguageName());
        // Views are recycled, so the mark is hidden here for unselected items instead of being
        // left as the reused row had it.
        if (LanguageSingletone.Instance().selectedLanguage.contains(languageItem.getLanguageId())) {
            languageItemViewHolder.splashImgLang.setVisibility(View.VISIBLE);
        } else {
            languageItemViewHolder.splashImgLang.setVisibility(View.GONE);
        }

        // The position and item are captured when the row is bound. Each rebind replaces the old
        // listener with a new one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageSingletone.Instance().addSelectLanguage(languageItem.getLanguageId());
                // The selection size is read after the update, so the flag reflects the tap just
                // made. For example, an empty selection that gains one id has size 1, and true is
                // passed.
                onButtonStateChangeListener.OnStateChangeListener(LanguageSingletone.Instance().selectedLanguage.size() > 0);
                // Only this row is rebound, so other rows' marks change only when those rows are
                // bound again.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return languageItems.size();
    }
}
