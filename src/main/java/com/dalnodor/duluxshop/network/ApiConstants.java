/*
 * Paging defaults: ten items per page, with page numbering starting at one.
 */
package com.dalnodor.duluxshop.network;

public final class ApiConstants {

    public static final int PAGE_SIZE = 10;
    public static final int FIRST_PAGE = 1;
}
