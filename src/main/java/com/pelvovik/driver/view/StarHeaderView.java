/*
 * Binds a list header that can show one or two rows of star grids. The constructor looks up the
 * star sections and their lists, then calls updateStarLists once with the given type and two star
 * counts. That call decides which sections are visible and gives each visible list a five-column
 * grid and a StarAdapter built from one of the counts.
 */
package com.pelvovik.driver.view;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvovik.driver.R;
import com.pelvovik.driver.adapter.StarAdapter;

public class StarHeaderView extends RecyclerView.ViewHolder {

    Activity activity;
    LinearLayout deployRequireLayout;
    LinearLayout starListLayout;
    LinearLayout starListLayout1;
    LinearLayout starListLayout2;
    RecyclerView item1List;
    RecyclerView item2List;
    RecyclerView item3List;

    public StarHeaderView(Activity activity,View itemView,int type,int item1Star,int item2Star) {
        super(itemView);
        this.activity = activity;


        deployRequireLayout = itemView.findViewById(R.id.llDeployListRequire);
        starListLayout = itemView.findViewById(R.id.llStarList);
        starListLayout1 = itemView.findViewById(R.id.llStarList1);
        starListLayout2 = itemView.findViewById(R.id.llStarList2);
        item2List = itemView.findViewById(R.id.rlItem2);
        item3List = itemView.findViewById(R.id.rlItem3);
        item1List = itemView.findViewById(R.id.rlItem1);

        // Must follow the lookups above, since updateStarLists uses every field they fill.
        updateStarLists(type,item1Star,item2Star);

    }

    public View getItemView(){
        return itemView;
    }

    void updateStarLists(int type,int item1Star,int item2Star){

        // Both counts zero hides every section; one nonzero count is enough to show the layout
        // chosen by type.
        if (item1Star ==0 && item2Star==0){
            starListLayout.setVisibility(View.GONE);
            starListLayout1.setVisibility(View.GONE);
            starListLayout2.setVisibility(View.GONE);
        }else {
            //有item2-item3
            if (type==0){
                // Type 0 uses the two-row layout: item1Star fills rlItem2 and item2Star fills
                // rlItem3, even when one of the two counts is zero.
                starListLayout.setVisibility(View.GONE);

                starListLayout1.setVisibility(View.VISIBLE);
                starListLayout2.setVisibility(View.VISIBLE);

                StarAdapter starAdapter1 = new StarAdapter(activity,item1Star);
                item2List.setLayoutManager(new GridLayoutManager(activity, 5));
                item2List.setAdapter(starAdapter1);

                StarAdapter starAdapter2 = new StarAdapter(activity,item2Star);
                item3List.setLayoutManager(new GridLayoutManager(activity, 5));
                item3List.setAdapter(starAdapter2);
            }else {
                //只有item1
                starListLayout1.setVisibility(View.GONE);
                // Any other type shows only the single row, built from item1Star; item2Star is not
                // used on this path.
                starListLayout2.setVisibility(View.GONE);

                starListLayout.setVisibility(View.VISIBLE);

                StarAdapter starAdapter1 = new StarAdapter(activity,item1Star);
                item1List.setLayoutManager(new GridLayoutManager(activity, 5));
                item1List.setAdapter(starAdapter1);
            }
        }




    }


}
