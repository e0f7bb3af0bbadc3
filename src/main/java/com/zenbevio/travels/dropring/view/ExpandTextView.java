/*
 * A vertical layout that shows text clamped to showLines lines, with a toggle label that expands
 * or collapses it. showLines comes from the showLines XML attribute, or from DEFAULT_SHOW_LINES.
 * setText waits for the next pre-draw to learn the real line count. The label shows only when the
 * text is longer than showLines, and the expanded flag picks which state to restore. A click on
 * the label flips the state, changes the label text and notifies the optional
 * ExpandStatusListener.
 */
package com.zenbevio.travels.dropring.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.travels.R;

public class ExpandTextView extends LinearLayout {

    /**
     * Used by the one-argument constructor and whenever the XML omits showLines.
     */
    public static final int DEFAULT_SHOW_LINES = 3;

    public int showLines;
    public TextView contentText;
    public TextView stateText;
    public boolean expanded;
    public ExpandStatusListener expandStatusListener;

    public ExpandTextView(Context context) {
        super(context);
        // No attributes are read here, so showLines uses the default.
        showLines = DEFAULT_SHOW_LINES;
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initView, because initView applies showLines.
        readAttributes(attrs);
        initView();

    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initView();
    }

    /**
     * 获取自定义属性
     */
    private void readAttributes(AttributeSet attributeSet) {
        TypedArray a = this.getContext().getTheme().obtainStyledAttributes(
                attributeSet, R.styleable.ExpandTextView, 0, 0);
        try {
            showLines = a.getInt(R.styleable.ExpandTextView_showLines, DEFAULT_SHOW_LINES);
        } finally {
            // recycle runs in finally, so the TypedArray is returned even if reading fails.
            a.recycle();
        }
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.tra_layout_expand_text, this);
        contentText = findViewById(R.id.contentText);
        //设置当不展开的时候最大行数
        if (showLines > 0) {
            contentText.setMaxLines(showLines);
        }
        stateText = findViewById(R.id.textState);
        stateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is taken from the label text, not from expanded. Any label
                // other than "全文" counts as expanded and collapses.
                if ("全文".equals(stateText.getText().toString().trim())) {
                    contentText.setMaxLines(Integer.MAX_VALUE);
                    stateText.setText("收起");
                    setExpand(true);
                } else {
                    contentText.setMaxLines(showLines);
                    stateText.setText("全文");
                    setExpand(false);
                }
                if (expandStatusListener != null) {
                    // The listener gets the new state after the text and label have already
                    // changed.
                    expandStatusListener.onExpandChanged(isExpanded());
                }
            }
        });
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpand(boolean expand) {
        expanded = expand;
    }

    public void setExpandStatusListener(ExpandStatusListener expandStatusListener) {
        this.expandStatusListener = expandStatusListener;
    }

    //设置内容
    public void setText(CharSequence text) {
        // The line count is only known after layout, so the check waits for the next pre-draw. The
        // listener removes itself, so it runs once per setText call.
        contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                // With showLines 3, five lines show the toggle and exactly three hide it.
                if (contentText.getLineCount() > showLines) {
                    // expanded survives across setText calls, so a view flagged expanded
                    // beforehand shows the full text with the collapse label.
                    if (expanded) {
                        contentText.setMaxLines(Integer.MAX_VALUE);
                        stateText.setText("收起");

                    } else {
                        contentText.setMaxLines(showLines);
                        stateText.setText("全文");
                    }
                    stateText.setVisibility(VISIBLE);
                } else {
                    stateText.setVisibility(GONE);
                }
                // Returning true lets the current frame draw with the updated lines.
                return true;
            }
        });
        // The text is set after the listener is registered, so the check sees the layout of this
        // text.
        contentText.setText(text);
    }

    public interface ExpandStatusListener {
        void onExpandChanged(boolean isOpen);
    }
}
