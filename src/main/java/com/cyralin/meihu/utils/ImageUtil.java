/*
 * Provides image helpers: a cache directory that falls back to internal storage and is created on
 * demand, a blocking HTTP download decoded to a Bitmap, and a blur. The blur downscales first and
 * runs RenderScript's blur, switching to a pure-Java two-pass box blur if any step throws. The
 * crop path is computed when the class loads, which also creates its temp directory.
 */
package com.cyralin.meihu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.cyralin.novellibrary.utils.AppUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：临时目录、网络图片、模糊
 */
public class ImageUtil {

    /**
     * 是否已打开相机/相册
     */
    public static boolean isOpen;

    /**
     * 头像裁剪结果的保存路径
     */
    public static String outPutImagePath = new File(getExternalCacheDir(AppUtil.getContext(), "temp"), "crop.png").getPath();

    /**
     * 外部缓存下的目录（没有外部存储时用内部缓存），不存在时创建
     */
    public static String getExternalCacheDir(Context context, String dir) {
        File parent = context.getExternalCacheDir();
        if (parent == null) {
            parent = context.getCacheDir();
        }
        File file = new File(parent, dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * 下载网络图片（阻塞，不要在主线程调用），失败返回null
     */
    public static Bitmap getBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 s each to connect and to read; a timeout throws and ends in the null
            // return.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, so a reachable URL can
                // still give null.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * RenderScript 模糊：先按 scale 缩小，radius 最大25；RenderScript 不可用时用 fastBlur
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius, float scale) {
        if (bitmap == null) {
            return null;
        }
        RenderScript rs = null;
        try {
            // The scaled size is rounded and kept at least 1 px; a 1080x1920 bitmap at scale 0.25
            // becomes 270x480.
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap input = Bitmap.createScaledBitmap(bitmap, width, height, false);
            Bitmap output = Bitmap.createBitmap(input);
            rs = RenderScript.create(context);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation in = Allocation.createFromBitmap(rs, input);
            Allocation out = Allocation.createFromBitmap(rs, output);
            // RenderScript's blur accepts radii only up to 25, so the radius is clamped to 1..25:
            // 40 becomes 25 and 0 becomes 1.
            blur.setRadius(Math.max(1, Math.min(25, radius)));
            blur.setInput(in);
            blur.forEach(out);
            out.copyTo(output);
            return output;
        } catch (Throwable e) {
            // Any failure, including RenderScript being unavailable, reruns the whole job in Java
            // from the original bitmap with the unclamped radius.
            return fastBlur(bitmap, radius, scale);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
    }

    /**
     * 纯Java的栈模糊：先按 scale 缩小
     */
    public static Bitmap fastBlur(Bitmap source, int radius, float scale) {
        if (source == null) {
            return null;
        }
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy is a mutable ARGB_8888 bitmap, so setPixels can write into it.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        // 水平、垂直各做一次盒式模糊
        boxBlur(pix, width, height, radius, true);
        // The vertical pass reads the horizontal pass's output from pix, so together they average
        // a square of up to (2r+1) by (2r+1) pixels.
        boxBlur(pix, width, height, radius, false);
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Replaces each pixel along every row or column with the plain per-channel average of its
     * neighbours within radius. Channels are copied out first, so the averages use the line's
     * original values. Near the edges the window is cut off and n shrinks: with radius 2 at i = 0
     * it averages indices 0..2, so n = 3.
     */
    private static void boxBlur(int[] pix, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] a = new int[length];
        int[] r = new int[length];
        int[] g = new int[length];
        int[] b = new int[length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int p = pix[horizontal ? line * width + i : i * width + line];
                a[i] = p >>> 24;
                r[i] = (p >> 16) & 0xff;
                g[i] = (p >> 8) & 0xff;
                b[i] = p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int sa = 0, sr = 0, sg = 0, sb = 0;
                for (int k = from; k <= to; k++) {
                    sa += a[k];
                    sr += r[k];
                    sg += g[k];
                    sb += b[k];
                }
                int n = to - from + 1;
                pix[horizontal ? line * width + i : i * width + line] =
                        ((sa / n) << 24) | ((sr / n) << 16) | ((sg / n) << 8) | (sb / n);
            }
        }
    }
}
