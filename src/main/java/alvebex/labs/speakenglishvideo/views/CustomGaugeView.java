/*
 * Draws a round progress gauge: setValue and the colour setters store state and invalidate, and
 * onDraw paints a disc filling the smaller side with a white ring arc inside it.
 */
package alvebex.labs.speakenglishvideo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import alvebex.labs.speakenglishvideo.R;
import alvebex.labs.speakenglishvideo.utils.Utils;

/**
 * Section gauge: a disc in the sub background colour with an arc for the level, 200 empty to 800
 * full.
 */
public class CustomGaugeView extends View {

    private static final int LEVEL_MIN = 200;
    private static final int LEVEL_MAX = 800;

    private final Paint mDiscPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Starts at the empty end, so a gauge drawn before setValue shows no arc.
     */
    private int mValue = LEVEL_MIN;

    public CustomGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setColor(Color.WHITE);
        mDiscPaint.setColor(getResources().getColor(R.color.md_grey_500));
    }

    public void setValue(int value) {
        mValue = value;
        invalidate();
    }

    /**
     * @param colorId colour resource of the disc
     */
    public void setSubBackGround(int colorId) {
        mDiscPaint.setColor(getResources().getColor(colorId));
        invalidate();
    }

    /**
     * Press 0 is a touch down and 1 a release; locked gauges stay grey, darker while pressed.
     */
    public void setPress(boolean status, int press, int idTheme) {
        if (status) {
            // Utils picks the theme's colour for this press state, so open gauges follow the
            // chosen theme.
            setSubBackGround(Utils.getColorBackground(idTheme, press));
        } else {
            setSubBackGround(press == 0 ? R.color.md_grey_700 : R.color.md_grey_500);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The ring stroke is a twelfth of the side; a 120 px square gets a 10 px stroke.
        float stroke = size / 12;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2, mDiscPaint);
        mArcPaint.setStrokeWidth(stroke);
        // Inset by one stroke width on each side, so in a 120 px view the arc runs on a centred
        // 100 px square.
        mOval.set(getWidth() / 2f - size / 2 + stroke, getHeight() / 2f - size / 2 + stroke,
                getWidth() / 2f + size / 2 - stroke, getHeight() / 2f + size / 2 - stroke);
        // Starts at 12 o'clock and sweeps clockwise by the level's share of 200..800; 500 gives
        // 360 * 300 / 600 = 180 degrees.
        canvas.drawArc(mOval, -90, 360f * (mValue - LEVEL_MIN) / (LEVEL_MAX - LEVEL_MIN), false, mArcPaint);
    }
}
