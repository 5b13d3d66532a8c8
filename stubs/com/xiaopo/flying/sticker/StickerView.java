// Stand-in for the sticker library's StickerView: draws stickers over its children; select, drag and corner icons.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private Sticker current;
    private BitmapStickerIcon activeIcon;
    private boolean locked;
    private boolean constrained;
    private float downX;
    private float downY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconRadius = 14 * context.getResources().getDisplayMetrics().density;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    /**
     * Places the sticker at once, even before layout. Width and height are then 0, so it is
     * centred on the view's top-left corner. The library waits for layout before placing it.
     */
    public void addSticker(Sticker sticker) {
        float w = getWidth();
        float h = getHeight();
        float scale = 1f;
        if (constrained && w > 0 && h > 0) {
            scale = Math.min(1f, Math.min(w / sticker.getWidth(), h / sticker.getHeight()));
        }
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((w - sticker.getWidth() * scale) / 2, (h - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    /**
     * Needs a current sticker, since a null one throws, where the library's replace returns false
     * instead.
     */
    public void replace(Sticker sticker) {
        sticker.matrix.set(current.matrix);
        stickers.set(stickers.indexOf(current), sticker);
        current = sticker;
        invalidate();
    }

    void removeCurrentSticker() {
        stickers.remove(current);
        current = null;
        invalidate();
    }

    void flipCurrentSticker() {
        current.matrix.preScale(-1, 1, current.getWidth() / 2f, current.getHeight() / 2f);
        invalidate();
    }

    /**
     * Scales by the ratio of the pointer's distances from the sticker's centre, now and at down,
     * without the rotation the library also applies; for example, 100px then 150px gives 1.5.
     */
    void zoomCurrentSticker(MotionEvent event) {
        RectF start = new RectF(0, 0, current.getWidth(), current.getHeight());
        downMatrix.mapRect(start);
        float from = (float) Math.hypot(downX - start.centerX(), downY - start.centerY());
        float to = (float) Math.hypot(event.getX() - start.centerX(), event.getY() - start.centerY());
        if (from > 0 && to > 0) {
            float scale = to / from;
            if (constrained) {
                scale = Math.min(scale, Math.min(getWidth() / start.width(), getHeight() / start.height()));
            }
            current.matrix.set(downMatrix);
            current.matrix.postScale(scale, scale, start.centerX(), start.centerY());
            keepInside();
            invalidate();
        }
    }

    private void keepInside() {
        if (!constrained) {
            return;
        }
        RectF r = current.mappedBounds();
        float dx = r.left < 0 ? -r.left : r.right > getWidth() ? getWidth() - r.right : 0;
        float dy = r.top < 0 ? -r.top : r.bottom > getHeight() ? getHeight() - r.bottom : 0;
        current.matrix.postTranslate(dx, dy);
    }

    private BitmapStickerIcon iconAt(float x, float y) {
        if (current == null) {
            return null;
        }
        RectF r = current.mappedBounds();
        for (BitmapStickerIcon icon : icons) {
            if (Math.hypot(x - iconX(icon, r), y - iconY(icon, r)) <= iconRadius * 1.5f) {
                return icon;
            }
        }
        return null;
    }

    private static float iconX(BitmapStickerIcon icon, RectF r) {
        return icon.gravity == 1 || icon.gravity == 3 ? r.right : r.left;
    }

    private static float iconY(BitmapStickerIcon icon, RectF r) {
        return icon.gravity == 2 || icon.gravity == 3 ? r.bottom : r.top;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (iconAt(ev.getX(), ev.getY()) != null || stickerAt(ev.getX(), ev.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                activeIcon = iconAt(downX, downY);
                if (activeIcon == null) {
                    current = stickerAt(downX, downY);
                }
                if (current != null) {
                    downMatrix.set(current.matrix);
                }
                if (activeIcon != null) {
                    activeIcon.iconEvent.onActionDown(this, event);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeIcon != null) {
                    activeIcon.iconEvent.onActionMove(this, event);
                } else if (current != null) {
                    current.matrix.set(downMatrix);
                    current.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    keepInside();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (activeIcon != null) {
                    activeIcon.iconEvent.onActionUp(this, event);
                }
                activeIcon = null;
                return true;
            // Further fingers are ignored here; the library turns a second pointer into pinch zoom
            // and rotation.
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (locked || current == null) {
            return;
        }
        RectF r = current.mappedBounds();
        for (BitmapStickerIcon icon : icons) {
            float x = iconX(icon, r);
            float y = iconY(icon, r);
            icon.drawable.setBounds((int) (x - iconRadius), (int) (y - iconRadius),
                    (int) (x + iconRadius), (int) (y + iconRadius));
            icon.drawable.draw(canvas);
        }
    }
}
