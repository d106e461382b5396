/*
 * Static helpers that load an image into an ImageView with Glide, varying the placeholder,
 * cropping and caching. Each call binds its request to the given context.
 */
package com.cyralin.novellibrary.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    public static void with(Context context, ImageView imageView, String url, int placeholder) {
        // The same placeholder shows while loading and on failure.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void with(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void withCenterCropForSource(Context context, ImageView imageView, String url, int placeholder) {
        // Passes a null listener.
        withCenterCropForSource(context, imageView, url, placeholder, null);
    }

    /**
     * 居中裁剪，缓存原图
     */
    public static void withCenterCropForSource(Context context, ImageView imageView, String url, int placeholder,
                                               RequestListener<String, GlideDrawable> listener) {
        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so later loads at other
        // sizes reuse it instead of fetching it again.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(listener).into(imageView);
    }

    /**
     * 不使用缓存加载（本地文件会被改写）
     */
    public static void withFileNoCache(Context context, ImageView imageView, String path) {
        // Skipping both the memory and disk caches makes each load read the file anew, so a
        // rewritten file at the same path shows its new content.
        Glide.with(context).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    public static void withFileNoCache(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }
}
