/*
 * A custom View that clips a photo to the shape of a mask bitmap and lets the user drag and
 * pinch-zoom the photo inside that shape. Each draw pass builds an offscreen ARGB bitmap the size
 * of the mask, paints the photo into it, then paints the mask over it with DST_IN, and copies the
 * result onto the view's canvas. Touch moves set the x/y offset and a ScaleGestureDetector changes
 * scale; both call invalidate to trigger a redraw. Both setmask and setimage must be called before
 * the view is first drawn, because draw reads both bitmaps without checking them.
 */
package com.dev.infotech.collage_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class RoundMask extends View {
    private Bitmap mask;
    private Bitmap original;
    private Uri imguri;
    private Path path = new Path();
    /**
     * While true, the next draw replaces original with its fitted copy and centres it. After that,
     * each draw fits a fresh copy and applies the offset and scale.
     */
    private boolean firsttimethru = true;


    private int centreX;
    private int centreY;

    private int x = 0;
    private int y = 0;
    private int xcor;
    private int ycor;
    /**
     * Zoom factor applied in draw, held between 1 and 4 by onScale.
     */
    private float scale = 1.0f;
    /**
     * Clip bounds from the last draw, which onTouchEvent uses to turn a touch point into an image
     * offset.
     */
    private Rect rect;
    private Context context;
    private ScaleGestureDetector scaleGestureDetector;

    public RoundMask(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RoundMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RoundMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public RoundMask(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    private int width = 0;
    private int height = 0;

    /**
     * Fits the bitmap inside the requested box with one uniform scale, min(reqW/w, reqH/h). For
     * example, 400x200 into 300x300 uses 0.75 and gives a 300x150 bitmap. The height argument
     * comes before the width.
     */
    public static Bitmap scaleBitmapAndKeepRation(Bitmap TargetBmp, int reqHeightInPixels, int reqWidthInPixels) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, TargetBmp.getWidth(), TargetBmp.getHeight()), new RectF(0, 0, reqWidthInPixels, reqHeightInPixels), Matrix.ScaleToFit.CENTER);
        Bitmap scaledBitmap = Bitmap.createBitmap(TargetBmp, 0, 0, TargetBmp.getWidth(), TargetBmp.getHeight(), m, true);
        return scaledBitmap;
    }

    public void init() {
        setFocusable(true);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom builds up by multiplying. For example, 3.5 * 1.2 = 4.2, which is clamped to
                // 4.0, and any value at or below 1 resets to 1.
                scale = scale * detector.getScaleFactor();
                if (scale <= 1.0f) {
                    scale = 1.0f;
                } else if (scale > 4.0f) {
                    scale = 4.0f;
                }
                Log.e("scale...", "..scale..." + scale);
                invalidate();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });
    }

    public void setimage(Bitmap bitmap) {
        original = bitmap;
        invalidate();
    }

    public void setimageUri(Uri filepath) {
        imguri = filepath;
        invalidate();
    }

    public Uri getImguri() {
        return imguri;
    }

    /**
     * Zero offsets send draw down its centred path, and scale goes back to 1.
     */
    public void setcenterimage() {
        x = 0;
        y = 0;
        scale = 1.0f;
        invalidate();
    }

    public Bitmap getimage() {
        return original;
    }


    public void setmask(Bitmap bitmap) {
        mask = bitmap;
        invalidate();
    }


    @Override
    public void draw(Canvas canvas) {
        if (firsttimethru) {
            firsttimethru = false;
            Bitmap bmOverlay = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // This overwrites original with the fitted copy, so later passes fit an image that is
            // already fitted.
            original = scaleBitmapAndKeepRation(original, bmOverlay.getHeight(), bmOverlay.getWidth());
            Canvas tempCanvas = new Canvas(bmOverlay);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            // DST_IN keeps the image only where the mask is opaque
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // Centres the fitted image in the mask. A 300x300 mask with a 300x150 image gives
            // centreX 0 and centreY 75.
            centreX = (bmOverlay.getWidth() - original.getWidth()) / 2;
            centreY = (bmOverlay.getHeight() - original.getHeight()) / 2;

            tempCanvas.drawBitmap(original, centreX, centreY, null);
            // DST_IN keeps the photo pixels only where the mask is opaque.
            tempCanvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);
            canvas.drawBitmap(bmOverlay, 0, 0, new Paint());
        } else {
            Bitmap bmOverlay = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Bitmap scaledOriginal = scaleBitmapAndKeepRation(original, bmOverlay.getHeight(), bmOverlay.getWidth());

            Canvas tempCanvas = new Canvas(bmOverlay);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            centreX = (bmOverlay.getWidth() - scaledOriginal.getWidth()) / 2;
            centreY = (bmOverlay.getHeight() - scaledOriginal.getHeight()) / 2;
            Matrix matrix = new Matrix();

            // Both offsets at exactly 0 mean there has been no drag since the last reset, so the
            // image stays centred.
            if (x == 0 && y == 0) {
                matrix.postTranslate(centreX, centreY);
            } else {
                // At scale 1 a landscape image fills the mask width, so only y moves it. A
                // portrait image fills the height, so only x moves it.
                if (scale == 1.0f && original.getWidth() > original.getHeight()) {
                    matrix.postTranslate(centreX, y);

                } else if (scale == 1.0f && original.getWidth() < original.getHeight()) {
                    matrix.postTranslate(x, centreY);
                } else if (scale == 1.0f && original.getWidth() == original.getHeight()) {
                    matrix.postTranslate(x, y);
                } else {
                    matrix.postTranslate(x, y);
                }
            }
            // preScale applies the zoom before the translation, so the image grows from its
            // top-left corner and then moves to the offset.
            matrix.preScale(scale, scale);
            tempCanvas.drawBitmap(scaledOriginal, matrix, null);

            tempCanvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);
            canvas.drawBitmap(bmOverlay, 0, 0, new Paint());
        }
        // Saved here so that later touch events can use the canvas clip.
        rect = canvas.getClipBounds();
        super.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Every event goes to the detector first, and panning is skipped during a pinch so two
        // fingers don't also drag the image.
        scaleGestureDetector.onTouchEvent(event);
        if (!scaleGestureDetector.isInProgress()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float xDown = event.getRawX();
                    float yDown = event.getRawY();
                    xcor = (int) (getX() - xDown);
                    ycor = (int) (getY() - yDown);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The offset is measured from the clip centre. With a clip of 0,0,300,300 and
                    // a touch at (200,100), x is 50 and y is -50.
                    x = (int) (event.getX() + (rect.left - (rect.width() / 2)));
                    y = (int) (event.getY() + (rect.top - (rect.height() / 2)));
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    System.out.println(".................." + x + "......" + y);
                    break;
                default:
            }
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }


    /**
     * Resizes the mask, without filtering, to the new size and applies that size to the layout
     * params. The view must already have layout params.
     */
    public void setlayout(int layoutwidth, int layoutheight) {
        mask = Bitmap.createScaledBitmap(mask, layoutwidth, layoutheight, false);
        getLayoutParams().width = layoutwidth;
        getLayoutParams().height = layoutheight;
        invalidate();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When both stored sizes are nonzero, they are passed to super.onMeasure as raw measure
        // specs in place of the parent's specs.
        if (width != 0 && height != 0) {
            super.onMeasure(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        invalidate();
    }
}
