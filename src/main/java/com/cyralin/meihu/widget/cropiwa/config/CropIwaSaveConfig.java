package com.cyralin.meihu.widget.cropiwa.config;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Where and how the cropped region is saved: destination Uri, output size and format.
 * The format follows the destination name: ".png" saves PNG, anything else JPEG.
 */
public class CropIwaSaveConfig {

	private Bitmap.CompressFormat compressFormat;
	private int quality;
	private int width;
	private int height;
	private Uri dstUri;

	public CropIwaSaveConfig(Uri dstPath) {
		this.dstUri = dstPath;
		String path = dstPath.toString().toLowerCase();
		this.compressFormat = path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		this.quality = 90;
	}

	public Bitmap.CompressFormat getCompressFormat() {
		return compressFormat;
	}

	public int getQuality() {
		return quality;
	}

	/**
	 * 0 keeps the cropped region's own width.
	 */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Uri getDstUri() {
		return dstUri;
	}

	/**
	 * build() hands out the builder's own config, so a size set after build still applies.
	 */
	public static class Builder {

		private CropIwaSaveConfig saveConfig;

		public Builder(Uri dstPath) {
			saveConfig = new CropIwaSaveConfig(dstPath);
		}

		public Builder setSize(int width, int height) {
			saveConfig.width = width;
			saveConfig.height = height;
			return this;
		}

		public CropIwaSaveConfig build() {
			return saveConfig;
		}
	}
}
