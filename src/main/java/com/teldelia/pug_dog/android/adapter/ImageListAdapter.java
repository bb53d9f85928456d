/*
 * Binds a list of ImageListModel entries to RecyclerView rows inflated from item_image. Each bind
 * starts an ImageLoader that loads the entry's strImageName into the row's ivImage. A click on a
 * row reports its position to the listener set through setOnItemClickListener.
 */
package com.teldelia.pug_dog.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldelia.pug_dog.R;
import com.teldelia.pug_dog.android.model.ImageListModel;
import com.teldelia.pug_dog.android.utils.ImageLoader;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<ImageListModel> items;
    /**
     * May stay null, and clicks are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public ImageListAdapter(Context context, ArrayList<ImageListModel> items) {
        this.context = context;
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v, int type);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A recycled holder starts a fresh load each time it is bound, for the new position's
        // image.
        new ImageLoader(holder.ivImage).execute(items.get(position).getStrImageName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // This adapter always passes 1 as the type.
                    onItemClickListener.onItemClick(position, v, 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
        }
    }
}
