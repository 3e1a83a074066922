/*
 * Shows a fixed row of five star images, the first starCount of them filled and the rest gray.
 * StarView holders keep the inflated image view, so each bind only swaps its image.
 */
package com.pelvovik.driver.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvovik.driver.R;

public class StarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    int starCount;

    public StarAdapter(Context context, int starCount) {
        this.context = context;
        this.starCount = starCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_star, parent, false);
        return new StarView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With starCount 3, positions 0 to 2 get the filled star and 3 and 4 the gray one. A count
        // of 0 or less shows all gray, and 5 or more shows all filled.
        if (position < starCount) {
            ((StarView) holder).starImage.setImageResource(R.mipmap.star);
        } else {
            ((StarView) holder).starImage.setImageResource(R.mipmap.star_gray);
        }
    }

    @Override
    public int getItemCount() {
        // There are always five items, whatever starCount is.
        return 5;
    }

    class StarView extends RecyclerView.ViewHolder {
        ImageView starImage;

        public StarView(View itemView) {
            super(itemView);
            starImage = itemView.findViewById(R.id.ivStar);
        }
    }
}
