package com.dalnodor.duluxshop.entity.DTO;

import java.util.List;

/**
 * One page of a paged list: {"pageNumber", "list", "lastPage"}.
 */
public class BaseListData<T> {
    private int pageNumber;
    private List<T> list;
    private boolean lastPage;

    public int getPageNumber() {
        return pageNumber;
    }

    public List<T> getList() {
        return list;
    }

    public boolean isLastPage() {
        return lastPage;
    }
}
