package com.teltavia.zhongxian.dataclass;

import java.io.Serializable;

/**
 * One question (问政) of the user's own list, an element of data.dataList of /wz/myList.html.
 * status is the status text (已回复, 待审核, 已转交, 已受理, 已解决, 已拒绝); askStatus "2" hides
 * the follow-up and score actions of a replied question, "1" and "3" show them.
 */
public class PoliticsHomeVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public String title;
    public String status;
    public String askStatus;
    public String labelStr;
    public int viewCount;
    public int replyCount;
    public String createTime;
    public String url;
    public String shareUrl;
    public String shareTitle;
    public String shareImgUrl;
    public String synopsis;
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

    public String getAskStatus() {
        return askStatus;
    }

    public String getLabelStr() {
        return labelStr;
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

    public int getDetailViewType() {
        return detailViewType;
    }

    public int getSourceType() {
        return sourceType;
    }
}
