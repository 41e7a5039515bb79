/*
 * Lists CategoryItem search results by name and turns a tap into a TagsItemActivity launch. The
 * item's isCatSelected value decides which id extras the intent carries. After starting the
 * activity, the adapter tells its owner through DisableRecyclerCatDelegate, whose single callback
 * is the only way it reports a tap.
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

import com.example.matrix.myapplication.Model.CategoryItem;
import com.example.matrix.myapplication.R;
import com.example.matrix.myapplication.TagsItemActivity;

import java.util.List;

public class CategorySearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<CategoryItem> categoryList;
    private final Context context;
    private final DisableRecyclerCatDelegate disableRecyclerCatDelegate;

    public CategorySearchAdapter(Context context, List<CategoryItem> categoryList, DisableRecyclerCatDelegate disableRecyclerCatDelegate) {
        this.context = context;
        this.categoryList = categoryList;
        this.disableRecyclerCatDelegate = disableRecyclerCatDelegate;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryItem categoryItem = categoryList.get(position);
        CategorySearchViewHolder categorySearchViewHolder = (CategorySearchViewHolder) holder;
        if (categoryItem.getIsCatSelected() == 1) {
            categorySearchViewHolder.getTextCatSubcat().setText(categoryItem.getName());
        } else {
            categorySearchViewHolder.getTextCatSubcat().setText(categoryItem.getName());
        }
        // The listener captures this bind's item and a rebind replaces it, so a recycled row
        // always opens the item it currently shows.
        categorySearchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TagsItemActivity.class);
                // The value 1 marks a category, whose id goes out as both catDetailId and catId.
                // The value 0 marks a subcategory, sent as subCatId. Any other value sends only
                // the name.
                if (categoryItem.getIsCatSelected() == 1) {
                    intent.putExtra("name", categoryItem.getName());
                    intent.putExtra("catDetailId", categoryItem.getId());
                    intent.putExtra("catId", categoryItem.getId());
                } else if (categoryItem.getIsCatSelected() == 0) {
                    intent.putExtra("name", categoryItem.getName());
                    intent.putExtra("subCatId", categoryItem.getId());
                }
                // Set to false for both kinds of result.
                intent.putExtra("isCategory", false);
                context.startActivity(intent);
                // Called after startActivity, so the owner hears of the tap once the launch has
                // been requested.
                disableRecyclerCatDelegate.onClickRecyclerItem();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_subcat_list, parent, false);
        return new CategorySearchViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Implemented by the list's owner; onClickRecyclerItem runs once per tapped row, after the new
     * activity is started.
     */
    public interface DisableRecyclerCatDelegate {
        void onClickRecyclerItem();
    }

    public class CategorySearchViewHolder extends RecyclerView.ViewHolder {
        private final TextView textCatSubcat;

        public CategorySearchViewHolder(View view) {
            super(view);
            textCatSubcat = view.findViewById(R.id.tvCatSubcat);
        }

        public TextView getTextCatSubcat() {
            return textCatSubcat;
        }
    }
}
