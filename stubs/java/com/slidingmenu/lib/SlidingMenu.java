/*
 * Replacement for the SlidingMenu library (not served by any registry), with the members that the
 * app calls. The menu (behind) lies under the content (above); when the menu shows, the content
 * slides aside and only behindOffset pixels of it stay in sight. A swipe towards the menu side
 * opens it: anywhere (TOUCHMODE_FULLSCREEN) or from the margin only (TOUCHMODE_MARGIN); a tap on
 * the content in sight closes it. The shadow is a plain strip at the content's edge; the fade
 * degree is kept only.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    private static final int MARGIN_DP = 48;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private boolean menuShowing;
    private float downX;
    private boolean swipeAllowed;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
        requestLayout();
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public void setShadowDrawable(int resId) {
        this.shadowDrawable = getContext().getResources().getDrawable(resId);
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        setMenuShowing(true);
    }

    public void showContent() {
        setMenuShowing(false);
    }

    public void toggle() {
        setMenuShowing(!menuShowing);
    }

    /**
     * Showing or hiding happens at once, and the content jumps to its new place at the next
     * layout, whereas the library's showMenu, showContent and toggle slide it there with an
     * animation.
     */
    private void setMenuShowing(boolean showing) {
        menuShowing = showing;
        behind.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
        requestLayout();
        invalidate();
    }

    /** How far the content moves: to the left when the menu is on the right. */
    private int aboveShift() {
        if (!menuShowing)
            return 0;
        int shift = getWidth() - behindOffset;
        return mode == RIGHT ? -shift : shift;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (mode == RIGHT)
            behind.layout(behindOffset, 0, width, height);
        else
            behind.layout(0, 0, width - behindOffset, height);
        int shift = aboveShift();
        above.layout(shift, 0, width + shift, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int behindWidth = Math.max(0, getMeasuredWidth() - behindOffset);
        behind.measure(MeasureSpec.makeMeasureSpec(behindWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
            int edge = mode == RIGHT ? above.getRight() : above.getLeft() - shadowWidth;
            shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    private boolean onAbove(float x) {
        return x >= above.getLeft() && x < above.getRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                int margin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
                boolean inMargin = mode == RIGHT ? downX >= getWidth() - margin : downX <= margin;
                swipeAllowed = touchModeAbove == TOUCHMODE_FULLSCREEN || inMargin;
                // With the menu open, a touch on the content still in sight closes it
                return menuShowing && onAbove(downX);
            // Once the swipe passes the touch slop, the menu opens in one step; in the library the
            // content follows the finger during the drag, then settles open or shut when it is let
            // go.
            case MotionEvent.ACTION_MOVE:
                float towardsMenu = mode == RIGHT ? downX - event.getX() : event.getX() - downX;
                if (!menuShowing && swipeAllowed
                        && towardsMenu > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    showMenu();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && menuShowing && onAbove(event.getX()))
            showContent();
        return true;
    }
}
