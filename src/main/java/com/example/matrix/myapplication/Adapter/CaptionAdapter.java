/*
 * Supplies rows for a list-style view from a list of CaptionItem objects. Each row is a
 * listspinner_item layout whose spn_txt text shows the item's name. getView reuses recycled rows
 * through a MyViewHolder kept in the view's tag, so findViewById runs only once per inflated row.
 */
package com.example.matrix.myapplication.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.matrix.myapplication.Model.CaptionItem;
import com.example.matrix.myapplication.R;

import java.util.List;

public class CaptionAdapter extends BaseAdapter {

    public Context context;
    public List<CaptionItem> items;
    public LayoutInflater inflter;

    public CaptionAdapter(Context context, List<CaptionItem> items)
    {
        this.items = items;
        this.context = context;
        inflter = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder holder;
        View myView;

        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder is stored in the tag so later reuse can skip the lookup.
        if (convertView == null) {
            myView = inflter.inflate(R.layout.listspinner_item, parent, false);
            holder = new MyViewHolder(myView);
            myView.setTag(holder);

        } else {
            myView = convertView;
            // A recycled row always came from the branch above, so its tag is a MyViewHolder.
            holder = (MyViewHolder) myView.getTag();
        }

        CaptionItem menu = (CaptionItem) getItem(position);
        holder.text.setText(menu.getName());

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
