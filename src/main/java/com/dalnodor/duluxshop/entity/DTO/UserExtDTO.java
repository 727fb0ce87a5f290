/*
 * Combines a nested user record with three counters for coupons, activities and collected items.
 * The record holds an id, a member level, a rank level and a location. It is a non-static inner
 * class, so it exists only alongside an enclosing UserExtDTO. The counters are 0 and the user
 * reference is null until set.
 */
package com.dalnodor.duluxshop.entity.DTO;

public class UserExtDTO extends BaseDTO {

    /**
     * Null until set, so a caller chaining getUser().getId() must handle a missing user.
     */
    private UserExt user;
    private int couponNum;
    private int activityNum;
    private int collectNum;

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public int getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(int activityNum) {
        this.activityNum = activityNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public UserExt getUser() {
        return user;
    }

    public void setUser(UserExt user) {
        this.user = user;
    }

    public class UserExt {

        /**
         * A long id that reads as 0 when never set.
         */
        private long id;
        private String memberLevel;
        private String rankLevel;
        private String location;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(String memberLevel) {
            this.memberLevel = memberLevel;
        }

        public String getRankLevel() {
            return rankLevel;
        }

        public void setRankLevel(String rankLevel) {
            this.rankLevel = rankLevel;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }
}
