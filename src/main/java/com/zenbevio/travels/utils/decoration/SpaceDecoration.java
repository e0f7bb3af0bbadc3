/*
 * Adds spacing around RecyclerView items so columns in a list or grid get equal widths and equal
 * gaps. getItemOffsets reads the layout manager for orientation, span count and the view's column.
 * It skips header and footer rows reported by a BaseQuickAdapter. It then splits each column's
 * share of the parent into a left and right inset, or top and bottom for horizontal lists. The
 * public flags choose whether outer edges, the first row and the last row get space.
 */
package com.zenbevio.travels.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

    public int firstSpan = -1;
    public int maxSpan = Integer.MAX_VALUE;
    public int space;
    //是否包含两侧边缘间距
    public boolean includeEdge = true;
    //是否设置第一行的起始间距
    public boolean includeStart = true;
    /**
     * Keeps bottom space on the last row and also lets header and footer rows get offsets.
     */
    public boolean keepBottomSpacing = false;
    /**
     * Checked before keepBottomSpacing; when set, every item in a vertical list gets bottom space.
     */
    public boolean keepLastSpacing = false;
    //列表与父布局是否含有外边距
    public boolean includeOuter = true;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    public void setIncludeOuter(boolean includeOuter) {
        this.includeOuter = includeOuter;
    }

    public void setKeepBottomSpacing(boolean keepBottomSpacing) {
        this.keepBottomSpacing = keepBottomSpacing;
    }

    public void setKeepLastSpacing(boolean keepLastSpacing) {
        this.keepLastSpacing = keepLastSpacing;
    }

    public void setIncludeStart(boolean includeStart) {
        this.includeStart = includeStart;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        //0-based position of the view in the adapter.
        int childAdapterPos = parent.getChildAdapterPosition(view);
        int headerCount = 0;
        int footerCount = 0;
        // Header and footer counts are known only for BaseQuickAdapter; with any other adapter,
        // every row counts as an item.
        if (parent.getAdapter() instanceof BaseQuickAdapter) {
            headerCount = ((BaseQuickAdapter) parent.getAdapter()).getHeaderLayoutCount();
            footerCount = ((BaseQuickAdapter) parent.getAdapter()).getFooterLayoutCount();
        }

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int orientation = 0;
        int spanCount = 0;
        //item当前列索引
        int itemColumn = 0;
        // Staggered and grid managers are tested before LinearLayoutManager because
        // GridLayoutManager is a subclass of it and would otherwise be treated as a single column.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager lm = ((StaggeredGridLayoutManager) layoutManager);
            orientation = lm.getOrientation();
            spanCount = lm.getSpanCount();
            itemColumn = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager lm = ((GridLayoutManager) layoutManager);
            orientation = lm.getOrientation();
            spanCount = lm.getSpanCount();
            itemColumn = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else {
            if (layoutManager instanceof LinearLayoutManager) {
                spanCount = 1;
                itemColumn = 0;
                LinearLayoutManager lm = ((LinearLayoutManager) layoutManager);
                orientation = lm.getOrientation();
            }
        }
        //列表项（不含 header 和 footer）
        if (childAdapterPos >= headerCount && childAdapterPos < parent.getAdapter().getItemCount() - footerCount) {
            //竖直方向
            if (orientation == LinearLayoutManager.VERTICAL) {
                //item 的宽度=(RecyclerView可用宽度-左右间距之和-分列之间的间距之和)/列数
                float perItemWidth = ((parent.getWidth() - space * (!includeEdge ? -1 : 1) - space * (spanCount)) / (float) spanCount);
                //每列平均占用的宽度
                float spanWidth = parent.getWidth() / (float) spanCount;
                // Example: width 1000, space 20, two columns, includeEdge true. perItemWidth is
                // (1000 - 20 - 40) / 2 = 470 and spanWidth is 500. Column 0 gets left 20 and right
                // 10; column 1 gets left 10 and right 20. The edges and the middle gap are all 20.
                outRect.left = (int) ((includeEdge ? space : 0) + (space + perItemWidth) * itemColumn - itemColumn * spanWidth);
                // (-1) * headerCount 某些人会使用 addHeaderView()增加Item计算前几行需要去掉 headerCount的个数
                // 第一行只在 includeStart 时设置顶部
                if (childAdapterPos - headerCount < spanCount && includeStart) {
                    outRect.top = space;
                }
                // Without includeEdge, the same example gives perItemWidth 490. Column 0 gets left
                // 0 and right 10; column 1 gets left 10 and right 0.
                outRect.right = (int) (spanWidth - outRect.left - perItemWidth);
                //底部间距：keepLastSpacing 或 keepBottomSpacing 时都设置为 space，否则最后一行不设置
                if (keepLastSpacing) {
                    outRect.bottom = space;
                } else if (!keepBottomSpacing) {
                    // Rows are counted as ceil(items / spanCount): 5 items in 2 columns make 3
                    // rows. Item index 4 falls in row ceil(5 / 2) = 3, the last row, so it gets no
                    // bottom space.
                    int listItemCount = (parent.getAdapter().getItemCount() - footerCount - headerCount);
                    int listItemRowCount = listItemCount / spanCount;
                    if (listItemCount % spanCount != 0) {
                        listItemRowCount += 1;
                    }
                    //当前行
                    int currentItemBottomCount = (childAdapterPos - headerCount + 1) / spanCount;
                    if ((childAdapterPos - headerCount + 1) % spanCount != 0) {
                        currentItemBottomCount += 1;
                    }
                    if (currentItemBottomCount == listItemRowCount) {
                        outRect.bottom = 0;
                    } else {
                        outRect.bottom = space;
                    }
                } else {
                    outRect.bottom = space;
                }
            } else {
                //水平方向
                //item 的高度=(RecyclerView可用高度-上下间距之和-分列之间的间距之和)/列数
                float perItemHeight = ((parent.getHeight() - space * (!includeEdge ? -1 : 1) - space * (spanCount)) / (float) spanCount);
                //每列平均占用的高度
                float spanHeight = parent.getHeight() / (float) spanCount;

                // Same split as the vertical case, applied along the height; horizontal lists
                // always get right space and have no last-column check.
                outRect.top = (int) ((includeEdge ? space : 0) + (space + perItemHeight) * itemColumn - itemColumn * spanHeight);
                // (-1) * headerCount 某些人会使用 addHeaderView()增加Item计算前几行需要去掉 headerCount的个数
                if (childAdapterPos - headerCount < spanCount && includeStart) {
                    outRect.left = space;
                }
                outRect.bottom = (int) (spanHeight - outRect.top - perItemHeight);
                outRect.right = space;
            }
            return;
        } else {
            // Headers, footers and views without an adapter position (-1) get offsets only when
            // keepBottomSpacing is set; otherwise outRect is left as passed in.
            if (keepBottomSpacing) {
                if (orientation == LinearLayoutManager.VERTICAL) {
                    // Side insets need both includeEdge and includeOuter, while the leading inset
                    // depends only on includeStart.
                    outRect.left = (includeEdge && includeOuter) ? space : 0;
                    outRect.right = (includeEdge && includeOuter) ? space : 0;
                    outRect.top = includeStart ? space : 0;
                } else {
                    outRect.bottom = (includeEdge && includeOuter) ? space : 0;
                    outRect.top = (includeEdge && includeOuter) ? space : 0;
                    outRect.left = includeStart ? space : 0;
                }
            }
        }
    }
}
