/*
 * Draws three concentric rings: seconds inside, minutes in the middle and hours outside. Each ring
 * is a faint full track with a black arc over it that starts at the top of the ring. In TIMER mode
 * the update methods grow each arc clockwise by a fixed step per call. In COUNTDOWN mode a handle
 * bitmap is dragged around each ring to set its arc, and each update call then shrinks that arc.
 * Every per-ring array is indexed 0 for seconds, 1 for minutes and 2 for hours, and onDraw must
 * run once before touches are handled, because it builds the handle positions.
 */
package com.dalrolio.pave.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalrolio.pave.Fragments.MainActivityFragments.CountdownFragment;
import com.dalrolio.pave.Models.CustomPoint;
import com.dalrolio.pave.R;
import com.dalrolio.pave.Utils.Utility;

import java.util.Locale;

public class TimerCircles extends View {

    protected String LOG_TAG = TimerCircles.class.getSimpleName();

    private Paint drawPaint;

    private final int mainPathColor = Color.BLACK;
    /**
     * Track colour is black at alpha 20 of 255, so the full ring shows faintly under the arc.
     */
    private final int transparentPathColor = Color.argb(20, 0, 0, 0);
    private Path[] mainPaths = new Path[3];
    private Path[] transparentPaths = new Path[3];
    /**
     * Android measures arc angles clockwise from the 3 o'clock direction, so 270 is the top of
     * each ring; in TIMER mode these values move forward as the arc grows.
     */
    private float[] startAngles = new float[]{270f, 270f, 270f};
    /**
     * -1 marks a countdown ring that has no arc yet; updateTime leaves such a ring alone until it
     * activates it.
     */
    private float[] sweepAngles = new float[]{-1f, -1f, -1f};
    private RectF[] bounds = new RectF[3];
    private PathMeasure[] pathMeasures = new PathMeasure[3];
    private TimerMode mode;
    /**
     * Path length of one update step on each ring, so the moving handle position stays level with
     * the end of the arc.
     */
    float[] intervals = new float[3];
    private CountdownFragment parentFragment;
    boolean[] bitmapSelected = new boolean[3];
    /**
     * Distance along each ring's path, measured from the top, where the handle is drawn when not
     * in edit mode.
     */
    float[] currentSegments = new float[3];
    private int screenWidth;
    /**
     * Index of the chosen point in each ring's handle array while editing.
     */
    private int[] currentPointIndices = new int[3];
    private boolean inEditMode = true;
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.timer_picker);
    private int bitmapScaledWidth;
    private int bitmapScaledHeight;
    LightingColorFilter filter;
    float[] circlePosition = new float[]{0f, 0f};
    CustomPoint[][] arrayOfPointArrays;
    /**
     * Cleared at the end of the first onDraw; the bitmap size and the handle points are computed
     * only while it is set.
     */
    boolean firstTime = true;
    private CustomPoint centerPoint;

    public TimerCircles(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);

        arrayOfPointArrays = new CustomPoint[3][];

        TypedArray a = ctxt.getTheme().obtainStyledAttributes(attrs, R.styleable.TimerCircles, 0, 0);
        try {
            // Reads the timerMode attribute: 0 or a missing attribute gives TIMER, 1 gives
            // COUNTDOWN, and any other value leaves mode null.
            switch (a.getInteger(R.styleable.TimerCircles_timerMode, 0)) {
                case 0:
                    mode = TimerMode.TIMER;
                    break;
                case 1:
                    mode = TimerMode.COUNTDOWN;
                default:
                    break;
            }
        } finally {
            a.recycle();
        }

        // Ring geometry and the centre point come from the screen width, not the measured view
        // width, so the rings only fit when the view spans the screen.
        screenWidth = Utility.getDisplayParams(ctxt).x;

        setUpArrays();
        setupPaint();
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        filter = new LightingColorFilter(getResources().getColor(R.color.extra_light_grey), 0);
        bitmap = Bitmap.createScaledBitmap(bitmap, Utility.convertToPixels(30, getContext()), Utility.convertToPixels(30, getContext()), true);

        centerPoint = new CustomPoint(screenWidth / 2f, screenWidth / 2f);
    }

    private void setUpArrays() {

        // The width is split into sixteenths for the ring insets. On a 1080-pixel screen one
        // division is 67.5, so the hours ring spans 67.5 to 1012.5, minutes 168.75 to 911.25 and
        // seconds 270 to 810.
        float division = screenWidth / 16f;

        bounds[2] = new RectF(division, division, division * 15, division * 15);
        bounds[1] = new RectF(division * 2.5f, division * 2.5f, division * 13.5f, division * 13.5f);
        bounds[0] = new RectF(division * 4, division * 4, division * 12, division * 12);

        for (int i = 0; i < 3; i++) {
            mainPaths[i] = new Path();
            transparentPaths[i] = new Path();
            // The track is a full circle starting at the top, and its PathMeasure supplies both
            // the ring length and positions along it.
            transparentPaths[i].addArc(bounds[i], 270f, 360f);

            pathMeasures[i] = new PathMeasure(transparentPaths[i], false);

            currentSegments[i] = 0f;
        }

        // Each interval is the path length of one update step: the degrees a ring moves per call
        // (0.5 for hours, 0.1 for minutes, 0.6 for seconds) times the length of one degree. A full
        // turn therefore takes 720, 3600 and 600 calls.
        intervals[2] = (pathMeasures[2].getLength() * 0.5f) / 360f;
        intervals[1] = (pathMeasures[1].getLength() * 0.1f) / 360f;
        intervals[0] = (pathMeasures[0].getLength() * 0.6f) / 360f;

    }

    private void setupPaint() {
        drawPaint = new Paint();
        drawPaint.setColor(Color.BLACK);
        drawPaint.setStrokeWidth(Utility.convertToPixels(2, getContext()));
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (firstTime) {
            // Bitmap size in canvas pixels, captured once and used to centre the handle on its
            // point.
            bitmapScaledWidth = bitmap.getScaledWidth(canvas);
            bitmapScaledHeight = bitmap.getScaledHeight(canvas);
        }

        drawPaint.setAntiAlias(true);

        // The track is drawn first and the arc second, so the arc paints over it.
        for (int i = 0; i < 3; i++) {
            drawPaint.setColor(transparentPathColor);
            canvas.drawPath(transparentPaths[i], drawPaint);

            drawPaint.setColor(mainPathColor);
            canvas.drawPath(mainPaths[i], drawPaint);
        }

        drawPaint.setAntiAlias(false);
        // The filter tints the handle bitmap when it is drawn below.
        drawPaint.setColorFilter(filter);

        // Handle positions are built once: 12 points on the hours ring and 60 on each of the
        // others, evenly spaced from the top of each ring, where the arcs start. Touch handling
        // indexes these arrays, so it relies on this first draw having run.
        if (firstTime && mode == TimerMode.COUNTDOWN) {
            arrayOfPointArrays[2] = new CustomPoint[12];
            arrayOfPointArrays[1] = new CustomPoint[60];
            arrayOfPointArrays[0] = new CustomPoint[60];

            float[] chooserIntervals = new float[3];

            for (int i = 0; i < 3; i++) {

                // Spacing along the path between handles: a 12th of the hours ring and a 60th of
                // each other ring, that is 30° and 6° of arc.
                chooserIntervals[i] = pathMeasures[i].getLength() / arrayOfPointArrays[i].length;

                for (int j = 0; j < arrayOfPointArrays[i].length; j++) {

                    pathMeasures[i].getPosTan(currentSegments[i], circlePosition, null);

                    // The stored angle is what getIndexForAngle compares touches against.
                    int angle = getCurrentAngle(circlePosition[0], circlePosition[1]);

                    arrayOfPointArrays[i][j] =
                            new CustomPoint(circlePosition[0], circlePosition[1], angle, currentSegments[i]);

                    currentSegments[i] += chooserIntervals[i];

                    // Wraps past the top so currentSegments stays within the path length; after a
                    // full loop it ends back near zero.
                    if (currentSegments[i] >= pathMeasures[i].getLength()) {
                        currentSegments[i] = currentSegments[i] - pathMeasures[i].getLength();
                    }
                }
            }
        }

        if (mode == TimerMode.COUNTDOWN) {
            // While editing, each handle sits on its chosen point; otherwise it follows
            // currentSegments, which updateTime moves on every call.
            if (inEditMode) {
                for (int i = 0; i < 3; i++) {
                    canvas.drawBitmap(bitmap,
                            arrayOfPointArrays[i][currentPointIndices[i]].x - bitmapScaledWidth / 2,
                            arrayOfPointArrays[i][currentPointIndices[i]].y - bitmapScaledHeight / 2,
                            drawPaint);
                }
            } else {
                for (int i = 0; i < 3; i++) {

                    pathMeasures[i].getPosTan(currentSegments[i], circlePosition, null);

                    canvas.drawBitmap(bitmap,
                            circlePosition[0] - bitmapScaledWidth / 2,
                            circlePosition[1] - bitmapScaledHeight / 2,
                            drawPaint);
                }
            }
        }

        if (firstTime) {
            firstTime = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions are taken from the width spec, which makes the view square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == TimerMode.COUNTDOWN && inEditMode) {
            float myX = event.getX();
            float myY = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Top-left corners of each handle's square, using the same offsets onDraw uses
                    // to draw it.
                    float desiredX2 = arrayOfPointArrays[2][currentPointIndices[2]].x - bitmapScaledWidth / 2;
                    float desiredY2 = arrayOfPointArrays[2][currentPointIndices[2]].y - bitmapScaledHeight / 2;
                    float desiredX1 = arrayOfPointArrays[1][currentPointIndices[1]].x - bitmapScaledWidth / 2;
                    float desiredY1 = arrayOfPointArrays[1][currentPointIndices[1]].y - bitmapScaledHeight / 2;
                    float desiredX0 = arrayOfPointArrays[0][currentPointIndices[0]].x - bitmapScaledWidth / 2;
                    float desiredY0 = arrayOfPointArrays[0][currentPointIndices[0]].y - bitmapScaledHeight / 2;

                    // Hours is tested first, then minutes, then seconds, so where handles overlap
                    // only the first match is selected.
                    if ((myX >= desiredX2 && myX < desiredX2 + bitmapScaledWidth && myY >= desiredY2 && myY < desiredY2 + bitmapScaledHeight)) {
                        bitmapSelected[2] = true;
                    } else if ((myX >= desiredX1 && myX < desiredX1 + bitmapScaledWidth && myY >= desiredY1 && myY < desiredY1 + bitmapScaledHeight)) {
                        bitmapSelected[1] = true;
                    } else if ((myX >= desiredX0 && myX < desiredX0 + bitmapScaledWidth && myY >= desiredY0 && myY < desiredY0 + bitmapScaledHeight)) {
                        bitmapSelected[0] = true;
                    }

                    // Returning true claims the gesture, so move and up events keep arriving even
                    // when no handle was hit.
                    return true;
                case MotionEvent.ACTION_UP:

                    // Releasing drops every selection, so the next drag needs a fresh press on a
                    // handle.
                    bitmapSelected[2] = bitmapSelected[1] = bitmapSelected[0] = false;

                    return true;
                case MotionEvent.ACTION_MOVE:

                    // Degrees of arc per handle step: 6 for the 60-point rings and 30 for the
                    // 12-point hours ring.
                    int multiplier = 6;
                    boolean useBigInterval = false;

                    for (int i = 0; i < 3; i++) {

                        if (bitmapSelected[i]) {

                            if (i == 2) {
                                multiplier = 30;
                                useBigInterval = true;
                            }

                            int prevIndex = currentPointIndices[i];
                            // The touch angle around the centre picks a point index. Minutes and
                            // seconds share the seconds ring's table, which works because both
                            // have 60 points at the same angles.
                            currentPointIndices[i] = getIndexForAngle(getCurrentAngle(myX, myY), useBigInterval);

                            if (prevIndex != currentPointIndices[i]) {
                                mainPaths[i].rewind();
                                // Example: moving the minutes handle to index 15 gives a 90° arc,
                                // a quarter of the ring from the top.
                                sweepAngles[i] = currentPointIndices[i] * multiplier;
                                // Moves the countdown position to the chosen point, so drawing
                                // after edit mode ends starts from there.
                                currentSegments[i] = arrayOfPointArrays[i][currentPointIndices[i]].currentSegment;
                                mainPaths[i].addArc(bounds[i], startAngles[i], currentPointIndices[i] * multiplier);
                                // Reports the ring's new value to the fragment; parentFragment
                                // must be set before any drag, or this call throws a
                                // NullPointerException.
                                parentFragment.updateCurrentTime(i, currentPointIndices[i]);
                                invalidate();
                            }
                            // Only one ring moves per event.
                            break;
                        }
                    }

                    return true;
            }
        }

        return false;
    }

    /**
     * Returns the first point whose stored angle lies within range degrees of the touch angle.
     */
    private int getIndexForAngle(int currentAngle, boolean bigInterval) {

        CustomPoint[] pointArray;
        int range;

        if (bigInterval) {
            // ±16° around points 30° apart and ±4° around points 6° apart, so neighbouring windows
            // overlap and the lower index wins.
            range = 16;
            pointArray = arrayOfPointArrays[2];
        } else {
            range = 4;
            pointArray = arrayOfPointArrays[0];
        }

        for (int i = 0; i < pointArray.length; i++) {

            int pointAngle = pointArray[i].angle;

            if (currentAngle >= (pointAngle - range) && currentAngle <= (pointAngle + range)) {
                return i;
            }
        }

        // With no match, the point at the left of the ring is returned (9 × 30° or 45 × 6° past
        // the top). That is where atan2 jumps between +180 and −180.
        return (bigInterval) ? 9 : 45;
    }

    private int getCurrentAngle(float xPos, float yPos) {
        float dx = xPos - centerPoint.x;
        float dy = yPos - centerPoint.y;

        // Degrees from the centre, truncated toward zero, from −180 to 180; because y grows
        // downward, −90 is the top and 90 the bottom.
        return (int) Math.toDegrees(Math.atan2(dy, dx));
    }

    private void updateTime(int index) {

        // Degrees moved per call for each ring, the same fractions used to build intervals.
        float sweepAngle = 0f;

        switch (index) {
            case 0:
                sweepAngle = 0.6f;
                break;
            case 1:
                sweepAngle = 0.1f;
                break;
            case 2:
                sweepAngle = 0.5f;
                break;
        }

        // TIMER appends a small arc at the current start angle, so the ring fills clockwise one
        // step at a time.
        if (mode == TimerMode.TIMER) {

            mainPaths[index].addArc(bounds[index], startAngles[index], sweepAngle);

            startAngles[index] += sweepAngle;

            // Rounding to two decimals stops drift from repeated float additions, so the start
            // angle can equal 630 exactly (270 plus a full turn).
            startAngles[index] = Float.parseFloat(String.format(Locale.US, "%.2f", startAngles[index]));

            postInvalidate();

            // After a full turn the ring is cleared and the path position restarts at the top.
            if (startAngles[index] == 630f) {

                startAngles[index] = 270f;
                mainPaths[index].rewind();
                currentSegments[index] = 0f;
            }

            currentSegments[index] += intervals[index];
            if (currentSegments[index] >= pathMeasures[index].getLength())
                currentSegments[index] = (currentSegments[index]) - pathMeasures[index].getLength();

        } else {
            if (sweepAngles[index] == -1f) {

                // Seconds start counting on their first update, and minutes only once the hours
                // ring holds a value; the hours ring is activated only by a drag.
                if (index == 0 || (index == 1 && sweepAngles[2] != -1f)) {
                    sweepAngles[index] = 0f;
                }
            }

            if (sweepAngles[index] != -1f) {

                mainPaths[index].rewind();
                mainPaths[index].addArc(bounds[index], startAngles[index], sweepAngles[index]);

                // An emptied arc refills to a full turn: this call still draws the empty arc, and
                // the next call shows 360 minus one step.
                if (sweepAngles[index] == 0f) {
                    sweepAngles[index] = 360f;
                    currentSegments[index] = 0f;
                }

                sweepAngles[index] -= sweepAngle;

                // Rounding lets repeated subtraction land on exactly 0, so the refill check fires.
                // Example: a 30° seconds arc reaches 0 after 50 calls of 0.6.
                sweepAngles[index] = Float.parseFloat(String.format(Locale.US, "%.2f", sweepAngles[index]));

                postInvalidate();

                // The handle position steps back along the path by the same amount, wrapping from
                // the top to the end of the path.
                currentSegments[index] -= intervals[index];

                if (currentSegments[index] <= 0f) {
                    currentSegments[index] = pathMeasures[index].getLength() + currentSegments[index];
                }
            }
        }
    }

    public void updateHours() {
        updateTime(2);
    }

    public void updateMins() {
        updateTime(1);
    }

    public void updateSecs() {
        updateTime(0);
    }

    /**
     * Returns every ring to no arc, a start at the top and its handle at index 0; countdown rings
     * stay inactive until reactivated.
     */
    public void reset() {

        for (int i = 0; i < 3; i++) {
            mainPaths[i].rewind();
            startAngles[i] = 270;
            currentSegments[i] = 0f;
            currentPointIndices[i] = 0;
            sweepAngles[i] = -1;
        }

        postInvalidate();
    }

    public void setParentFragment(CountdownFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    public void setInEditMode(boolean status) {
        this.inEditMode = status;
    }

    public enum TimerMode {TIMER, COUNTDOWN}
}
