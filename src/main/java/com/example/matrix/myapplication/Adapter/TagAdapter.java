/*
 * Lists tags, each shown as "#" followed by the tag name. Tapping a tag opens
 * TagFeaturedCaptionActivity and passes the tag's id and name as intent extras. The adapter starts
 * that activity from the context it was given at construction.
 */
package com.example.matrix.myapplication.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Model.ModelTags;
import com.example.matrix.myapplication.R;
import com.example.matrix.myapplication.TagFeaturedCaptionActivity;

import java.util.ArrayList;

public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<ModelTags> tagList;

    public TagAdapter(Context context, ArrayList<ModelTags> tagList) {
        this.context = context;
        this.tagList = tagList;
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTag;

        public MenuItemViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTag = itemView.findViewById(R.id.txtTag);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tags, viewGroup, false);

        return new MenuItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder) viewHolder;
        ModelTags tag = tagList.get(position);

        // The "#" is added only for display; the name passed on tap is the raw tag name.
        menuItemViewHolder.txtTag.setText("#" + tag.getTagname());

        // The listener uses the position captured at bind time and reads the item from the list
        // again at tap time instead of reusing the tag above.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, TagFeaturedCaptionActivity.class);
                // The opened activity must use the keys "tagId" and "tagName" to read these
                // values.
                i.putExtra("tagId", tagList.get(position).getTagid());
                i.putExtra("tagName", tagList.get(position).getTagname());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }

}
