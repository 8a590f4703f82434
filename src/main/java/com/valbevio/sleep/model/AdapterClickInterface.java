package com.valbevio.sleep.model;

/**
 * Item click callback of the list adapters; position is the clicked row.
 */
public interface AdapterClickInterface {

    /**
     * position is the row's index in the adapter's list, with 0 for the first row.
     */
    void onClick(int position);
}
