/*
 * Shows subcategory names as a single-selection list. The row whose index equals selectPosition
 * gets the accent background and white text, and every other row gets the ripple background and
 * dark text. A tap moves the selection and rebinds both the old and the new row so only one stays
 * highlighted. It then reports the tapped index to an optional ItemClickListener.
 */
package com.example.matrix.myapplication.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Interface.ItemClickListener;
import com.example.matrix.myapplication.Model.SubCategoryItem;
import com.example.matrix.myapplication.R;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    // -1 while no item is selected
    private int selectPosition = -1;
    private ItemClickListener clickListener;
    public ArrayList<SubCategoryItem> items;

    public SubCategoryAdapter(Context context, ArrayList<SubCategoryItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_subcategory, viewGroup, false);

        return new MenuItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder) viewHolder;
        SubCategoryItem subCategoryItem = items.get(i);
        menuItemViewHolder.tvSubCat.setText(subCategoryItem.getSubCatName());
        // Both branches set the background and the text color because views are recycled. A row
        // reused from the selected one would otherwise keep the highlight.
        if (i == selectPosition) {
            menuItemViewHolder.tvSubCat.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            menuItemViewHolder.tvSubCat.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            menuItemViewHolder.tvSubCat.setBackground(ContextCompat.getDrawable(context, R.drawable.ripple_effect));
            menuItemViewHolder.tvSubCat.setTextColor(Color.parseColor("#2c3e50"));
        }
        menuItemViewHolder.tvSubCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old index is kept so its row can be redrawn without the highlight. For
                // example, with row 2 selected, tapping row 5 sets selectPosition to 5 and rebinds
                // rows 2 and 5.
                int previousPosition = selectPosition;
                selectPosition = i;
                // This is skipped while previousPosition is -1, its value before the first tap,
                // when there is no old row to redraw.
                if (previousPosition >= 0) {
                    notifyItemChanged(previousPosition);
                }
                notifyItemChanged(selectPosition);

                if (clickListener != null) {
                    // Passes the index captured at bind time, which is the same value now held in
                    // selectPosition.
                    clickListener.onClick(v, i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSubCat;

        public MenuItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSubCat = itemView.findViewById(R.id.tvSubCat);
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

}
