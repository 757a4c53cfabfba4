/*
 * Puts both interception and this view's own touch handling behind scrollingEnabled. While it is
 * false, no gesture is taken from the children and nothing is consumed here, so the children get
 * taps and drags and the view does not scroll. setOnScrollChangeListener adapts NestedScrollView's
 * callback so that receivers get this concrete type.
 */
package art.luxury.widgets.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView whose scrolling can be switched off, which then leaves touches to its
 * children, and which reports scrolls with itself as the source.
 */
public class NestedScrollViewClickFixed extends NestedScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(NestedScrollViewClickFixed v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public boolean scrollingEnabled = true;

    public NestedScrollViewClickFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public void setOnScrollChangeListener(OnScrollChangedListener listener) {
        // The cast selects NestedScrollView's overload rather than View's. Each call replaces the
        // previous listener.
        super.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                listener.onScrollChanged(this, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The short-circuit skips the superclass's interception entirely while disabled, so it
        // tracks no gesture state then.
        return scrollingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollingEnabled && super.onTouchEvent(event);
    }
}
