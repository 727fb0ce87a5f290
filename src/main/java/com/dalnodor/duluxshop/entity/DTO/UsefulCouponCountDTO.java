package com.dalnodor.duluxshop.entity.DTO;

/**
 * data is the number of coupons usable for the products asked about.
 */
public class UsefulCouponCountDTO extends BaseDTO<Integer> {
}
