/*
 * Bundles a member's current rank code and name, their score, six separate right links, one
 * general link and a list of rank levels. Each level gives a rank code and name with a start and
 * end score. Nothing here places the score among the levels or checks that the ranges are ordered
 * or non-overlapping. Only getUrl guards against null; every other getter returns its field as
 * stored.
 */
package com.dalnodor.duluxshop.entity.DTO;

import java.util.List;

public class MemberCenterData {

    private String userRankCode;
    private String userRankName;
    /**
     * A plain int with no setter check, so a negative score is kept as given.
     */
    private int userScore;
    private String rightUrl1;
    private String rightUrl2;
    private String rightUrl3;
    private String rightUrl4;
    private String rightUrl5;
    private String rightUrl6;
    private String url;
    private List<LevelEntity> memberRankList;

    public String getUserRankCode() {
        return userRankCode;
    }

    public void setUserRankCode(String userRankCode) {
        this.userRankCode = userRankCode;
    }

    public String getUserRankName() {
        return userRankName;
    }

    public void setUserRankName(String userRankName) {
        this.userRankName = userRankName;
    }

    public int getUserScore() {
        return userScore;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    public String getUrl() {
        // Returns an empty string instead of null, so callers can use the result without a null
        // check; an unset url comes back as "".
        return url==null?"":url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<LevelEntity> getMemberRankList() {
        return memberRankList;
    }

    public void setMemberRankList(List<LevelEntity> memberRankList) {
        this.memberRankList = memberRankList;
    }

    public String getRightUrl1() {
        return rightUrl1;
    }

    public void setRightUrl1(String rightUrl1) {
        this.rightUrl1 = rightUrl1;
    }

    public String getRightUrl2() {
        return rightUrl2;
    }

    public void setRightUrl2(String rightUrl2) {
        this.rightUrl2 = rightUrl2;
    }

    public String getRightUrl3() {
        return rightUrl3;
    }

    public void setRightUrl3(String rightUrl3) {
        this.rightUrl3 = rightUrl3;
    }

    public String getRightUrl4() {
        return rightUrl4;
    }

    public void setRightUrl4(String rightUrl4) {
        this.rightUrl4 = rightUrl4;
    }

    public String getRightUrl5() {
        return rightUrl5;
    }

    public void setRightUrl5(String rightUrl5) {
        this.rightUrl5 = rightUrl5;
    }

    public String getRightUrl6() {
        return rightUrl6;
    }

    public void setRightUrl6(String rightUrl6) {
        this.rightUrl6 = rightUrl6;
    }

    /**
     * A non-static inner class, so each level is bound to an enclosing MemberCenterData; its start
     * and end scores are plain ints with no rule enforced between them.
     */
    public class LevelEntity {

        private String rank_code;
        private String rank_name;
        private int start_score;
        private int end_score;

        public int getStart_score() {
            return start_score;
        }

        public void setStart_score(int start_score) {
            this.start_score = start_score;
        }

        public int getEnd_score() {
            return end_score;
        }

        public void setEnd_score(int end_score) {
            this.end_score = end_score;
        }

        public String getRank_name() {
            return rank_name;
        }

        public void setRank_name(String rank_name) {
            this.rank_name = rank_name;
        }

        public String getRank_code() {
            return rank_code;
        }

        public void setRank_code(String rank_code) {
            this.rank_code = rank_code;
        }
    }
}
