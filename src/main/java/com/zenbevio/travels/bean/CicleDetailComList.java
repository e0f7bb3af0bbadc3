/*
 * Gson model for one page of comments, handed to a comment-view library through
 * AbstractCommentModel. The top level maps the list, current_page, total_page and size keys, and
 * reports the list and page numbers through the overridden getters. Each ListModel is a top-level
 * comment and carries a SubsetModel of SubListModel replies. ListModel's page getters use the
 * subset's isMore flag, together with the inherited isResetMore flag, to tell the library whether
 * more replies can be loaded. getReplies never returns null, because it creates an empty subset on
 * demand.
 */
package com.zenbevio.travels.bean;

import com.jidcoo.android.widget.commentview.model.AbstractCommentModel;
import com.jidcoo.android.widget.commentview.model.CommentEnable;
import com.jidcoo.android.widget.commentview.model.ReplyEnable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CicleDetailComList extends AbstractCommentModel<CicleDetailComList.ListModel> implements Serializable {


    @SerializedName("list")
    public List<ListModel> list;


    @SerializedName("current_page")
    public int currentPage;
    @SerializedName("total_page")
    public int totalPage;


    /**
     * Kept as a String, unlike the numeric page fields.
     */
    @SerializedName("size")
    public String size;

    public List<ListModel> getList() {
        return list;
    }

    public void setList(List<ListModel> list) {
        this.list = list;
    }


    /**
     * Returns the same list as getList. It is null when the JSON has no list key.
     */
    @Override
    public List<ListModel> getComments() {
        return list;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getTotalPages() {
        return totalPage;
    }

    public static class ListModel extends CommentEnable implements Serializable {
        @SerializedName("comment_id")
        public int commentId;

        @SerializedName("user_id")
        public int userId;
        @SerializedName("name")
        public String name;
        @SerializedName("content")
        public String content;

        @SerializedName("avatar")
        public String avatar;
        @SerializedName("vx_u_id")
        public int vxUId;


        @SerializedName("is_me_comment")
        /**
         * 1:我的评论，0:默认
         */
        public int isMeComment;

        @SerializedName("is_me_like")
        /**
         * 1:我的点赞，0:默认
         */
        public int isMeLike;
        /**
         * Stays 0 when the JSON omits like_amount.
         */
        @SerializedName("like_amount")
        public int likeAmount = 0;

        @SerializedName("sub_name")
        public String subName;
        @SerializedName("level")
        public int level;


        @SerializedName("is_auth")
        public int isAuth;

        @SerializedName("time")
        public int time;
        @SerializedName("subset")
        public SubsetModel subset;

        /**
         * Holds a comment's reply count, its first batch of replies, and isMore, where 1 turns on
         * the paging overrides below.
         */
        public static class SubsetModel implements Serializable {


            @SerializedName("amount")
            public int amount;

            @SerializedName("list")
            public List<SubListModel> list;
            @SerializedName("is_more")
            public int isMore;
        }

        /**
         * A single reply with the same JSON keys as ListModel. It extends ReplyEnable so the
         * comment view can treat it as a reply.
         */
        public static class SubListModel extends ReplyEnable implements Serializable {
            @SerializedName("comment_id")
            public int commentId;
            @SerializedName("user_id")
            public int userId;
            @SerializedName("name")
            public String name;
            @SerializedName("content")
            public String content;
            @SerializedName("avatar")
            public String avatar;
            @SerializedName("vx_u_id")
            public int vxUId;


            @SerializedName("is_me_comment")
            /**
             * 1:我的评论，0:默认
             */
            public int isMeComment;

            @SerializedName("is_me_like")
            /**
             * 1:我的点赞，0:默认
             */
            public int isMeLike;
            @SerializedName("like_amount")
            public int likeAmount = 0;

            @SerializedName("sub_name")
            public String subName;
            @SerializedName("level")
            public int level;


            @SerializedName("is_auth")
            public int isAuth;

            @SerializedName("time")
            public int time;
        }

        @Override
        public int getCurrentPage() {
            // When the server sets isMore to 1 and isResetMore is false, this reports page 1 of 2,
            // so the library offers to load more replies. Otherwise it returns the counters
            // inherited from CommentEnable. The same rule appears in getTotalPages.
            if (isResetMore == false && subset != null && subset.isMore == 1) {
                return 1;
            }
            return currentPage;
        }

        @Override
        public int getTotalPages() {
            if (isResetMore == false && subset != null && subset.isMore == 1) {
                return 2;
            }
            return totalPages;
        }

        @Override
        public List<SubListModel> getReplies() {
            if (subset != null && subset.list != null) {
                return subset.list;
            }
            // Replaces a missing subset, or one whose list is null, with an empty one that callers
            // can add to. This also drops that subset's amount and isMore, so the page getters
            // fall back to the inherited counters.
            subset = new SubsetModel();
            subset.list = new ArrayList<>();
            return subset.list;
        }
    }
}
