/*
 * Shows a list of strings as a cloud of single-line TextView tags that wrap into rows,
 * left-to-right or mirrored right-to-left, with an optional cap on the number of rows. setTags
 * turns plain strings into Tag objects styled from the XML attributes read in the constructor, and
 * setData copies those Tags into mTags, reuses or removes existing children, creates missing ones,
 * and styles each through bindView. All placement happens inside onMeasure: it measures the
 * children, lets layoutChildren place them row by row, and sizes the view from the height that
 * call returns, so onLayout has nothing left to do. mContainerWidth, stored by each measure pass,
 * is shared by layoutChildren for wrapping and by bindView as each tag's maximum width.
 */
package com.zenbevio.travels.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.zenbevio.travels.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple tag cloud view. Children are measured and placed in {@link #onMeasure(int, int)}.
 */
public class TagCloudView extends ViewGroup {

    public final static String TAG = "TagCloudView";

    /**
     * These defaults are passed straight to getDimensionPixelSize, so they count as pixels, not
     * dp.
     */
    public final static int DEFAULT_TEXT_SIZE = 14;
    public final static int DEFAULT_BORDER = 6;
    public final static int DEFAULT_ITEM_BORDER_HORIZONTAL = 8;
    public final static int DEFAULT_ITEM_BORDER_VERTICAL = 5;
    public final static int DEFAULT_TAG_PADDING = 10;

    /**
     * With this value layoutChildren never hides a child; the constructor also maps every other
     * value of zero or below to it.
     */
    public final static int MAX_LINE_UNLIMITED = -1;
    /**
     * bindView applies mMinWidth only when it is above zero, so this value leaves each tag's own
     * minimum width alone.
     */
    public final static int MIN_WIDTH_UNSET = -1;

    public static final int LAYOUT_DIRECTION_LTR = View.LAYOUT_DIRECTION_LTR;
    public static final int LAYOUT_DIRECTION_RTL = View.LAYOUT_DIRECTION_RTL;

    /**********************************************************************/
    /********************************Layout********************************/
    /**********************************************************************/
    public List<Tag> mTags;
    /**
     * Read when a tag is clicked, not when it is bound, so it can be set or replaced after
     * setData.
     */
    public OnTagClickListener mTagClickListener;

    /**
     * container width
     */
    public int mContainerWidth;

    /**
     * layoutChildren compares only against LAYOUT_DIRECTION_LTR; any other value gets the mirrored
     * right-to-left placement.
     */
    public int mLayoutDirection = LAYOUT_DIRECTION_LTR;

    /**
     * Read in bindView, so a change takes effect only for tags bound by a later setData or setTags
     * call.
     */
    public boolean mEnableClick = true;

    /**********************************************************************/
    /********************************Style*********************************/
    /**********************************************************************/
    /**
     * text size in pixels
     */
    public float mTextSize;

    /**
     * getColorStateList gives null when the attribute is absent, and setTags passes that null
     * through to every Tag it builds.
     */
    public ColorStateList mTextColor;

    @DrawableRes
    public int mTagBackground;

    /**
     * margin of tag
     */
    public int mTagBorder;
    public int mItemBorderHorizontal;
    public int mItemBorderVertical;

    /**
     * tag padding, default 10
     */
    public int mTagPaddingLeft;
    public int mTagPaddingRight;
    public int mTagPaddingTop;
    public int mTagPaddingBottom;

    /**
     * A count of rows; once a further row would be needed, layoutChildren stops and hides the
     * children that would fill it.
     */
    public int mMaxLine; //default -1

    public int mMinWidth;

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Styled attributes are read here once; changing the fields later affects only Tags that
     * setTags builds afterwards and views that bindView binds afterwards.
     */
    public TagCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TraTagCloudView, defStyleAttr, defStyleAttr);

        // The text size is applied in bindView as raw pixels, which matches the pixel value this
        // call returns.
        mTextSize = a.getDimensionPixelSize(R.styleable.TraTagCloudView_tra_ctcvTextSize, DEFAULT_TEXT_SIZE);
        mTextColor = a.getColorStateList(R.styleable.TraTagCloudView_tra_ctcvTextColor);
        mTagBackground = a.getResourceId(R.styleable.TraTagCloudView_tra_ctcvBackground, android.R.color.transparent);

        mTagBorder = a.getDimensionPixelSize(R.styleable.TraTagCloudView_tra_ctcvBorder, DEFAULT_BORDER);
        mItemBorderHorizontal = a.getDimensionPixelSize(R.styleable.TraTagCloudView_tra_ctcvItemBorderHorizontal,
                DEFAULT_ITEM_BORDER_HORIZONTAL);
        mItemBorderVertical = a.getDimensionPixelSize(R.styleable.TraTagCloudView_tra_ctcvItemBorderVertical,
                DEFAULT_ITEM_BORDER_VERTICAL);

        mTagPaddingLeft = a.getDimensionPixelSize(R.styleable.TraTagCloudView_tra_ctcvTagPl, DEFAULT_TAG_PADDING);
        mTagPaddingRight = a.getDimensionPixelSize(R.styleable.TraTagCloudView_tra_ctcvTagPr, DEFAULT_TAG_PADDING);
        mTagPaddingTop = a.getDimensionPixelSize(R.styleable.TraTagCloudView_tra_ctcvTagPt, DEFAULT_TAG_PADDING);
        mTagPaddingBottom = a.getDimensionPixelSize(R.styleable.TraTagCloudView_tra_ctcvTagPb, DEFAULT_TAG_PADDING);

        mMaxLine = a.getInteger(R.styleable.TraTagCloudView_tra_ctcvMaxLine, MAX_LINE_UNLIMITED);
        mMinWidth = a.getDimensionPixelSize(R.styleable.TraTagCloudView_tra_ctcvMinWidth, MIN_WIDTH_UNSET);

        mLayoutDirection = a.getInt(R.styleable.TraTagCloudView_tra_layout_direction, LAYOUT_DIRECTION_LTR);

        // A line cap of 0 or any negative value other than -1 would hide content, so every such
        // value becomes unlimited; for example 0 turns into -1.
        if (mMaxLine <= 0 && mMaxLine != -1) mMaxLine = MAX_LINE_UNLIMITED;
        a.recycle();

        // bindChildren returns at once while mTags is still null; setData is what creates the
        // list.
        bindChildren();
    }

    /**
     * Plain data for one tag; bindView uses its text, colors, background, padding and selected
     * state.
     */
    public static class Tag {
        public ColorStateList textColor;

        public String text;

        public boolean bold;
        public int textStyle;

        /**
         * tag background
         */
        @DrawableRes
        public int backgroundRes;

        /**
         * selected tag background
         */
        @DrawableRes
        public int selectedBackground;

        public boolean selected;

        /**
         * tag padding
         */
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;

        /**
         * Fields not set here keep Java defaults, so padding is 0 on every side and selected is
         * false.
         */
        public Tag(ColorStateList mTextColor, int backgroundRes, String text) {
            this.textColor = mTextColor;
            this.backgroundRes = backgroundRes;
            this.text = text;
        }

        public Tag(ColorStateList textColor, int backgroundRes, String text,
                   boolean bold, int textStyle,
                   int selectedBackground, boolean selected,
                   int paddingLeft, int paddingRight, int paddingTop, int paddingBottom
        ) {
            this.textColor = textColor;
            this.backgroundRes = backgroundRes;
            this.text = text;
            this.bold = bold;
            this.textStyle = textStyle;
            this.selectedBackground = selectedBackground;
            this.selected = selected;
            this.paddingLeft = paddingLeft;
            this.paddingRight = paddingRight;
            this.paddingTop = paddingTop;
            this.paddingBottom = paddingBottom;
        }

        /**
         * Every field starts at its Java default, so a builder given only text makes a Tag with no
         * background resource, null color and zero padding.
         */
        public static class TagBuilder {
            public ColorStateList textColor;

            public String text;

            public boolean bold;
            public int textStyle;

            public int backgroundRes;
            public int selectedBackground;
            public boolean selected;

            public int paddingLeft;
            public int paddingRight;
            public int paddingTop;
            public int paddingBottom;

            public TagBuilder(String text) {
                this.text = text;
            }

            public Tag build() {
                return new Tag(textColor, backgroundRes, text,
                        bold, textStyle,
                        selectedBackground, selected,
                        paddingLeft, paddingRight, paddingTop, paddingBottom
                );
            }

            public TagBuilder setBackgroundRes(@DrawableRes int backgroundRes) {
                this.backgroundRes = backgroundRes;
                return this;
            }

            public TagBuilder setBold(boolean bold) {
                this.bold = bold;
                return this;
            }

            public TagBuilder setSelectedBackground(@DrawableRes int selectedBackground) {
                this.selectedBackground = selectedBackground;
                return this;
            }

            public TagBuilder setTextStyle(int textStyle) {
                this.textStyle = textStyle;
                return this;
            }

            /**
             * Parameters come in View.setPadding order (left, top, right, bottom), while the Tag
             * constructor takes left, right, top, bottom; this method swaps them into the right
             * fields.
             */
            public TagBuilder setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
                this.paddingLeft = paddingLeft;
                this.paddingRight = paddingRight;
                this.paddingTop = paddingTop;
                this.paddingBottom = paddingBottom;
                return this;
            }

            public TagBuilder setSelected(boolean selected) {
                this.selected = selected;
                return this;
            }

            public TagBuilder setText(String text) {
                this.text = text;
                return this;
            }

            public TagBuilder setTextColor(ColorStateList textColor) {
                this.textColor = textColor;
                return this;
            }
        }

    }

    /**
     * Empty on purpose: layoutChildren, called from onMeasure, has already called layout on every
     * child.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * The measured width is always the width spec size, whatever the mode, because wrapping needs
     * a fixed row width.
     */
    @Override
    @SuppressLint("DrawAllocation")
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // Saved before layoutChildren runs, since that method wraps against it and bindView later
        // caps tag widths to it.
        mContainerWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Children must be measured first; layoutChildren reads their measured width and height.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int layoutHeight = layoutChildren(0, 0);

        // With a line limit the height is the laid-out height, capped at the spec size unless the
        // spec is UNSPECIFIED. Without one, an EXACTLY spec wins and anything else takes the
        // content height.
        if (mMaxLine != MAX_LINE_UNLIMITED) {
            // For example, with a line cap, content 85 px tall and an AT_MOST spec of 60 px, the
            // height is 60; with an UNSPECIFIED spec it stays 85.
            setMeasuredDimension(mContainerWidth,
                    layoutHeight > specHeight && specModeHeight != MeasureSpec.UNSPECIFIED
                            ? specHeight : layoutHeight);
        } else {
            setMeasuredDimension(mContainerWidth,
                    specModeHeight == MeasureSpec.EXACTLY ? specHeight : layoutHeight);
        }
    }

    /**
     * @param l used width of the current line, measured from the start edge
     * @param t top of layout position
     * @return bottom of this layout view
     */
    private int layoutChildren(int l, int t) {
        // Example, LTR, width 300, border 6, vertical gap 5, three children 40 px tall and 100,
        // 120 and 90 px wide: they sit at 0–100 and 106–226 with bottom 40, then 322 > 300 wraps
        // the third to 0–90 with top 45 and bottom 85, and 85 is returned.
        int count = getChildCount();
        int lines = 0;
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            int right = l + childWidth;

            // The first child opens row one, so t becomes that child's height and all of its row
            // shares that bottom edge.
            if (i == 0) {
                t += childHeight;
                lines += 1;
            }

            // A row holds a child only if the child's right edge stays within mContainerWidth;
            // spacing after it is added only once a next child exists.
            if (right > mContainerWidth) {
                /* 放不下了，换行 */
                // Too many lines, hide the remaining
                if (lines >= mMaxLine && mMaxLine != MAX_LINE_UNLIMITED) {
                    // A zero-size layout leaves the rest of the children attached but takes up no
                    // space, and the returned height counts only the rows shown; with a cap of 1
                    // in the example above, the third child is hidden and 40 is returned.
                    for (int j = i; j < count; j++) {
                        getChildAt(j).layout(0, 0, 0, 0);
                    }
                    return t;
                }
                // A new row's bottom is the previous bottom plus the vertical gap plus the new
                // row's first child's height; each later child in that row is aligned to this same
                // bottom.
                t = t + mItemBorderVertical + childHeight;

                int left1, right1;
                // A new row starts at the start edge: x 0 for LTR, or ending at mContainerWidth
                // for RTL.
                if (mLayoutDirection == LAYOUT_DIRECTION_LTR) {
                    left1 = 0;
                    right1 = left1 + childWidth;
                } else {
                    right1 = mContainerWidth;
                    left1 = mContainerWidth - childWidth;
                }
                childView.layout(left1, t - childHeight,
                        right1, t);

                // l becomes the width this row has used, so the next child is checked against it.
                l = childWidth + mTagBorder; // for next child
                lines += 1;
            } else {
                /* 放得下 */
                int childLeft, childRight;
                if (mLayoutDirection == LAYOUT_DIRECTION_LTR) {
                    childLeft = right - childWidth;
                    childRight = right;
                } else {
                    // RTL mirrors the LTR position: with width 300, the span 106–226 becomes
                    // 74–194.
                    childLeft = mContainerWidth - right;
                    childRight = childLeft + childWidth;
                }
                childView.layout(childLeft, t - childHeight,
                        childRight, t);

                l = right + mTagBorder; // for next child
            }
        }
        return t;
    }

    /**
     * Assumes every child is a TextView and mTags holds an entry for each child index.
     */
    private void bindChildren() {
        if (mTags == null) {
            return;
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            bindView((TextView) getChildAt(i), mTags.get(i), i);
        }
    }

    /**
     * Returns the view's own list, the one setData refills, not a copy.
     */
    public List<Tag> getTags() {
        return mTags;
    }

    /**
     * Called both for reused children and for new TextViews before they are added, so every
     * styling step here overwrites what an earlier bind set.
     */
    private void bindView(final TextView tv, @NonNull final Tag data, final int position) {
        if (tv == null) {
            return;
        }
        // mContainerWidth is 0 until the first measure pass, so tags bound before then get no
        // width cap.
        if (mContainerWidth > 0) {
            tv.setMaxWidth(mContainerWidth);
        }
        tv.setPadding(data.paddingLeft, data.paddingTop, data.paddingRight, data.paddingBottom);
        tv.setSingleLine();
        tv.setBackgroundResource(data.backgroundRes);
        // One text size for every tag, in pixels so the attribute value is used without scaling.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        tv.setTextColor(data.textColor);
        tv.setGravity(Gravity.CENTER);
        // Selected state lets a ColorStateList text color or a state-aware background show the tag
        // as selected.
        tv.setSelected(data.selected);

        if (mMinWidth > 0) {
            tv.setMinWidth(mMinWidth);
        }

        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        tv.setLayoutParams(lp);
        tv.setText(data.text);

        // position and data are captured at bind time; the listener field is looked up only when
        // the click happens.
        if (mEnableClick) {
            tv.setOnClickListener(view -> {
                if (mTagClickListener != null) {
                    mTagClickListener.onTagClick(position, data);
                }
            });
        } else {
            // With clicks off the view is made not clickable, so an existing click listener does
            // not fire on taps.
            tv.setClickable(false);
        }
    }

    /**
     * Copies the given Tags into mTags, so later changes to the caller's list do not reach the
     * view; null gives an empty list.
     */
    public void setData(List<Tag> tags) {
        if (mTags == null) {
            mTags = new ArrayList<>();
        } else {
            mTags.clear();
        }
        if (tags != null) {
            mTags.addAll(tags);
        }

        int size = mTags.size();

        int childCount = getChildCount();
        // Children are removed from the end, so lower indexes stay valid: with 5 children and 3
        // tags, indexes 4 and 3 go.
        if (childCount > size) {
            // remove extra children
            for (int i = childCount - 1; i > size - 1; --i) {
                removeViewAt(i);
            }
        }

        if (mTags.size() > 0) {
            for (int i = 0; i < size; i++) {
                // Existing children are reused in index order; only indexes at or past the old
                // child count get a new TextView.
                if (i < childCount) {
                    // bind existing views
                    bindView((TextView) getChildAt(i), mTags.get(i), i);
                } else {
                    // add new views
                    TextView newTv = new TextView(getContext());
                    bindView(newTv, mTags.get(i), i);
                    addView(newTv);
                }
            }
        }
    }

    /**************************************************************/
    /********************************Events************************/
    /**************************************************************/

    public void setEnableClick(boolean enable) {
        // Only sets the flag; views already bound keep their click setup until they are bound
        // again.
        this.mEnableClick = enable;
    }

    public interface OnTagClickListener {
        void onTagClick(int position, Tag tag);
    }

    /**
     * Passing null stops clicks from being reported without changing how tags are bound.
     */
    public void setOnTagClickListener(OnTagClickListener l) {
        this.mTagClickListener = l;
    }

    /**
     * Each string becomes a Tag styled from the view's attribute values, so calling setData
     * directly is the way to give tags their own styles.
     */
    public void setTags(List<String> tags) {
        List<Tag> mTagDataList;
        if (tags == null || tags.isEmpty()) {
            // setData only reads from this list while copying, so the immutable empty list is
            // never changed; the view ends up with no tags and no children.
            mTagDataList = Collections.emptyList();
        } else {
            mTagDataList = new ArrayList<>(tags.size());

            for (String tag : tags) {
                // The builder's setPadding takes left, top, right, bottom, so the arguments are in
                // that order.
                Tag data = new Tag.TagBuilder(tag)
                        .setBackgroundRes(mTagBackground)
                        .setTextColor(mTextColor)
                        .setPadding(mTagPaddingLeft, mTagPaddingTop, mTagPaddingRight, mTagPaddingBottom)
                        .build();
                mTagDataList.add(data);
            }
        }
        setData(mTagDataList);
    }
}
