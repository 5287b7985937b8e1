/*
 * Lets a D-pad or keyboard drive a pointer over the page. Key downs move a cursor position kept in
 * view coordinates, clicks report that position, and touches are passed on to the listener. The
 * cursor starts unplaced and is set to the view's centre the first time it is read, moved or
 * drawn. Once a listener is set, every key and touch event is reported as handled; without a
 * listener, none is. The cursor is drawn only after setDrawCursor(true).
 */
package com.cydarex.downloader.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view over the page that draws a cursor. The D-pad moves it; centre or enter clicks at it.
 * At the view's edge the move is reported through onDirection, so the page can scroll; the
 * direction is handled when the cursor still moved on that press, and not handled when the press
 * began at the edge. Other keys go to onKey (keys the browser maps) or onKeyEvent (the rest).
 */
public class CursorOverlay extends View {

    public enum Direction {
        UP, DOWN, LEFT, RIGHT;

        /**
         * The flag lives on the shared enum constant, so it holds the result of the latest edge
         * move in that direction until the next one overwrites it.
         */
        private boolean handled;

        public boolean isHandled() {
            return handled;
        }
    }

    public interface CursorListener {
        void onCursorClick(float x, float y);

        void onMotionEvent(MotionEvent ev);

        void onKeyEvent(int keyCode, KeyEvent ev);

        void onKey(int keyCode);

        boolean onDirection(Direction dir);

        void onCursorMove(float dx, float dy);
    }

    /**
     * Pixels the cursor moves per D-pad press along one axis.
     */
    static final float STEP = 20;
    /**
     * Radius in pixels of the drawn circle.
     */
    static final float RADIUS = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CursorListener listener;
    private boolean drawCursor;
    /**
     * -1 marks the cursor as not yet placed; ensureCursor checks only x.
     */
    private float x = -1;
    private float y = -1;
    private float lastTouchX;
    private float lastTouchY;
    private boolean dragReported;

    public CursorOverlay(Context context) {
        super(context);
    }

    public CursorOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCursorListener(CursorListener listener) {
        this.listener = listener;
    }

    public void setDrawCursor(boolean drawCursor) {
        this.drawCursor = drawCursor;
        invalidate();
    }

    public float getCursorX() {
        ensureCursor();
        return x;
    }

    public float getCursorY() {
        ensureCursor();
        return y;
    }

    private void ensureCursor() {
        // If the view has no size yet, the cursor is placed at 0,0, and it is not centred later,
        // because x is then no longer negative.
        if (x < 0) {
            x = getWidth() / 2f;
            y = getHeight() / 2f;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listener == null) return false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: move(Direction.UP, 0, -STEP); return true;
            case KeyEvent.KEYCODE_DPAD_DOWN: move(Direction.DOWN, 0, STEP); return true;
            case KeyEvent.KEYCODE_DPAD_LEFT: move(Direction.LEFT, -STEP, 0); return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT: move(Direction.RIGHT, STEP, 0); return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Only the first key-down of a held key clicks, so holding centre gives one click
                // instead of one per repeat.
                if (event.getRepeatCount() == 0) listener.onCursorClick(getCursorX(), getCursorY());
                return true;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_MOVE_HOME:
            case KeyEvent.KEYCODE_MOVE_END:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                // These keys reach onKey on key down only; on key up, BACK and MENU are swallowed
                // and the others go to onKeyEvent.
                listener.onKey(keyCode);
                return true;
            default:
                // Any key not listed here reaches onKeyEvent on both down and up, with the
                // original event.
                listener.onKeyEvent(keyCode, event);
                return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (listener == null) return false;
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) return true;
        if (isCursorKey(keyCode)) return true;
        listener.onKeyEvent(keyCode, event);
        return true;
    }

    private static boolean isCursorKey(int keyCode) {
        // Relies on the D-pad codes from UP through CENTER being consecutive (19 to 23), so the
        // four directions and centre are all caught, plus enter.
        return keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER;
    }

    private void move(Direction dir, float dx, float dy) {
        ensureCursor();
        // Clamps to 0..width-1 and 0..height-1; with width 100, x 95 and a step of 20, the new x
        // is 99.
        float nx = Math.max(0, Math.min(getWidth() - 1, x + dx));
        float ny = Math.max(0, Math.min(getHeight() - 1, y + dy));
        boolean moved = nx != x || ny != y;
        x = nx;
        y = ny;
        invalidate();
        // atEdge asks whether one more step from the new position would leave the view. With
        // height 100 and y 70, DOWN gives 90 (at edge, moved, handled), then 99 (moved, handled),
        // then 99 again (not moved, not handled).
        boolean atEdge = nx + dx < 0 || nx + dx > getWidth() - 1 || ny + dy < 0 || ny + dy > getHeight() - 1;
        if (!moved || atEdge) {
            // The return value of onDirection is ignored; the listener reads the outcome from
            // dir.isHandled().
            dir.handled = moved;
            listener.onDirection(dir);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener == null) return false;
        // A drag is reported once per gesture, at its first move.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The distance is measured from the previous event, so the first move of a gesture
            // reports how far it is from the touch-down point; later moves only update the last
            // position.
            if (!dragReported) listener.onCursorMove(ev.getX() - lastTouchX, ev.getY() - lastTouchY);
            dragReported = true;
        } else {
            // Every event other than a move, including down, up and cancel, goes to onMotionEvent;
            // only ACTION_DOWN clears the drag flag.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) dragReported = false;
            listener.onMotionEvent(ev);
        }
        lastTouchX = ev.getX();
        lastTouchY = ev.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawCursor) return;
        ensureCursor();
        paint.setStyle(Paint.Style.FILL);
        // A semi-transparent white fill is drawn first, then a dark grey 3-pixel ring on the same
        // circle.
        paint.setColor(Color.argb(200, 255, 255, 255));
        canvas.drawCircle(x, y, RADIUS, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, y, RADIUS, paint);
    }
}
