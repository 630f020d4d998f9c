/*
 * Holds a list answer from the portal together with its rows. getDataClassFromStr fills code, msg
 * and data from the JSON, reading only @Expose fields. Each NewListInfo is also an ORMLite record
 * of tb_newlist, so a row parsed from the network can be saved to the cache and read back offline.
 * The local columns and index carry no @Expose, so parsing never touches them: the caller sets the
 * local values before saving and ORMLite assigns index.
 */
package com.teltavia.zhongxian.dataclass;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response of /news.html (data.news, data.carousels) and /shootInfo.html (data.dataList). code is
 * "999992" when the shootInfo request has no valid token.
 */
public class NewListItemDataClass extends DataClass {
    /**
     * Stays null when the JSON has no data key.
     */
    @Expose public NewListData data;

    /**
     * Each endpoint fills only its own lists; lists whose keys are absent from the JSON stay null,
     * so callers must null-check the one they read.
     */
    public static class NewListData implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * news and carousels come from /news.html; dataList comes from /shootInfo.html.
         */
        @Expose public ArrayList<NewListInfo> news;
        @Expose public ArrayList<NewListInfo> carousels;
        @Expose public ArrayList<NewListInfo> dataList;
    }

    /**
     * One list row (news, banner page or snapshot), also cached in the ORMLite table "tb_newlist".
     * Every value is a String, counts included, as the list screens read them. Cached rows are
     * told apart by indexname (the column's name, e.g. "随手拍") or threeindexname and by type;
     * index is the row's generated key and the cursor of the offline paging.
     */
    @DatabaseTable(tableName = "tb_newlist")
    public static class NewListInfo extends BaseDaoEnabled implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Assigned by ORMLite on insert and 0 until then; because keys grow with each insert,
         * offline paging can continue from the last index shown.
         */
        @DatabaseField(generatedId = true) public int index;
        /**
         * The portal's own id as text, separate from index; the same id can be cached more than
         * once, for example under two column names.
         */
        @DatabaseField @Expose public String id;
        @DatabaseField @Expose public String informationId;
        @DatabaseField @Expose public String title;
        @DatabaseField @Expose public String titlename;
        @DatabaseField @Expose public String detailTitle;
        @DatabaseField @Expose public String listViewType;
        @DatabaseField @Expose public String contextType;
        @DatabaseField @Expose public String detailViewType;
        @DatabaseField @Expose public String sourceType;
        @DatabaseField @Expose public String commentType;
        @DatabaseField @Expose public String type;
        @DatabaseField @Expose public String status;
        @DatabaseField @Expose public String infoSource;
        @DatabaseField @Expose public String infoLabel;
        @DatabaseField @Expose public String images;
        @DatabaseField @Expose public String multipleImgCount;
        @DatabaseField @Expose public String onlineDate;
        @DatabaseField @Expose public String onlineTime;
        @DatabaseField @Expose public String createTime;
        @DatabaseField @Expose public String sortNo;
        /**
         * Counts such as "12" stay strings, so any arithmetic needs parsing first, and a missing
         * count is null, not 0.
         */
        @DatabaseField @Expose public String replyCount;
        @DatabaseField @Expose public String viewCount;
        @DatabaseField @Expose public String priseCount;
        @DatabaseField @Expose public String isPraised;
        @DatabaseField @Expose public String liveStatus;
        @DatabaseField @Expose public String liveBeginTime;
        @DatabaseField @Expose public String url;
        @DatabaseField @Expose public String shareUrl;
        @DatabaseField @Expose public String shareTitle;
        @DatabaseField @Expose public String shareImgUrl;
        @DatabaseField @Expose public String synopsis;
        @DatabaseField @Expose public String content;
        @DatabaseField @Expose public String userId;
        @DatabaseField @Expose public String nickname;
        @DatabaseField @Expose public String userImg;
        @DatabaseField @Expose public String descs;
        @DatabaseField @Expose public String place;
        @DatabaseField @Expose public String shootType;
        @DatabaseField @Expose public String favoriteId;
        // Local values only, never sent by the portal.
        @DatabaseField public String indexname;
        /**
         * Used instead of indexname to tag rows cached for a third-level column.
         */
        @DatabaseField public String threeindexname;
        @DatabaseField public String isDataType;
        @DatabaseField public String contentUrl;
        @DatabaseField public String isCheckState;

        /**
         * The only getter here; other fields are read directly. It returns 0 for a row not yet
         * created in the table.
         */
        public int getIndex() {
            return index;
        }

        /**
         * The setters below only assign; they let code that builds rows by hand (e.g. for caching)
         * fill fields one by one before the row is saved.
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * Rows are looked up in the cache by indexname or threeindexname, so a row saved without
         * either cannot be found again by column.
         */
        public void setThreeindexname(String threeindexname) {
            this.threeindexname = threeindexname;
        }

        public void setIndexname(String indexname) {
            this.indexname = indexname;
        }

        public void setSortNo(String sortNo) {
            this.sortNo = sortNo;
        }

        public void setTitlename(String titlename) {
            this.titlename = titlename;
        }

        public void setListViewType(String listViewType) {
            this.listViewType = listViewType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDetailTitle(String detailTitle) {
            this.detailTitle = detailTitle;
        }

        public void setInfoSource(String infoSource) {
            this.infoSource = infoSource;
        }

        public void setOnlineDate(String onlineDate) {
            this.onlineDate = onlineDate;
        }

        public void setOnlineTime(String onlineTime) {
            this.onlineTime = onlineTime;
        }

        public void setReplyCount(String replyCount) {
            this.replyCount = replyCount;
        }

        public void setViewCount(String viewCount) {
            this.viewCount = viewCount;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setInfoLabel(String infoLabel) {
            this.infoLabel = infoLabel;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setMultipleImgCount(String multipleImgCount) {
            this.multipleImgCount = multipleImgCount;
        }

        public void setInformationId(String informationId) {
            this.informationId = informationId;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public void setIsDataType(String isDataType) {
            this.isDataType = isDataType;
        }

        public void setDetailViewType(String detailViewType) {
            this.detailViewType = detailViewType;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setPriseCount(String priseCount) {
            this.priseCount = priseCount;
        }

        public void setShootType(String shootType) {
            this.shootType = shootType;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setDescs(String descs) {
            this.descs = descs;
        }

        public void setIsPraised(String isPraised) {
            this.isPraised = isPraised;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setIsCheckState(String isCheckState) {
            this.isCheckState = isCheckState;
        }
    }
}
