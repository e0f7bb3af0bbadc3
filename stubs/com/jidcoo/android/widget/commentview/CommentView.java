// Stand-in for CommentView (com.jidcoo.android.widget.commentview, JitPack only): an ExpandableListView of comments (groups, built by the app's callback) with their replies (children) and a "more replies" row while a comment has more pages; scrolling to the end asks for the next page of comments.
package com.jidcoo.android.widget.commentview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jidcoo.android.widget.commentview.callback.CustomCommentItemCallback;
import com.jidcoo.android.widget.commentview.callback.CustomReplyItemCallback;
import com.jidcoo.android.widget.commentview.callback.OnCommentLoadMoreCallback;
import com.jidcoo.android.widget.commentview.callback.OnItemClickCallback;
import com.jidcoo.android.widget.commentview.callback.OnReplyLoadMoreCallback;
import com.jidcoo.android.widget.commentview.callback.OnScrollCallback;
import com.jidcoo.android.widget.commentview.model.AbstractCommentModel;
import com.jidcoo.android.widget.commentview.model.CommentEnable;
import com.jidcoo.android.widget.commentview.model.ReplyEnable;
import com.jidcoo.android.widget.commentview.view.ViewStyleConfigurator;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class CommentView extends FrameLayout {
    private final ExpandableListView listView;
    private final FrameLayout emptyHolder;
    private final Adapter adapter = new Adapter();
    private final List<CommentEnable> comments = new ArrayList<>();
    private View emptyView;
    private ViewStyleConfigurator styleConfigurator;
    private CustomCommentItemCallback commentItemCallback;
    private CustomReplyItemCallback replyItemCallback;
    private OnItemClickCallback itemClickCallback;
    private OnReplyLoadMoreCallback replyLoadMoreCallback;
    private OnCommentLoadMoreCallback commentLoadMoreCallback;
    private OnScrollCallback scrollCallback;
    private int currentPage, totalPages;
    private boolean loadingComments;
    private int loadingReplyPosition = -1;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ExpandableListView(context);
        listView.setGroupIndicator(null);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyHolder = new FrameLayout(context);
        listView.addFooterView(emptyHolder, null, false);
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            if (itemClickCallback != null) itemClickCallback.commentItemOnClick(groupPosition, comments.get(groupPosition), v);
            return true;
        });
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            CommentEnable comment = comments.get(groupPosition);
            List<ReplyEnable> replies = comment.getReplies();
            if (childPosition < replies.size()) {
                if (itemClickCallback != null) itemClickCallback.replyItemOnClick(groupPosition, childPosition, replies.get(childPosition), v);
            } else if (loadingReplyPosition < 0 && replyLoadMoreCallback != null) {
                loadingReplyPosition = groupPosition;
                adapter.notifyDataSetChanged();
                replyLoadMoreCallback.loading(comment, groupPosition);
            }
            return true;
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollCallback != null) scrollCallback.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollCallback != null) scrollCallback.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loadingComments
                        && currentPage < totalPages && commentLoadMoreCallback != null) {
                    loadingComments = true;
                    commentLoadMoreCallback.loading(currentPage, currentPage + 1, false);
                }
            }
        });
        listView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (scrollCallback != null) scrollCallback.onScrollChange(v, x, y, oldX, oldY);
        });
    }

    public ExpandableListView getCommentListView() {
        return listView;
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    public void addHeaderView(View view, boolean canClickable) {
        listView.addHeaderView(view, null, canClickable);
    }

    public void setViewStyleConfigurator(ViewStyleConfigurator configurator) {
        styleConfigurator = configurator;
        if (configurator.dividerColor != null) {
            listView.setDivider(new ColorDrawable(Color.parseColor(configurator.dividerColor)));
            listView.setChildDivider(new ColorDrawable(Color.parseColor(configurator.dividerColor)));
            listView.setDividerHeight(configurator.dividerHeight);
        }
    }

    public CallbackBuilder callbackBuilder() {
        return new CallbackBuilder();
    }

    /** First page of comments. */
    public void loadComplete(AbstractCommentModel model) {
        comments.clear();
        takePage(model);
        if (listView.getExpandableListAdapter() == null) listView.setAdapter(adapter);
        refresh();
    }

    /** A further page of comments, added at the end. */
    public void loadMoreComplete(AbstractCommentModel model) {
        takePage(model);
        loadingComments = false;
        refresh();
        if (commentLoadMoreCallback != null) commentLoadMoreCallback.complete();
    }

    private void takePage(AbstractCommentModel model) {
        if (model.getComments() != null) comments.addAll(model.getComments());
        currentPage = model.getCurrentPage();
        totalPages = model.getTotalPages();
    }

    /** More replies for the comment whose "more replies" row was tapped: the model's first comment carries them and their paging. */
    public void loadMoreReplyComplete(AbstractCommentModel model) {
        List<CommentEnable> page = model.getComments();
        if (loadingReplyPosition >= 0 && loadingReplyPosition < comments.size() && page != null && !page.isEmpty()) {
            CommentEnable target = comments.get(loadingReplyPosition);
            CommentEnable loaded = page.get(0);
            target.getReplies().addAll(loaded.getReplies());
            target.isResetMore = loaded.isResetMore;
            target.currentPage = loaded.getCurrentPage();
            target.totalPages = loaded.getTotalPages();
        }
        loadingReplyPosition = -1;
        refresh();
        if (replyLoadMoreCallback != null) replyLoadMoreCallback.complete();
    }

    /** A new comment, shown first. */
    public void addComment(CommentEnable comment) {
        comments.add(0, comment);
        refresh();
    }

    /** A new reply, added after the replies of the comment at position. */
    public void addReply(ReplyEnable reply, int position) {
        comments.get(position).getReplies().add(reply);
        refresh();
    }

    private void refresh() {
        emptyHolder.removeAllViews();
        if (comments.isEmpty() && emptyView != null) {
            if (emptyView.getParent() != null) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            emptyHolder.addView(emptyView);
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < comments.size(); i++) listView.expandGroup(i);
    }

    public class CallbackBuilder {
        public CallbackBuilder customCommentItem(CustomCommentItemCallback callback) { commentItemCallback = callback; return this; }

        public CallbackBuilder customReplyItem(CustomReplyItemCallback callback) { replyItemCallback = callback; return this; }

        public CallbackBuilder setOnItemClickCallback(OnItemClickCallback callback) { itemClickCallback = callback; return this; }

        public CallbackBuilder setOnReplyLoadMoreCallback(OnReplyLoadMoreCallback callback) { replyLoadMoreCallback = callback; return this; }

        public CallbackBuilder setOnCommentLoadMoreCallback(OnCommentLoadMoreCallback callback) { commentLoadMoreCallback = callback; return this; }

        public CallbackBuilder setOnScrollCallback(OnScrollCallback callback) { scrollCallback = callback; return this; }

        public void buildCallback() {
            if (listView.getExpandableListAdapter() == null) listView.setAdapter(adapter);
        }
    }

    private class Adapter extends BaseExpandableListAdapter {
        private boolean hasMore(CommentEnable comment) {
            return comment.getCurrentPage() < comment.getTotalPages();
        }

        @Override public int getGroupCount() { return comments.size(); }

        @Override public int getChildrenCount(int g) {
            CommentEnable c = comments.get(g);
            return c.getReplies().size() + (hasMore(c) ? 1 : 0);
        }

        @Override public Object getGroup(int g) { return comments.get(g); }

        @Override public Object getChild(int g, int c) {
            List<ReplyEnable> replies = comments.get(g).getReplies();
            return c < replies.size() ? replies.get(c) : null;
        }

        @Override public long getGroupId(int g) { return g; }

        @Override public long getChildId(int g, int c) { return c; }

        @Override public boolean hasStableIds() { return false; }

        @Override public boolean isChildSelectable(int g, int c) { return true; }

        @Override public int getChildTypeCount() { return 2; }

        @Override public int getChildType(int g, int c) { return c < comments.get(g).getReplies().size() ? 0 : 1; }

        @Override
        public View getGroupView(int g, boolean isExpanded, View convertView, ViewGroup parent) {
            if (commentItemCallback == null) return convertView != null ? convertView : new View(getContext());
            return commentItemCallback.buildCommentItem(g, comments.get(g), LayoutInflater.from(getContext()), convertView, parent);
        }

        @Override
        public View getChildView(int g, int c, boolean isLastChild, View convertView, ViewGroup parent) {
            List<ReplyEnable> replies = comments.get(g).getReplies();
            if (c < replies.size()) {
                if (replyItemCallback == null) return convertView != null ? convertView : new View(getContext());
                return replyItemCallback.buildReplyItem(g, c, c == replies.size() - 1, replies.get(c),
                        LayoutInflater.from(getContext()), convertView, parent);
            }
            TextView more = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            more.setPadding(pad * 5, pad, pad, pad);
            more.setGravity(Gravity.START);
            boolean loading = loadingReplyPosition == g;
            String text = styleConfigurator == null ? null
                    : loading ? styleConfigurator.lmv_loading_showText : styleConfigurator.lmv_showText;
            more.setText(text != null ? text : loading ? "加载中..." : "展开更多回复");
            return more;
        }
    }
}
