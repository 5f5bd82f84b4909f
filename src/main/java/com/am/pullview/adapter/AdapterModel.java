/*
 * Models expose a data type object and a count of data types.
 */
package com.am.pullview.adapter;

public interface AdapterModel {
    Object getDataType();

    int getDataTypeCount();
}
