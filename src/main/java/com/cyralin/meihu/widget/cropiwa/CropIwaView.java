/*
 * Stacks a full-size CropIwaImageView under a shaded overlay and a centred square frame.
 * onSizeChanged derives the frame and hands it to the image view. setImageUri loads a bitmap
 * through the shared CropIwaBitmapManager and gives it to the image view. crop maps the frame back
 * into bitmap pixels and asks the manager to save that region. Results reach the caller only
 * through the two listeners, and nothing is reported when a listener is unset.
 */
package com.cyralin.meihu.widget.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.cyralin.meihu.widget.cropiwa.config.CropIwaSaveConfig;
import com.cyralin.meihu.widget.cropiwa.image.CropIwaBitmapManager;

/**
 * Shows an image under a square crop frame and saves the framed part as the
 * {@link CropIwaSaveConfig} says.
 */
public class CropIwaView extends FrameLayout {

	/**
	 * Part of the shorter side the square frame takes.
	 */
	private static final float FRAME_SIZE = 0.8f;

	private CropIwaImageView imageView;
	private RectF cropRect = new RectF();
	private Paint overlayPaint;
	private Paint framePaint;
	/**
	 * Kept so the load listener for the current image can be unregistered when another URI is set
	 * or the view detaches.
	 */
	private Uri imageUri;

	private CropSaveCompleteListener cropSaveCompleteListener;
	private ErrorListener errorListener;

	public CropIwaView(Context context) {
		super(context);
		init();
	}

	public CropIwaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CropIwaView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		imageView = new CropIwaImageView(getContext());
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		overlayPaint = new Paint();
		overlayPaint.setColor(0x99000000);
		framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setImageUri(Uri uri) {
		// Cleared until the new bitmap is placed, because placeImage sets it again.
		CropIwaImageView.flexend = false;
		if (imageUri != null) {
			// Drops the listener registered for the previous URI before the next load begins.
			CropIwaBitmapManager.get().unregisterLoadListenerFor(imageUri);
		}
		imageUri = uri;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The screen's pixel width and height are passed as the load size.
		CropIwaBitmapManager.get().load(getContext(), uri, metrics.widthPixels, metrics.heightPixels,
				new CropIwaBitmapManager.BitmapLoadListener() {
					@Override
					public void onBitmapLoaded(Uri loadedUri, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadFailed(Throwable e) {
						if (errorListener != null) {
							errorListener.onError(e);
						}
					}
				});
	}

	/**
	 * Saves the framed region; the listeners hear of the result on the main thread.
	 */
	public void crop(CropIwaSaveConfig saveConfig) {
		Bitmap bitmap = imageView.getBitmap();
		if (bitmap == null) {
			if (errorListener != null) {
				errorListener.onError(new IllegalStateException("No image loaded"));
			}
			return;
		}
		// The region comes from the image matrix at the moment of the call, so it reflects the
		// user's current pan and zoom.
		CropIwaBitmapManager.get().crop(getContext(), bitmap, imageView.getBitmapRegion(cropRect), saveConfig,
				new CropIwaBitmapManager.CropListener() {
					@Override
					public void onCropped(Uri dstUri) {
						if (cropSaveCompleteListener != null) {
							cropSaveCompleteListener.onCroppedRegionSaved(dstUri);
						}
					}

					@Override
					public void onCropFailed(Throwable e) {
						if (errorListener != null) {
							errorListener.onError(e);
						}
					}
				});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float side = Math.min(w, h) * FRAME_SIZE;
		// For 1080x1920 the side is 864 and the frame spans 108,528 to 972,1392. The image view is
		// then placed again for that frame.
		cropRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		imageView.onNewBounds(cropRect);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the shading and the frame lie over the image.
		super.dispatchDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// The top and bottom bands span the full width, and the side bands only the frame's
		// height. Together the four rectangles shade everything outside the frame without
		// overlapping.
		canvas.drawRect(0, 0, w, cropRect.top, overlayPaint);
		canvas.drawRect(0, cropRect.bottom, w, h, overlayPaint);
		canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, overlayPaint);
		canvas.drawRect(cropRect.right, cropRect.top, w, cropRect.bottom, overlayPaint);
		// The white stroke is centred on cropRect's edge.
		canvas.drawRect(cropRect, framePaint);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only a URI that was actually set has a listener to remove.
		if (imageUri != null) {
			CropIwaBitmapManager.get().unregisterLoadListenerFor(imageUri);
		}
	}

	public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
		cropSaveCompleteListener = listener;
	}

	public void setErrorListener(ErrorListener listener) {
		errorListener = listener;
	}

	public interface CropSaveCompleteListener {
		void onCroppedRegionSaved(Uri bitmapUri);
	}

	public interface ErrorListener {
		void onError(Throwable e);
	}
}
