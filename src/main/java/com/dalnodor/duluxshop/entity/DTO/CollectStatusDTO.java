package com.dalnodor.duluxshop.entity.DTO;

/**
 * data is 0 when the article is not collected; any other value means collected.
 */
public class CollectStatusDTO extends BaseDTO<Integer> {
}
