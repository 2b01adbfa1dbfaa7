/*
 * A freehand drawing surface over an optional background bitmap. Each touch-down starts a new Path
 * paired with a Paint in the current colour, moves extend that newest path, and up redraws. onDraw
 * paints the background at the origin, then the paths in order, then each comment EditText's
 * drawing cache at its X/Y. saveOnBitmap and exportAsBitmap reuse draw to render the same layers
 * into a bitmap. A colour change only affects strokes started afterwards, because each stroke
 * keeps its own Paint.
 */
package com.raldatia.airdrpt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

public class PaintView extends View {

    private static final String TAG = "PaintView";
    
    private Bitmap _backgroundImageBitmap;

    private Paint _mBitmapPaint = null;

    /**
     * Strokes are kept in drawing order, each with the Paint it started with.
     */
    ArrayList<PathAndPaint> _pathsAndPaintsArray = new ArrayList<PaintView.PathAndPaint>();
    /**
     * Comments are not removed by clearDrawing, so they survive a cleared drawing.
     */
    ArrayList<EditText> _commentsList = new ArrayList<EditText>();

    /**
     * The value goes straight to Paint.setColor, so it holds an ARGB colour value and defaults to
     * red.
     */
    private int _currentColorId = Color.RED;

    public PaintView(Context context) {
        super(context);
        _mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    public PaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    public void setCurrentColorId(int currentColorId) {
        this._currentColorId = currentColorId;
    }

    public int getCurrentColorId() {
        return this._currentColorId;
    }

    public void clearDrawing() {
        // The list is replaced rather than cleared, while the background and comments stay.
        this._pathsAndPaintsArray = new ArrayList<PaintView.PathAndPaint>();
        invalidate();
    }

    public void addComment(EditText commentEditText) {
        _commentsList.add(commentEditText);
        invalidate();
    }

    public void setBackgroundImage(Bitmap backgroundImageBitmap) {
        _backgroundImageBitmap = backgroundImageBitmap;
        invalidate();
    }

    public void saveOnBitmap(Bitmap originalPhotoBitmap) {

        // This draws every layer directly into the given bitmap and changes its pixels.
        Canvas canvas = new Canvas(originalPhotoBitmap);
        draw(canvas);
    }

    public Bitmap exportAsBitmap() {

        // Width and height stay 0 without a background, and Bitmap.createBitmap rejects a 0 size
        // with IllegalArgumentException, so a background must be set first.
        int w = 0, h = 0;

        if (_backgroundImageBitmap != null) {
            w = _backgroundImageBitmap.getWidth();
            h = _backgroundImageBitmap.getHeight();
        }

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;

        // The bitmap is sized to the background, not the view, and the strokes line up because
        // onDraw draws the background unscaled at (0,0) in the same coordinates.
        Bitmap exportBitmap = Bitmap.createBitmap(w, h, conf);
        Canvas canvas = new Canvas(exportBitmap);
        draw(canvas);

        return exportBitmap;
    }

    private Paint getPaintObject() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(6);
        paint.setColor(_currentColorId);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);

        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (_backgroundImageBitmap != null) {

            // The background is drawn unscaled, so a bitmap larger than the view is cropped on
            // screen but kept whole in exportAsBitmap.
            canvas.drawBitmap(_backgroundImageBitmap, 0, 0, _mBitmapPaint);

        } else {
            Log.d(TAG, "NO BG IMG");
        }

        if (_pathsAndPaintsArray != null && _pathsAndPaintsArray.size() > 0) {
            for (PathAndPaint singlePathAndPaint : _pathsAndPaintsArray) {
                canvas.drawPath(singlePathAndPaint.getPath(), singlePathAndPaint.getPaint());
            }
        }


        if (_commentsList != null && _commentsList.size() > 0) {
            for (EditText singleComment : _commentsList) {
                // Each comment is drawn from its EditText's cached drawing at that view's own X/Y,
                // with the offsets read from its parent.
                Bitmap commentBitmap = singleComment.getDrawingCache();
                canvas.drawBitmap(commentBitmap, singleComment.getX(), singleComment.getY(), this.getPaintObject());
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Every gesture gets its own path and a Paint snapshot, so the ACTION_MOVE branch
                // always has a newest entry to extend.
                Path path = new Path();
                path.moveTo(eventX, eventY);
                this._pathsAndPaintsArray.add(new PathAndPaint(path, getPaintObject()));
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move adds a straight segment to the newest path, so many move events
                // approximate the finger's trace.
                this._pathsAndPaintsArray.get(this._pathsAndPaintsArray.size() - 1).getPath().lineTo(eventX, eventY);
                // falls through to redraw

            case MotionEvent.ACTION_UP:
                invalidate();
                return true;
        }
        // Other actions, such as ACTION_CANCEL, return false and are left unhandled.
        return false;

    }

    /**
     * Pairs a stroke with the Paint fixed when it began, so later colour changes do not repaint
     * old strokes.
     */
    private class PathAndPaint {
        private Path path;
        private Paint paint;

        public Path getPath() {
            return path;
        }

        public Paint getPaint() {
            return paint;
        }

        public PathAndPaint(Path mPath, Paint mPaint) {
            this.path = mPath;
            this.paint = mPaint;
        }
    }
}
