/*
 * An edit text that passes every selection or cursor change on to at most one listener.
 */
package com.zenbevio.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class NoteContentEditText  extends AppCompatEditText {
    public NoteContentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    public interface SelectionListener {
        void onSelectionMoved(int start, int end);
    }

    public SelectionListener selectionListener;

    /**
     * 监听光标移动接口
     */
    public void setOnSelectionChanged(SelectionListener listener) {
        // Replaces any earlier listener; passing null stops the callbacks.
        selectionListener = listener;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The parent handles the change first; the listener is told only when one is set, with the
        // same start and end offsets.
        if(selectionListener != null){
            selectionListener.onSelectionMoved(selStart, selEnd);
        }
    }



}
