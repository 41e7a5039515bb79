/*
 * Shows ModelTags as a row of tag names prefixed with "#" and opens TagsItemActivity for the
 * tapped tag, passing its name and id.
 */
package com.example.matrix.myapplication.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Model.ModelTags;
import com.example.matrix.myapplication.R;
import com.example.matrix.myapplication.TagsItemActivity;

import java.util.List;

public class HorizontalTagListAdapter extends RecyclerView.Adapter<HorizontalTagListAdapter.TagViewHolder> {


    private final List<ModelTags> horizontalModelList;
    public Context context;

    public HorizontalTagListAdapter(List<ModelTags> horizontalModelList, Context context) {
        this.horizontalModelList = horizontalModelList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {

        // A tag named "sale" shows as "#sale", while the extras below carry the bare name without
        // the "#".
        holder.tvTag.setText("#" + horizontalModelList.get(position).getTagname());
        holder.tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TagsItemActivity.class);
                // NEW_TASK lets startActivity succeed when the stored context is not an Activity,
                // such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Reads the list at tap time using the position captured at bind time, so the list
                // and the bound rows must stay in step.
                intent.putExtra("name", horizontalModelList.get(position).getTagname());
                intent.putExtra("tagId", horizontalModelList.get(position).getTagid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taglist, parent, false);
        TagViewHolder tvh = new TagViewHolder(v);
        return tvh;
    }

    @Override
    public int getItemCount() {
        return horizontalModelList.size();
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTag;

        public TagViewHolder(View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.idProductName);
        }
    }
}
