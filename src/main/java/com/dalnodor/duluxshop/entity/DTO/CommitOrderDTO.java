package com.dalnodor.duluxshop.entity.DTO;

/**
 * The saveOrder answer, with the new order as the top-level key "order".
 */
public class CommitOrderDTO extends BaseDTO {
    private CommitOrderEntity order;

    public CommitOrderEntity getOrder() {
        return order;
    }

    /**
     * Static, because CommitSuccessActivity rebuilds it on its own from the JSON in the "order"
     * extra.
     */
    public static class CommitOrderEntity {
        private String url;
        private String sn;
        private String create_time;
        private String prizeUrl;
        private boolean hasGift;

        public String getUrl() {
            return url;
        }

        public String getSn() {
            return sn;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getPrizeUrl() {
            return prizeUrl;
        }

        public boolean isHasGift() {
            return hasGift;
        }
    }
}
