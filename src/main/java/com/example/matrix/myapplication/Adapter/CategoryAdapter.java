/*
 * Shows a mixed list of CategoryItem rows in a RecyclerView, choosing per row between a plain
 * category entry and a nested horizontal list of tags. getItemViewType reads each item's type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it by the same type.
 * Taps on plain category rows go to one ItemClickListener held in a static field, so every
 * CategoryAdapter instance shares the listener last set through setClickListener.
 */
package com.example.matrix.myapplication.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.matrix.myapplication.Interface.ItemClickListener;
import com.example.matrix.myapplication.Model.CategoryItem;
import com.example.matrix.myapplication.Model.ModelTags;
import com.example.matrix.myapplication.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<CategoryItem> categoryitem;
    private final Context context;
    /**
     * Static, so there is one listener for all instances, and setting it on any adapter replaces
     * it for the others.
     */
    private static ItemClickListener clickListener;

    public CategoryAdapter(Context context, List<CategoryItem> categoryitem) {
        this.context = context;
        this.categoryitem = categoryitem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CategoryItem category = categoryitem.get(position);
        switch (holder.getItemViewType()) {

            case CategoryItem.Viewtype_List: {
                ListTypeViewHolder listTypeViewHolder = (ListTypeViewHolder) holder;
                listTypeViewHolder.category.setText(category.getName());

                // TextUtils.isEmpty treats null as empty, so a missing path or name falls back to
                // the placeholder. Otherwise the two are joined as they are, e.g. "img/" + "a.png"
                // loads "img/a.png", so the path must carry its own separator.
                if (TextUtils.isEmpty(category.getImagepath()) || TextUtils.isEmpty(category.getImagename())) {
                    listTypeViewHolder.img.setImageResource(R.drawable.cat_placeholder);
                } else {
                    Glide.with(context)
                            .load(category.getImagepath() + category.getImagename())
                            .into(listTypeViewHolder.img);
                }
                break;
            }

            case CategoryItem.Viewtype_TAGLIST: {
                // Each bind builds a fresh horizontal layout manager and TagAdapter for this row's
                // tags, so a recycled holder never shows the tags of the row it held before.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                TagTypeViewHolder tagTypeViewHolder = (TagTypeViewHolder) holder;
                tagTypeViewHolder.recyclerTagList.setLayoutManager(layoutManager);
                ArrayList<ModelTags> taglist = category.getListTags();
                tagTypeViewHolder.tagAdapter = new TagAdapter(context, taglist);
                tagTypeViewHolder.recyclerTagList.setAdapter(tagTypeViewHolder.tagAdapter);
                break;
            }

            default:
                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case CategoryItem.Viewtype_List:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categorylist, parent, false);
                return new ListTypeViewHolder(v1);

            case CategoryItem.Viewtype_TAGLIST:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_tag_list, parent, false);
                return new TagTypeViewHolder(v3);

            default:
                // Reached only for the -1 type from getItemViewType, that is, an item whose type
                // is neither list nor tag list.
                return null;
        }
    }

    public static ItemClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public int getItemCount() {
        return categoryitem.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's type to itself when it is one of the two known kinds and to -1
        // otherwise, which no case in onCreateViewHolder handles.
        switch (categoryitem.get(position).type) {
            case CategoryItem.Viewtype_List:
                return CategoryItem.Viewtype_List;
            case CategoryItem.Viewtype_TAGLIST:
                return CategoryItem.Viewtype_TAGLIST;
            default:
                return -1;
        }
    }

    public static class TagTypeViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerTagList;
        public TagAdapter tagAdapter;


        public TagTypeViewHolder(View itemView) {
            super(itemView);
            recyclerTagList = itemView.findViewById(R.id.recyclerTagList);
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    public class ListTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView category;
        public ImageView img;

        public ListTypeViewHolder(View v) {
            super(v);
            category = v.findViewById(R.id.tvcategory);
            img = v.findViewById(R.id.imageView);
            v.setClickable(true);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing happens until a listener is set. getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed or is not yet laid out.
            if (getClickListener() != null) {
                getClickListener().onClick(v, getAdapterPosition());
            }
        }
    }
}
