/*
 * Request paging defaults: pages hold ten items and are numbered from one.
 */
package com.dalnodor.duluxshop.network.configuration;

public final class ReqConstants {

    public static final int PAGE_SIZE = 10;
    public static final int FIRST_PAGE = 1;

}
