/*
 * Runs off the main thread: doInBackground clips the region to the bitmap, cuts and scales it, and
 * writes it through the manager's save. onPostExecute then receives either null or the failure.
 * Errors are returned rather than thrown, so they reach onCropFailed.
 */
package com.cyralin.meihu.widget.cropiwa.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.cyralin.meihu.widget.cropiwa.config.CropIwaSaveConfig;

/**
 * Cuts the framed region out of the loaded bitmap and saves it in the background, then reports
 * to the {@link CropIwaBitmapManager.CropListener} on the main thread.
 */
class CropImageTask extends AsyncTask<Void, Void, Throwable> {

	private Context context;
	private Bitmap bitmap;
	private RectF region;
	private CropIwaSaveConfig config;
	private CropIwaBitmapManager.CropListener listener;

	CropImageTask(Context context, Bitmap bitmap, RectF region,
				CropIwaSaveConfig config, CropIwaBitmapManager.CropListener listener) {
		this.context = context;
		this.bitmap = bitmap;
		this.region = region;
		this.config = config;
		this.listener = listener;
	}

	@Override
	protected Throwable doInBackground(Void... voids) {
		try {
			Rect rect = new Rect();
			// Each edge is rounded to the nearest pixel, so (-10.4, 5.6, 120.5, 80) becomes (-10,
			// 6, 121, 80). For a 100x100 bitmap, intersect then clips this to (0, 6, 100, 80), a
			// 100x74 crop, and it returns false when nothing overlaps.
			region.round(rect);
			if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
				return new IllegalArgumentException("Crop region outside the image");
			}
			Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
			// A configured size of 0 or less keeps the clipped region's size on that axis.
			int width = config.getWidth() > 0 ? config.getWidth() : rect.width();
			int height = config.getHeight() > 0 ? config.getHeight() : rect.height();
			Bitmap result = Bitmap.createScaledBitmap(cropped, width, height, true);
			CropIwaBitmapManager.get().save(context, result, config);
		} catch (Exception e) {
			return e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Throwable throwable) {
		// With no listener the file is still written, but the outcome is dropped.
		if (listener == null) {
			return;
		}
		if (throwable != null) {
			listener.onCropFailed(throwable);
		} else {
			listener.onCropped(config.getDstUri());
		}
	}
}
