// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (not served): a row's type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
