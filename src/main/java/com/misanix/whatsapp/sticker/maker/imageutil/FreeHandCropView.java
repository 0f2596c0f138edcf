/*
 * Image view that lets the user trace a free-hand outline by touch and draws it as a red 5 px
 * stroked path. While drawing is enabled, each touch event appends a point to the shared points
 * list, and onDraw rebuilds a path of quadratic segments from that list on every draw. The outline
 * closes when a new point lands near the first one. It also closes on finger lift with more than
 * 12 points, by appending the first point, and only that case notifies the CropListener. reset
 * clears the points and re-enables drawing for a new outline.
 */
package com.misanix.whatsapp.sticker.maker.imageutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import geometry.PointF;

import java.util.ArrayList;
import java.util.List;

public final class FreeHandCropView extends AppCompatImageView implements View.OnTouchListener {
    public int DIST = 2;
    public Paint paint;
    /**
     * Becomes true when the first point of the current outline is stored in mfirstpoint; until
     * then the next touch starts a new outline.
     */
    public boolean bfirstpoint;
    public CropListener cropListener;
    /**
     * While true, touches add points. It is cleared when the outline closes, after which touches
     * add nothing until reset.
     */
    public boolean flgPathDraw = true;
    public PointF mfirstpoint;
    /**
     * Written both in onTouch on finger lift and in onDraw for an unpaired trailing point, so it
     * holds whichever happened last.
     */
    public PointF mlastpoint;
    public List<PointF> points;
    public Context viewContext;

    public interface CropListener {
        void onCropped();
    }

    public FreeHandCropView(Context c) {
        super(c, null, 0);
        this.viewContext = c;
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The dash is 10 px drawn, 20 px gap.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 20.0f}, 0.0f));
        this.paint.setStrokeWidth(5.0f);
        this.paint.setColor(Color.RED);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        setOnTouchListener(this);
        this.points = new ArrayList<>();
        this.bfirstpoint = false;
    }

    /**
     * Constructor used for XML inflation. It sets up the same red 5 px stroke and empty point
     * list, but without the dash effect or the round joins and caps.
     */
    public FreeHandCropView(Context c, AttributeSet attrs) {
        super(c, attrs, 0);
        this.viewContext = c;
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(5.0f);
        this.paint.setColor(Color.RED);
        this.points = new ArrayList<>();
        this.bfirstpoint = false;
        setOnTouchListener(this);
    }

    public final Context getViewContext() {
        return this.viewContext;
    }

    public final void setViewContext(Context context) {
        this.viewContext = context;
    }

    public final boolean getFlgPathDraw() {
        return this.flgPathDraw;
    }

    public final void setFlgPathDraw(boolean flgPathDraw) {
        this.flgPathDraw = flgPathDraw;
    }

    public final boolean getBfirstpoint() {
        return this.bfirstpoint;
    }

    public final void setBfirstpoint(boolean bfirstpoint) {
        this.bfirstpoint = bfirstpoint;
    }

    public final int getDIST() {
        return this.DIST;
    }

    public final void setDIST(int dist) {
        this.DIST = dist;
    }

    public final PointF getMfirstpoint() {
        return this.mfirstpoint;
    }

    public final void setMfirstpoint(PointF pointF) {
        this.mfirstpoint = pointF;
    }

    public final PointF getMlastpoint() {
        return this.mlastpoint;
    }

    public final void setMlastpoint(PointF pointF) {
        this.mlastpoint = pointF;
    }

    /**
     * Returns the live list rather than a copy, so callers see later touches; reset swaps in a new
     * list, leaving earlier references with the old, cleared one.
     */
    public final List<PointF> getPoints() {
        return this.points;
    }

    /**
     * Both the Paint and the list are replaced, and both flags are restored, so the next touch
     * starts a fresh outline with the first point unset.
     */
    public final void reset() {
        this.points.clear();
        this.paint.setColor(Color.WHITE);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(5.0f);
        this.paint.setColor(Color.RED);
        this.points = new ArrayList<>();
        this.bfirstpoint = false;
        this.flgPathDraw = true;
        invalidate();
    }

    public final void setCropListener(CropListener cropListener) {
        this.cropListener = cropListener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rec = new Rect();
        canvas.getClipBounds(rec);
        invalidate();
        Path p = new Path();
        boolean bStartPoint = true;
        int i = 0;
        // Every second point is a control point of a quadratic segment
        while (i < this.points.size()) {
            PointF current = this.points.get(i);
            // The first point only moves the pen. After it, index i is the control point and i+1
            // the end of a quadratic segment. With five points, i runs 0, 2, 4: moveTo p0, quadTo
            // through p2 to p3, then lineTo p4, so p1 does not appear in the path.
            if (bStartPoint) {
                p.moveTo(current.x, current.y);
                bStartPoint = false;
            } else if (i < this.points.size() - 1) {
                PointF next = this.points.get(i + 1);
                p.quadTo(current.x, current.y, next.x, next.y);
            } else {
                this.mlastpoint = this.points.get(i);
                p.lineTo(current.x, current.y);
            }
            i += 2;
        }
        canvas.drawPath(p, this.paint);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        PointF point = new PointF();
        // Coordinates are truncated to whole pixels, so 12.7 becomes 12.0 before the point is
        // stored or compared.
        point.x = (float) ((int) event.getX());
        point.y = (float) ((int) event.getY());
        if (this.flgPathDraw) {
            if (this.bfirstpoint) {
                // A point near the first one closes the outline by appending the first point
                // itself and stopping drawing; otherwise the new point is added as is.
                if (isClosingPoint(this.mfirstpoint, point)) {
                    this.points.add(this.mfirstpoint);
                    this.flgPathDraw = false;
                } else {
                    this.points.add(point);
                }
            } else {
                this.points.add(point);
            }
            // The very first point of an outline is remembered so that every later point can be
            // tested against it.
            if (!this.bfirstpoint) {
                this.mfirstpoint = point;
                this.bfirstpoint = true;
            }
        }
        invalidate();
        // On lift with drawing still on and more than 12 points, the outline is closed by
        // appending the first point and the listener is told. A lift point near the first point
        // skips this branch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.mlastpoint = point;
            if (this.flgPathDraw && this.points.size() > 12) {
                if (!isClosingPoint(this.mfirstpoint, this.mlastpoint)) {
                    this.flgPathDraw = false;
                    if (this.points != null) {
                        this.points.add(this.mfirstpoint);
                    }
                    CropListener listener = this.cropListener;
                    if (listener != null) {
                        listener.onCropped();
                    }
                }
            }
        }
        // Consuming every event keeps the move and up events of the gesture coming to this
        // listener.
        return true;
    }

    // True when point1 lies within 3 px of point2 and at least 10 points were drawn
    public final boolean isClosingPoint(PointF point1, PointF point2) {
        float tolerance = 3;
        // Bounds are truncated to int and compared strictly. With point2 at (100, 50), point1.x
        // must be 98 to 102, so 97 and 103 fail. Called from onTouch before the new point is
        // added, the size test counts only the earlier points.
        int xmin = (int) (point2.x - tolerance);
        int xmax = (int) (point2.x + tolerance);
        int ymin = (int) (point2.y - tolerance);
        int ymax = (int) (point2.y + tolerance);
        float x = point1.x;
        return xmin < x && x < xmax && ymin < point1.y && point1.y < ymax && this.points.size() >= 10;
    }
}
