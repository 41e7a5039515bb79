/*
 * Feeds a list-style view with LanguageItem rows, each a listspinner_item layout whose spn_txt
 * text shows the language name. Inflated rows keep a MyViewHolder in their tag, so a recycled
 * convertView is refilled without another findViewById.
 */
package com.example.matrix.myapplication.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.matrix.myapplication.Model.LanguageItem;
import com.example.matrix.myapplication.R;

import java.util.List;

public class LanguageAdapter extends BaseAdapter {

    private final List<LanguageItem> languageItemList;
    private final Context context;
    private final LayoutInflater inflater;

    public LanguageAdapter(Context context,List<LanguageItem> items)
    {
        this.languageItemList = items;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return languageItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return languageItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder holder;
        View myView;

        // With no row to reuse, a new one is inflated and its holder is stored as the tag for
        // later reuse.
        if (convertView == null) {
            myView = inflater.inflate(R.layout.listspinner_item, parent, false);
            holder = new MyViewHolder(myView);
            myView.setTag(holder);

        } else {
            myView = convertView;
            holder = (MyViewHolder) myView.getTag();
        }

        // getItem returns Object, so this cast relies on the list holding only LanguageItem, which
        // its generic type ensures.
        LanguageItem menu = (LanguageItem) getItem(position);
        holder.text.setText(menu.getLanguageName());

        return myView;
    }

    public class MyViewHolder
    {
        public TextView text;

        public MyViewHolder(View v)
        {
            text = v.findViewById(R.id.spn_txt);
        }
    }
}
