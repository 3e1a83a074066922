/*
 * Binds rows of the list_item_location layout: convert casts each item to PoiBean and hands it,
 * together with the row holder, to bindPoiItem.
 */
package com.pelvovik.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.PoiBean;

public class LocationAdapter extends BaseQuickAdapter {


    public LocationAdapter() {
        super(R.layout.list_item_location);

    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindPoiItem(holder, (PoiBean) item);
    }

    protected void bindPoiItem(BaseViewHolder holder, PoiBean poiBean) {
    }
}
