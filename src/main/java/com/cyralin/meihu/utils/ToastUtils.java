/*
 * Toast helpers bound to the application context that AppUtil returns when this class loads, so
 * AppUtil.init must run before first use. The single variants reuse one strong static toast and
 * change only its text. The plain variants create a new toast each call, centered vertically.
 * Custom toasts inflate a fresh layout with icon and message into one shared Toast object.
 * showTimerToast re-shows a toast repeatedly until a given time has passed.
 */
package com.cyralin.meihu.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyralin.meihu.R;
import com.cyralin.novellibrary.utils.AppUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {
    /**
     * Read once when the class loads; whatever AppUtil returns at that moment is kept for the life
     * of the process.
     */
    private static Context context = AppUtil.getAppContext();
    private static Toast mToast;

    public static void showSingleToast(int res) {

        getSingleToast(res, Toast.LENGTH_SHORT).show();
    }

    public static void showSingleToast(String content) {
        getSingleToast(content, Toast.LENGTH_SHORT).show();
    }
    public static void showSingleLongToast(int res) {
        getSingleToast(res, Toast.LENGTH_LONG).show();
    }

    public static void showSingleLongToast(String content) {
        getSingleToast(content, Toast.LENGTH_LONG).show();
    }

    public static void showToast(int res) {
        getToast(res, Toast.LENGTH_SHORT).show();

    }

    public static void showToast(String content) {

        getToast(content, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(int res) {

        getToast(res, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(String content) {

        getToast(content, Toast.LENGTH_LONG).show();
    }

    public static Toast getSingleToast(int res, int duration) {
        String msg = context.getResources().getText(res).toString();
        return getSingleToast(msg, duration);
    }

    public static Toast getSingleToast(String content, int duration) {
        // Only the first call creates the toast; later calls replace the text, so the duration
        // from that first call is kept.
        if (mToast == null) {
            mToast = Toast.makeText(context, content, duration);
        } else {
            mToast.setText(content);
        }
        return mToast;
    }

    public static Toast getToast(int res, int duration) {
        String msg = context.getResources().getText(res).toString();
        return getToast(msg, duration);
    }

    public static Toast getToast(String content, int duration) {
        // A new toast each time, so rapid calls queue separate toasts.
        Toast toast = Toast.makeText(context, content, duration);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        return toast;
    }

    private static  Toast mCustomToast;
    public static void showLongCustomToast(Context context,int res, String msg) {
        getCustomToast(context,res,msg,Toast.LENGTH_LONG).show();
    }

    public static void showShortCustomToast(Context context,int res, String msg) {
        getCustomToast(context,res,msg,Toast.LENGTH_SHORT).show();
    }
    public static Toast getCustomToast(Context context,int res, String msg,int duration) {
        // The passed context is swapped for its application context before inflating and creating
        // the toast.
        context = context.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custome_toast_layout, null);


        LinearLayout rootView = (LinearLayout)view.findViewById(R.id.custom_toast_view);
        // Alpha 178 of 255 gives a background about 70 percent opaque.
        rootView.getBackground().setAlpha(178);

        TextView mTextView = (TextView) view.findViewById(R.id.toast_msg);
        mTextView.setText(msg);

        ImageView image = (ImageView) view.findViewById(R.id.share_icon);
        image.setImageResource(res);
        // The same Toast object is reused and its view replaced, so showing a new custom toast
        // swaps the content of any pending one.
        if(mCustomToast==null)mCustomToast = new Toast(context);
        mCustomToast.setGravity(Gravity.CENTER, 0, 0);
        mCustomToast.setDuration(duration);
        mCustomToast.setView(view);

        return mCustomToast;
    }





    /**
     * 自定义显示toast时间
     * @param cnt: 显示时间，单位ms
     */
    public static void showTimerToast(final Toast toast, int cnt) {
        final Timer timer = new Timer();
        // Calls show every millisecond from a timer thread, starting at once; the second timer
        // cancels the toast and the repeating timer after cnt ms, for example 3000 for three
        // seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 1);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }


}
