/*
 * Keeps one Matrix that maps the bitmap onto the view. placeImage builds it from the crop bounds
 * whenever a bitmap or new bounds arrive, and the drag and pinch listeners change it. After every
 * change, applyMatrix raises the scale back to at least minScale and shifts the image so no edge
 * uncovers the frame. getBitmapRegion inverts the same matrix to turn the frame into bitmap
 * pixels. The static flexend flag is shared by all instances.
 */
package com.cyralin.meihu.widget.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.cyralin.meihu.widget.cropiwa.config.InitialPosition;

/**
 * Shows the image under the crop frame; the user drags it and pinches to zoom. The image always
 * covers the frame, so every crop is filled.
 */
public class CropIwaImageView extends ImageView implements OnNewBoundsListener {

	/**
	 * true once an image is placed and no gesture is moving it; the crop screen commits only then.
	 */
	public static boolean flexend;

	/**
	 * Pinch zoom stops at four times the covering scale, for example 3.2 when minScale is 0.8.
	 */
	private static final float MAX_ZOOM = 4f;

	private Matrix imageMatrix = new Matrix();
	private RectF cropBounds = new RectF();
	private RectF imageBounds = new RectF();
	private Bitmap bitmap;
	/**
	 * The scale at which the bitmap just covers the crop frame. placeImage sets it, and
	 * applyMatrix uses it as the lower bound.
	 */
	private float minScale;
	private InitialPosition initialPosition = InitialPosition.CENTER_CROP;

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public CropIwaImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX and distanceY are the previous point minus the new one, so moving by
				// their negation makes the image follow the finger.
				imageMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = currentScale();
				if (scale * factor > minScale * MAX_ZOOM) {
					// With minScale 0.8 the cap is 3.2. At scale 3.0, a factor of 1.2 would reach
					// 3.6, so the factor becomes 3.2 / 3.0 ≈ 1.067.
					factor = minScale * MAX_ZOOM / scale;
				}
				imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		// Before the first layout the crop bounds are empty, so placement waits until onNewBounds
		// supplies them.
		placeImage();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public void onNewBounds(RectF newBounds) {
		cropBounds.set(newBounds);
		// New bounds place the image again, which discards any pan or zoom the user made.
		placeImage();
	}

	/**
	 * The rectangle of the bitmap (in its own pixels) that lies under viewRect.
	 */
	public RectF getBitmapRegion(RectF viewRect) {
		Matrix inverse = new Matrix();
		imageMatrix.invert(inverse);
		RectF region = new RectF(viewRect);
		inverse.mapRect(region);
		return region;
	}

	private void placeImage() {
		if (bitmap == null || cropBounds.isEmpty()) {
			return;
		}
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		// A frame of 800x800 and a bitmap of 1600x1000 give max(0.5, 0.8) = 0.8, so the image
		// becomes 1280x800 and covers the frame both ways.
		float coverScale = Math.max(cropBounds.width() / bw, cropBounds.height() / bh);
		float scale;
		switch (initialPosition) {
			case CENTER_INSIDE:
				scale = Math.min(getWidth() / bw, getHeight() / bh);
				break;
			case FIT_X:
				scale = getWidth() / bw;
				break;
			default:
				scale = coverScale;
				break;
		}
		minScale = coverScale;
		// The other modes can only enlarge the image beyond the covering scale, never shrink it
		// below that scale.
		scale = Math.max(scale, coverScale);
		imageMatrix.reset();
		imageMatrix.postScale(scale, scale);
		imageMatrix.postTranslate(cropBounds.centerX() - bw * scale / 2, cropBounds.centerY() - bh * scale / 2);
		applyMatrix();
		flexend = true;
	}

	private float currentScale() {
		float[] values = new float[9];
		imageMatrix.getValues(values);
		// Reading only the x scale works because the matrix is only ever scaled uniformly and
		// translated.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Keeps the image at least as large as the frame and covering it, then shows the matrix.
	 */
	private void applyMatrix() {
		if (bitmap == null) {
			return;
		}
		float scale = currentScale();
		if (scale < minScale) {
			float factor = minScale / scale;
			imageMatrix.postScale(factor, factor, cropBounds.centerX(), cropBounds.centerY());
		}
		imageBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		imageMatrix.mapRect(imageBounds);
		float dx = 0;
		float dy = 0;
		// Once the scale is at least minScale the image is at least as wide as the frame, so at
		// most one side can show a gap and a single shift closes it. The same holds vertically.
		if (imageBounds.left > cropBounds.left) {
			dx = cropBounds.left - imageBounds.left;
		} else if (imageBounds.right < cropBounds.right) {
			dx = cropBounds.right - imageBounds.right;
		}
		if (imageBounds.top > cropBounds.top) {
			dy = cropBounds.top - imageBounds.top;
		} else if (imageBounds.bottom < cropBounds.bottom) {
			dy = cropBounds.bottom - imageBounds.bottom;
		}
		imageMatrix.postTranslate(dx, dy);
		setImageMatrix(imageMatrix);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				flexend = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				flexend = true;
				break;
		}
		scaleDetector.onTouchEvent(event);
		// Drag scrolling is skipped while a pinch is in progress so the two gestures never both
		// move the image.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Every event is claimed while a bitmap is set, so the rest of the gesture keeps arriving
		// here.
		return true;
	}
}
