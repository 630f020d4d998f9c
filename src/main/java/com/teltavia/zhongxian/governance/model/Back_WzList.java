package com.teltavia.zhongxian.governance.model;

import java.util.ArrayList;

/**
 * Answer of /wz/list.html: a page of questions (dataList), the banner items when isCarousel was
 * "true" (carouselList) and today's counts (others).
 */
public class Back_WzList {
    public WzListData data;

    public static class WzListData {
        public ArrayList<WzListItem> dataList;
        public ArrayList<CarouseItem> carouselList;
        public Others others;
    }

    /**
     * Today's new questions and new replies, shown in the alert bar when either is above 0.
     */
    public static class Others {
        public int newAddCnt;
        public int newReplyCnt;
    }

    /**
     * One question row. status is the status text (已回复, 已受理, ...). id, createTimeObj (the
     * creation time in milliseconds), viewCount and replyCount are the paging cursor the list
     * sends back as lastId, createTime and lastValue.
     */
    public static class WzListItem {
        public long id;
        public String title;
        public String labelStr;
        public String status;
        public int viewCount;
        public int replyCount;
        public String createTime;
        public long createTimeObj;
        public int sortNo;
        public int isBottom;
        public String url;
        public String shareUrl;
        public String shareTitle;
        public String shareImgUrl;
        public String synopsis;
        public int detailViewType;
        public int sourceType;
    }

    /**
     * One banner page. images may hold several comma-separated addresses; the first is shown.
     */
    public static class CarouseItem {
        public long id;
        public String title;
        public String images;
        public String status;
        public int viewCount;
        public int replyCount;
        public String createTime;
        public String url;
        public String shareUrl;
        public String shareTitle;
        public String shareImgUrl;
        public int detailViewType;
        public int sourceType;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getStatus() {
            return status;
        }

        public int getViewCount() {
            return viewCount;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getUrl() {
            return url;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareImgUrl() {
            return shareImgUrl;
        }

        public int getDetailViewType() {
            return detailViewType;
        }

        public int getSourceType() {
            return sourceType;
        }
    }
}
