/*
 * A horizontal split layout whose handle child, found by the controlbar id, is dragged to resize
 * the panes on either side of it. Touching the handle swaps its background and image between
 * pressed and normal states. Each move feeds the finger's x offset into changeLayoutByGapLand,
 * which widens or narrows child 0 and gives child 2 the remaining width. The layout needs at least
 * three children, the handle among its descendants, and a SpeakEnglishActivity as its context.
 */
package alvebex.labs.speakenglishvideo.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import alvebex.labs.speakenglishvideo.R;
import alvebex.labs.speakenglishvideo.SpeakEnglishActivity;

public class ScrollViewGroup extends LinearLayout implements View.OnTouchListener {
    private static final String TAG = ScrollViewGroup.class.getSimpleName();

    private static final int HANDLE_ID = R.id.controlbar;

    private ImageView handle;

    private int mDisplayWidth;
    private WindowManager mWindowManager;
    private SpeakEnglishActivity mActivity;

    public ScrollViewGroup(Context context) {
        super(context);
        init(context);
    }

    public ScrollViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The cast throws ClassCastException if the view is inflated with any other context.
        mActivity = (SpeakEnglishActivity) context;
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        setAlwaysDrawnWithCacheEnabled(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without a controlbar view this is null and the next line throws.
        handle = findViewById(HANDLE_ID);
        handle.setOnTouchListener(this);
        Point displaySize = new Point();
        mWindowManager.getDefaultDisplay().getSize(displaySize);
        // Captured once; used only as a fallback when this view has no width yet.
        mDisplayWidth = displaySize.x;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "mControlbartouchListener_ACTION_DOWN");
                handle.setBackgroundColor(getResources().getColor(R.color.editBarPress));
                handle.setImageResource(R.drawable.edit_bar_pressed);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "mControlbartouchListener_ACTION_UP");
                handle.setBackgroundColor(getResources().getColor(R.color.editBarNormal));
                handle.setImageResource(R.drawable.edit_bar_normal);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "mControlbartouchListener_ACTION_MOVE_Y" + event.getY());
                // getX is relative to the handle, so the finger's distance from the handle's left
                // edge is added to child 0's width; e.g. 30 px to the right grows child 0 by 30
                // px, and a negative value shrinks it.
                changeLayoutByGapLand((int) event.getX());
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "mControlbartouchListener_ACTION_CANCEL");
                handle.setBackgroundColor(getResources().getColor(R.color.editBarNormal));
                handle.setImageResource(R.drawable.edit_bar_normal);
                break;
        }
        // Returning true for every action keeps the handle receiving the rest of the gesture after
        // DOWN.
        return true;
    }

    // Resizes the first and third children as the handle is dragged horizontally.
    private void changeLayoutByGapLand(int gapX) {
        int firstChildWidth = getChildAt(0).getWidth();
        firstChildWidth += gapX;

        // The lower bound comes first; the upper bound is applied only when growing, so a shrink
        // is never clamped from above here.
        if (firstChildWidth < getResources().getDimensionPixelSize(R.dimen.gridview_upper_1line_height_port))
            firstChildWidth = getResources().getDimensionPixelSize(R.dimen.gridview_upper_1line_height_port);
        else if (gapX >= 0) {
            int firstChildMaxWidth = getWidth() - getResources().getDimensionPixelSize(R.dimen.maganifier_buttom);
            if (firstChildWidth > firstChildMaxWidth)
                firstChildWidth = firstChildMaxWidth;
        }
        // Total width less both side margins and half the handle; e.g. width 1000, margin 16 and
        // handle 40 give 948, and child 0 at 400 leaves 548 for child 2.
        int usableWidth = getWidth() - getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2 - handle.getWidth() / 2;
        if (usableWidth > 0) {
            if (firstChildWidth > usableWidth)
                firstChildWidth = usableWidth;
            getChildAt(2).getLayoutParams().width = usableWidth - firstChildWidth;
        } else {
            // Width is 0 before the first layout pass, so the split falls back to the display
            // width.
            getChildAt(2).getLayoutParams().width = getThirdChildWidth(firstChildWidth);
        }
        getChildAt(0).getLayoutParams().width = firstChildWidth;
        // Only LayoutParams were changed, so a new layout pass is needed for the widths to show.
        requestLayout();
    }

    private int getThirdChildWidth(int firstChildWidth) {
        return mDisplayWidth - getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) - firstChildWidth - handle.getWidth();
    }
}
