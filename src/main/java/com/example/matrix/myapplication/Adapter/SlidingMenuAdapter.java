/*
 * Fills a RecyclerView with slide-menu rows built from a list of ItemSlideMenu, and each row shows
 * an icon, a title and an update marker that can be shown or hidden. Row taps go out through up to
 * two callbacks. One is an OnAdapterListener held by this adapter instance. The other is an
 * ItemClickListener held in a static field, so every instance of this adapter shares it.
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

import com.example.matrix.myapplication.Interface.ItemClickListener;
import com.example.matrix.myapplication.Model.ItemSlideMenu;
import com.example.matrix.myapplication.R;

import java.util.List;

public class SlidingMenuAdapter extends RecyclerView.Adapter<SlidingMenuAdapter.MyViewHolder> {

    private final Context context;
    private final List<ItemSlideMenu> listitem;
    private OnAdapterListener onAdapterListener;
    /**
     * Because this field is static, setting it through any instance replaces it for all instances,
     * and it outlives the adapter that set it.
     */
    private static ItemClickListener clickListener;

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.onAdapterListener = onAdapterListener;
    }

    public SlidingMenuAdapter(Context context, List<ItemSlideMenu> listItems) {
        this.context = context;
        this.listitem = listItems;
    }

    @NonNull
    @Override
    public SlidingMenuAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide_menu, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SlidingMenuAdapter.MyViewHolder holder, int position) {
        // The list is read by position on every bind, so a change to it appears on screen only
        // after the adapter is notified.
        final ItemSlideMenu item = listitem.get(position);
        holder.imageView.setImageResource(item.getImgid());
        holder.titleView.setText(item.getTitle());

        // Views are recycled, so the marker must be hidden here when it is not wanted. Otherwise a
        // row reused from an item that showed the marker would keep showing it.
        if (item.isIcVisible()) {
            holder.updateView.setVisibility(View.VISIBLE);
        } else {
            holder.updateView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return listitem.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public TextView titleView;
        public View updateView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_img);
            titleView = itemView.findViewById(R.id.item_txt);
            updateView = itemView.findViewById(R.id.viewUpdateAvailable);

            // The listener is attached once per holder, not on each bind. That is why it reads the
            // holder's current adapter position at tap time instead of a position captured when
            // the row was bound.
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners are optional; with neither set, a row tap does nothing. The
                    // adapter listener receives the holder's current adapter position and that
                    // item's title.
                    if (onAdapterListener != null) {
                        onAdapterListener.onClick(getAdapterPosition(), listitem.get(getAdapterPosition()).getTitle());
                    }
                    if (clickListener != null) {
                        // This call comes after the null check above because the holder's onClick
                        // calls the static listener without checking it.
                        MyViewHolder.this.onClick(v);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Passes the tapped view and the holder's current adapter position to the shared
            // static listener.
            clickListener.onClick(v, getAdapterPosition());
        }
    }

    /**
     * The menu's owner implements this to learn which row was tapped, both by its position and by
     * the title it displays.
     */
    public interface OnAdapterListener {
        void onClick(int position, String menuName);
    }

    public static ItemClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }
}
