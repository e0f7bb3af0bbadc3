/*
 * Replaces a view's background with a bitmap of a white, optionally rounded shape with a drop
 * shadow, draws the view's former background inside it, and pads the view so content stays inside
 * the shadow. setView and then initialize must run first. initialize captures the background,
 * creates the path and rect that createShapeBitmap reuses, splits a StateListDrawable into states
 * through reflection, and sets padding. New bitmaps are made only in onLayout or onSizeChanged,
 * which supply the size; pendingRedraw records that one is owed.
 */
package app.view.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class RoundedBackground {
    public View view;

    public Drawable backgroundDrawable;
    public ArrayList<Drawable> stateDrawables;
    public int[][] stateSets;
    /**
     * Created in initialize and reused by every createShapeBitmap call that has cornerMask set.
     */
    public Path path;
    public RectF cornerRect;

    public int cornerRadius;
    public int shadowRadius;
    public int shadowColor;
    public int shadowDx;
    public int shadowDy;
    /**
     * Reuses the CORNER_ bits as side flags: top-left for left, top-right for top, bottom-right
     * for right, bottom-left for bottom. A value of 0 insets all four sides.
     */
    public int insetMask;
    /**
     * Bits pick which corners are rounded; 0 rounds all four through drawRoundRect.
     */
    public int cornerMask;

    public boolean redrawOnSizeChange = true;
    public boolean pendingRedraw = false;

    public final static int CORNER_TOP_LEFT = 1;
    public final static int CORNER_TOP_RIGHT = 2;
    public final static int CORNER_BOTTOM_RIGHT = 4;
    public final static int CORNER_BOTTOM_LEFT = 8;

    public boolean enabled = true;

    private Bitmap createShapeBitmap(int w, int h, float r, float shadowR, float shadowDx, float shadowDy, int shadowColor, int colorNormal, Drawable drawableIcon) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        RectF f = new RectF();
        if (insetMask > 0) {
            float left = (insetMask & CORNER_TOP_LEFT) != 0 ? shadowR : 0;
            float top = (insetMask & CORNER_TOP_RIGHT) != 0 ? shadowR : 0;
            float right = (insetMask & CORNER_BOTTOM_RIGHT) != 0 ? w - shadowR : w;
            float bottom = (insetMask & CORNER_BOTTOM_LEFT) != 0 ? h - shadowR : h;
            f.set(left, top, right, bottom);
        } else {
            f.set(shadowR, shadowR, w - shadowR, h - shadowR);
        }

        // Both edges move in by the offset's absolute value whatever its sign, so the shape stays
        // centred. Example: w 100, h 60, shadowR 8 gives 8, 8, 92, 52, and shadowDy 3 then gives
        // 8, 11, 92, 49.
        if (shadowDy > 0) {
            f.top += shadowDy;
            f.bottom -= shadowDy;
        } else if (shadowDy < 0) {
            f.top += Math.abs(shadowDy);
            f.bottom -= Math.abs(shadowDy);
        }
        if (shadowDx > 0) {
            f.left += shadowDx;
            f.right -= shadowDx;
        } else if (shadowDx < 0) {
            f.left += Math.abs(shadowDx);
            f.right -= Math.abs(shadowDx);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(colorNormal);
        paint.setStyle(Paint.Style.FILL);
        // The shadow layer is left off while the view is shown in a layout editor.
        if (!view.isInEditMode()) paint.setShadowLayer(shadowR, shadowDx, shadowDy, shadowColor);

        // The path starts on the left edge below the top-left corner and runs clockwise. arcTo
        // joins each arc to the current point with a line, and unrounded corners become square
        // points.
        if (cornerMask > 0) {
            path.reset();
            path.moveTo(f.left, f.top + r);
            if ((cornerMask & CORNER_TOP_LEFT) != 0) {
                cornerRect.set(f.left, f.top, f.left + 2 * r, f.top + 2 * r);
                path.arcTo(cornerRect, 180, 90);
            } else path.lineTo(f.left, f.top);

            if ((cornerMask & CORNER_TOP_RIGHT) != 0) {
                path.lineTo(f.right - r, f.top);
                cornerRect.set(f.right - 2 * r, f.top, f.right, f.top + 2 * r);
                path.arcTo(cornerRect, 270, 90);
            } else path.lineTo(f.right, f.top);

            if ((cornerMask & CORNER_BOTTOM_RIGHT) != 0) {
                path.lineTo(f.right, f.bottom - r + 1);
                cornerRect.set(f.right - 2 * r, f.bottom - 2 * r, f.right, f.bottom);
                path.arcTo(cornerRect, 0, 90);
            } else path.lineTo(f.right, f.bottom);

            if ((cornerMask & CORNER_BOTTOM_LEFT) != 0) {
                path.lineTo(f.left + r - 1, f.bottom);
                cornerRect.set(f.left, f.bottom - 2 * r, f.left + 2 * r, f.bottom);
                path.arcTo(cornerRect, 90, 90);
            } else path.lineTo(f.left, f.bottom);

            path.lineTo(f.left, f.top + r);
            canvas.drawPath(path, paint);
        } else {
            canvas.drawRoundRect(f, r, r, paint);
        }

        if (drawableIcon != null) {
            Paint bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            // The former background is scaled to the shape's rect and drawn over the white fill.
            canvas.drawBitmap(drawableToBitmap(drawableIcon, Math.round(f.right - f.left), Math.round(f.bottom - f.top)), f.left, f.top, bitmapPaint);
        }
        return bitmap;
    }

    /**
     * Uses RGB_565 only for opaque drawables, and leaves the drawable's bounds set to the given
     * size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    // Reads the state sets and drawables of a StateListDrawable through reflection
    private void extractStateDrawables() {
        if (backgroundDrawable != null && backgroundDrawable instanceof StateListDrawable) {
            StateListDrawable state = (StateListDrawable) backgroundDrawable;
            try {
                Class<?> StateListDrawableClass = Class.forName("android.graphics.drawable.StateListDrawable");

                Method getStateCountMethod = StateListDrawableClass.getMethod("getStateCount");
                // If any reflective call throws, the trace is printed and stateSets is not
                // assigned. It keeps its prior value, which is null after setBackgroundDrawable,
                // while stateDrawables may be left partly filled.
                int stateCount = (Integer)getStateCountMethod.invoke(state);

                Method getStateSetMethod = StateListDrawableClass.getMethod("getStateSet", int.class);
                Method getStateDrawableMethod = StateListDrawableClass.getMethod("getStateDrawable", int.class);

                int sets[][] = new int[stateCount][];
                stateDrawables = new ArrayList<>();
                for (int i = 0; i < stateCount; i++) {
                    sets[i] = (int[])getStateSetMethod.invoke(state, i);
                    stateDrawables.add((Drawable) getStateDrawableMethod.invoke(state, i));
                }
                stateSets = sets;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateBackground(int width, int height) {
        if (view == null) return;
        if (enabled) {
            // A per-state bitmap is built only when the sets and drawables line up one to one.
            // Each state gets its own shape with that state's drawable inside.
            if (stateSets != null && stateDrawables != null && stateSets.length == stateDrawables.size()) {
                StateListDrawable listDrawable = new StateListDrawable();
                for (int i = 0; i < stateSets.length; i++) {
                    Bitmap drawable = createShapeBitmap(width, height, cornerRadius, shadowRadius, shadowDx, shadowDy, shadowColor, Color.WHITE, stateDrawables.get(i));
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(view.getContext().getResources(), drawable);
                    listDrawable.addState(stateSets[i], bitmapDrawable);
                }
                // At API level 16 and below, the deprecated setter is used.
                if (Build.VERSION.SDK_INT <= 16) {
                    //noinspection deprecation
                    view.setBackgroundDrawable(listDrawable);
                } else {
                    view.setBackground(listDrawable);
                }
            } else {
                Bitmap bitmap = createShapeBitmap(width, height, cornerRadius, shadowRadius, shadowDx, shadowDy, shadowColor, Color.WHITE, backgroundDrawable);
                BitmapDrawable drawable = new BitmapDrawable(view.getContext().getResources(), bitmap);
                if (Build.VERSION.SDK_INT <= 16) {
                    //noinspection deprecation
                    view.setBackgroundDrawable(drawable);
                } else {
                    view.setBackground(drawable);
                }
            }
        } else {
            // When disabled, the captured background is restored, or the background is cleared if
            // there was none.
            if (backgroundDrawable == null) {
                view.setBackgroundResource(0);
            } else {
                view.setBackground(backgroundDrawable);
            }
        }
    }

    private void updatePadding() {
        if (enabled) {
            // Each axis is padded by the shadow radius plus the absolute offset, so shadowRadius
            // 8, shadowDx -2, shadowDy 3 gives 10, 11, 10, 11. view must already be set.
            int offsetLeft = shadowRadius + Math.abs(shadowDx);
            int offsetTop = shadowRadius + Math.abs(shadowDy);
            if (insetMask > 0) {
                int left = (insetMask & CORNER_TOP_LEFT) != 0 ? offsetLeft : 0;
                int top = (insetMask & CORNER_TOP_RIGHT) != 0 ? offsetTop : 0;
                int right = (insetMask & CORNER_BOTTOM_RIGHT) != 0 ? offsetLeft : 0;
                int bottom = (insetMask & CORNER_BOTTOM_LEFT) != 0 ? offsetTop : 0;
                view.setPadding(left, top, right, bottom);
            } else {
                view.setPadding(offsetLeft, offsetTop, offsetLeft, offsetTop);
            }
        } else {
            view.setPadding(0, 0, 0, 0);
        }
    }

    public void setView(View v) {
        view = v;
    }

    public void initialize(int insets, float radius, float shadowR, float shadowDx, float shadowDy, int aShadowColor, int cornerFlags) {
        if (view == null) return;
        // The radius is rounded, but the int casts truncate the shadow values toward zero, so 2.7
        // becomes 2 and -2.7 becomes -2.
        cornerRadius = Math.round(radius);
        shadowRadius = (int) shadowR;
        this.shadowDx = (int) shadowDx;
        this.shadowDy = (int) shadowDy;
        shadowColor = aShadowColor;
        insetMask = insets;

        path = new Path();
        cornerRect = new RectF();
        cornerMask = cornerFlags;

        // The background present at this call is what gets drawn inside the shape.
        backgroundDrawable = view.getBackground();
        extractStateDrawables();
        updatePadding();
    }

    public void requestUpdate() {
        // Only marks and asks for layout; the bitmap is made later in onLayout.
        pendingRedraw = true;
        if (view != null) {
            view.requestLayout();
            view.invalidate();
        }
    }

    public void releaseView() {
        view = null;
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A zero-size layout leaves the flag set, so the redraw waits for a real size.
        if (pendingRedraw && right - left > 0 && bottom - top > 0) {
            pendingRedraw = false;
            updateBackground(right - left, bottom - top);
        }
    }

    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Redraws at a positive size if the view has no background yet, if redrawOnSizeChange is
        // on, or if a redraw is pending.
        if (width > 0 && height > 0 && view != null && (view.getBackground() == null || redrawOnSizeChange || pendingRedraw)) {
            pendingRedraw = false;
            updateBackground(width, height);
        }
    }

    public void setRedrawOnSizeChange(boolean redraw) {
        redrawOnSizeChange = redraw;
    }

    public void setEnabled(boolean aEnabled) {
        enabled = aEnabled;
        // Padding changes at once; the background changes only on the next redraw.
        updatePadding();
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundDrawable = drawable;
        stateSets = null;
        stateDrawables = null;
        // Old states are cleared first so a plain drawable does not inherit them. No redraw is
        // marked here, so requestUpdate is needed afterward.
        extractStateDrawables();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        // Without a view, the colour is stored but no redraw is marked.
        if (view != null) {
            pendingRedraw = true;
            view.requestLayout();
            view.invalidate();
        }
    }
}
