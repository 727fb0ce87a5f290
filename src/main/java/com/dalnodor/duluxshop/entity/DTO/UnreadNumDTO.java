package com.dalnodor.duluxshop.entity.DTO;

/**
 * data is the number of unread messages.
 */
public class UnreadNumDTO extends BaseDTO<Integer> {
}
