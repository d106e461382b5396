/*
 * Keeps one process-wide instance that loads and saves images for the crop view. load records a
 * listener per Uri and starts LoadImageTask, and notifyListener hands the result to that listener
 * and forgets it. crop starts CropImageTask, which writes through save. Reading and writing both
 * open file Uris directly and other Uris through the content resolver.
 */
package com.cyralin.meihu.widget.cropiwa.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;

import com.cyralin.meihu.widget.cropiwa.config.CropIwaSaveConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images for the crop view in the background ({@link LoadImageTask}) and saves cropped
 * regions ({@link CropImageTask}). Results come back on the main thread.
 */
public class CropIwaBitmapManager {

	private static final CropIwaBitmapManager INSTANCE = new CropIwaBitmapManager();

	public static CropIwaBitmapManager get() {
		return INSTANCE;
	}

	/**
	 * Holds one listener per Uri. Loading the same Uri again replaces the earlier listener, so
	 * only the latest caller hears back, and unregistering before the result arrives drops it.
	 */
	private final Map<Uri, BitmapLoadListener> loadListeners = new HashMap<>();

	private CropIwaBitmapManager() {
	}

	/**
	 * Decodes the image at uri no smaller than width x height (where it is that large) and hands it to listener.
	 */
	public void load(Context context, Uri uri, int width, int height, BitmapLoadListener listener) {
		loadListeners.put(uri, listener);
		new LoadImageTask(context.getApplicationContext(), uri, width, height).execute();
	}

	public void unregisterLoadListenerFor(Uri uri) {
		loadListeners.remove(uri);
	}

	public Bitmap loadToMemory(Context context, Uri uri, int width, int height) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image dimensions into options. That pass consumes the
		// stream, so it is reopened for the real decode.
		options.inJustDecodeBounds = true;
		InputStream in = openInput(context, uri);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sampleSize = 1;
		// sampleSize doubles while the image, divided by the next power of two, still covers both
		// targets. For 4000x3000 with a 1000x700 target it becomes 2, then 4 (1000x750), and stops
		// before 8 (500x375). A width or height of 0 or less decodes at full size.
		while (width > 0 && height > 0
				&& options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		in = openInput(context, uri);
		try {
			// BitmapFactory returns null when the data cannot be decoded, and that null is passed
			// on to the caller.
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	public void notifyListener(Uri uri, Bitmap bitmap, Throwable throwable) {
		// Removing the entry means each listener is called at most once.
		BitmapLoadListener listener = loadListeners.remove(uri);
		if (listener == null) {
			return;
		}
		if (throwable != null) {
			listener.onLoadFailed(throwable);
		} else {
			listener.onBitmapLoaded(uri, bitmap);
		}
	}

	/**
	 * Cuts region (in bitmap pixels) out of bitmap, scales it to the config's size and writes it
	 * to the config's Uri.
	 */
	public void crop(Context context, Bitmap bitmap, RectF region, CropIwaSaveConfig config, CropListener listener) {
		new CropImageTask(context.getApplicationContext(), bitmap, region, config, listener).execute();
	}

	void save(Context context, Bitmap bitmap, CropIwaSaveConfig config) throws IOException {
		Uri uri = config.getDstUri();
		OutputStream out;
		// File Uris are written directly, creating any missing parent folders. Other schemes go
		// through the content resolver, whose openOutputStream may return null; that case is
		// reported as an IOException.
		if ("file".equals(uri.getScheme())) {
			File file = new File(uri.getPath());
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
		} else {
			out = context.getContentResolver().openOutputStream(uri);
		}
		if (out == null) {
			throw new IOException("Can not write to " + uri);
		}
		// Closing in finally releases the stream even if compress throws.
		try {
			bitmap.compress(config.getCompressFormat(), config.getQuality(), out);
			out.flush();
		} finally {
			out.close();
		}
	}

	private static InputStream openInput(Context context, Uri uri) throws IOException {
		InputStream in = "file".equals(uri.getScheme())
				? new FileInputStream(uri.getPath())
				: context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("Can not read " + uri);
		}
		return in;
	}

	public interface BitmapLoadListener {
		void onBitmapLoaded(Uri imageUri, Bitmap bitmap);

		void onLoadFailed(Throwable e);
	}

	public interface CropListener {
		void onCropped(Uri dstUri);

		void onCropFailed(Throwable e);
	}
}
