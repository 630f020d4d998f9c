/*
 * Holds share link, title, text, image link, ids, callback-name strings and source type, plus
 * praise, collect and toast flags, in a mutable bean with no logic. Every field is public and also
 * has accessors, so both paths change the same state.
 */
package com.teltavia.zhongxian.dataclass;

public class ShareDialogBean {
    public String shareUrl;
    public String shareTitle;
    public String shareContext;
    public String shareImageUrl;
    public String newsId;
    public String successFun;
    public String errorFun;
    public String sourceType;
    /**
     * Starts as an empty string rather than null, so a caller can read it before anything is set,
     * until setUserId stores another value.
     */
    public String userId = "";


    public boolean isShowToast() {
        return isShowToast;
    }

    public void setShowToast(boolean showToast) {
        isShowToast = showToast;
    }

    /**
     * Declared after its accessors, which Java allows; isShowToast() returns false until
     * setShowToast(true) is called.
     */
    public boolean isShowToast = false;

    public String getErrorFun() {
        return errorFun;
    }

    public void setErrorFun(String errorFun) {
        this.errorFun = errorFun;
    }

    public String getSuccessFun() {
        return successFun;
    }

    public void setSuccessFun(String successFun) {
        this.successFun = successFun;
    }

    public String informationId;
    // 表示是否点赞  true  false
    public boolean isPraised = false;
    /**
     * Boxed Boolean defaulting to true; getCollected/getIsCollected and
     * setCollected/setIsCollected are two accessor pairs over this one field, and storing null
     * here makes any caller that unboxes the getter's result throw NullPointerException.
     */
    public Boolean isCollected = true;

    public Boolean getCollected() {
        return isCollected;
    }

    public void setCollected(Boolean collected) {
        isCollected = collected;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContext() {
        return shareContext;
    }

    public void setShareContext(String shareContext) {
        this.shareContext = shareContext;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getInformationId() {
        return informationId;
    }

    public void setInformationId(String informationId) {
        this.informationId = informationId;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean isPraised) {
        this.isPraised = isPraised;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(Boolean isCollected) {
        this.isCollected = isCollected;
    }
}
