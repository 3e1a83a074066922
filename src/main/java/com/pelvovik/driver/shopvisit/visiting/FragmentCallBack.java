/*
 * Lets a fragment ask its host activity for the date range to show.
 */
package com.pelvovik.driver.shopvisit.visiting;

public interface FragmentCallBack {

    String[] getDateRange();

}
