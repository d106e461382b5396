/*
 * Loads a bitmap from a URI off the main thread through the shared CropIwaBitmapManager and
 * reports the outcome back to that manager. doInBackground stores the bitmap in a field and
 * returns null on success or the failure as a Throwable. onPostExecute then passes the URI, bitmap
 * and Throwable to notifyListener on the main thread.
 */
package com.cyralin.meihu.widget.cropiwa.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Uses {@link CropIwaBitmapManager} to load a {@link Bitmap} in an async task
 * and reports the result back to the manager.
 */
class LoadImageTask extends AsyncTask<Void, Void, Throwable> {

	private Context context;
	private Uri uri;
	private int desiredWidth;
	private int desiredHeight;
	private Bitmap result;

	public LoadImageTask(Context context,
				Uri uri,
				int desiredWidth,
				int desiredHeight) {

		this.context = context;
		this.uri = uri;
		this.desiredWidth = desiredWidth;
		this.desiredHeight = desiredHeight;
	}

	@Override
	protected Throwable doInBackground(final Void... voids) {
		try {
			result = CropIwaBitmapManager.get().loadToMemory(context, uri, desiredWidth, desiredHeight);
			if (result == null) {
				// A null bitmap is reported as an error, so a null Throwable always comes with a
				// loaded bitmap.
				return new NullPointerException("Failed to load bitmap");
			}

		} catch (Exception e) {
			return e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(final Throwable throwable) {
		CropIwaBitmapManager.get().notifyListener(uri, result, throwable);
	}
}
