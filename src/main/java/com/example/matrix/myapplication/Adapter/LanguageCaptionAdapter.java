/*
 * Presents languages as checkbox rows whose checked state mirrors the shared selection in
 * LanguageSingletone, not any field of the adapter. A tap on a row hands the language id to the
 * singleton and redraws that row. The checkbox is then recomputed from the shared selection on the
 * next bind.
 */
package com.example.matrix.myapplication.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Model.LanguageItem;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.R;

import java.util.List;

public class LanguageCaptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<LanguageItem> languageItemList;
    private final Context context;

    public LanguageCaptionAdapter(Context context, List<LanguageItem> languageItemList) {
        this.context = context;
        this.languageItemList = languageItemList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        LanguageCaptionAdapter.MenuItemViewHolder menuViewHolder = (LanguageCaptionAdapter.MenuItemViewHolder) holder;

        final LanguageItem languageItem = languageItemList.get(position);
        menuViewHolder.tvLang.setText(languageItem.getLanguageName());
        // Checked exactly when the singleton's selectedLanguage holds this language's id. Because
        // the state comes from shared data on each bind, recycled rows never carry a stale check
        // mark.
        menuViewHolder.getCheckbox().setChecked(LanguageSingletone.Instance().selectedLanguage.contains(languageItem.getLanguageId()));
        menuViewHolder.getClLang().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is taken on the clLang container and the checkbox is not touched here;
                // the visible state changes only through the rebind below.
                LanguageSingletone.Instance().addSelectLanguage(languageItem.getLanguageId());
                // Rebinds just this row, so its checkbox is read again from the singleton after
                // addSelectLanguage has run.
                notifyItemChanged(position);

            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lang_list, parent, false);
        LanguageCaptionAdapter.MenuItemViewHolder mivh = new LanguageCaptionAdapter.MenuItemViewHolder(v);
        return mivh;
    }

    @Override
    public int getItemCount() {
        return languageItemList.size();
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        public TextView tvLang;
        private final CheckBox checkbox;
        private final ConstraintLayout clLang;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            tvLang = itemView.findViewById(R.id.txtLang);
            checkbox = itemView.findViewById(R.id.checkbox);
            clLang = itemView.findViewById(R.id.clLang);
        }

        public CheckBox getCheckbox() {
            return checkbox;
        }

        public ConstraintLayout getClLang() {
            return clLang;
        }
    }
}
