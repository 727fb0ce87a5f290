package com.chad.library.adapter.base.entity;

/** Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity: a row that names its own view type. */
public interface MultiItemEntity {
    int getItemType();
}
