/*
 * Builds a bottom-anchored picker with year, month and day wheels for choosing a date no later
 * than today. buildDialog fills the year wheel with the current year and the hundred before it and
 * the month wheel with twelve entries, then fills the day wheel through getDayData, which asks
 * getDay for the length of the chosen month. Changing the month or year wheel rebuilds the day
 * list. On confirm the wheel values lose their suffixes, are parsed, checked against the current
 * time and sent to ChooseDateListener.responseDate as yyyy-MM-dd.
 */
package com.cyralin.meihu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.meihu.wheel.ChooseDateListener;
import com.cyralin.meihu.wheel.OnWheelChangedListener;
import com.cyralin.meihu.wheel.StrericWheelAdapter;
import com.cyralin.meihu.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期的dialog
 */

public class SelectDateDialog extends Dialog {

    public SelectDateDialog(@NonNull Context context) {
        super(context);
    }

    public SelectDateDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected SelectDateDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {

        private Context mContext;
        private ChooseDateListener listener;

        public void setListener(ChooseDateListener listener) {
            this.listener = listener;
        }

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Each call creates a new dialog and new wheels; the Builder keeps only the context and
         * listener.
         */
        public SelectDateDialog buildDialog() {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            SelectDateDialog dialog = new SelectDateDialog(mContext, R.style.WeslyDialog);
            View view = inflater.inflate(R.layout.select_date_view, null);
            //将自定义的布局文件添加到Dialog
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT));
            dialog.setContentView(view);
            //获取Dialog的窗体
            Window window = dialog.getWindow();
            //设置Dialog从窗体底部弹出
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimBottom);
            // Clearing the decor padding together with the MATCH_PARENT width lets the sheet span
            // the whole screen width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            //获得窗体的属性
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //将属性设置给窗体
            window.setAttributes(lp);
            TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
            TextView btn_sure = (TextView) view.findViewById(R.id.btn_sure);
            final WheelView wheel_month = (WheelView) view.findViewById(R.id.wheel_month);
            final WheelView wheel_day = (WheelView) view.findViewById(R.id.wheel_day);
            final WheelView wheel_year = (WheelView) view.findViewById(R.id.wheel_year);
            wheel_month.setVisibleItems(5);
            wheel_day.setVisibleItems(5);
            wheel_year.setVisibleItems(5);
            //设置WheelView的显示样式
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() / 3,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the year wheel gets a fixed width of a third of the screen.
            wheel_year.setLayoutParams(params);
            //设置初始时间
            Calendar calendar = Calendar.getInstance();
            int curYear = calendar.get(Calendar.YEAR);
            int curMonth = calendar.get(Calendar.MONTH) + 1;
            int curDay = calendar.get(Calendar.DAY_OF_MONTH);
            // 101 entries from curYear - 100 to curYear; index i - beginYear puts beginYear at 0
            // and curYear at 100.
            int beginYear = curYear - 100;
            int endYear = curYear;
            String[] year = new String[endYear - beginYear + 1];
            for (int i = beginYear; i <= endYear; i++) {
                year[i - beginYear] = i + "年";
            }
            wheel_year.setAdapter(new StrericWheelAdapter(year));
            //取消
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str_month, str_day, str_year;
                    String date = null;
                    try {
                        str_month = wheel_month.getCurrentItemValue().replaceAll("月", "").trim();
                        str_day = wheel_day.getCurrentItemValue().replaceAll("日", "");
                        str_year = wheel_year.getCurrentItemValue().replaceAll("年", "");
                        SimpleDateFormat sImpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // Unpadded parts such as a month of "3" still parse, and format below pads
                        // them back, giving "03".
                        Date currentTime_2 = sImpleDateFormat.parse(str_year + "-" + str_month + "-" + str_day);
                        // 所选日期晚于当前时间
                        if (currentTime_2.after(new Date())) {
                            ToastUtils.showToast("不可以选择未来的时间哦！");
                        } else {
                            date = sImpleDateFormat.format(currentTime_2);
                            if (listener != null)
                                listener.responseDate(date);
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //初始化月数据
            String[] month = new String[12];
            // 初始化月
            for (int i = 0; i < month.length; i++) {
                month[i] = (i + 1) + "月";
            }
            wheel_month.setAdapter(new StrericWheelAdapter(month));
            wheel_month.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // The day count depends on both wheels, so the year is re-read when the month
                    // changes.
                    String yearAdd = wheel_year.getCurrentItemValue().replaceAll("年", "");
                    int yearNum = Integer.parseInt(yearAdd);
                    getDayData(yearNum, wheel_month, wheel_day);
                }
            });
            wheel_year.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    int selectedYear = newValue == 0 ? curYear : curYear + 1;
                    // The year comes from the wheel's current value, not from newValue, before the
                    // day list is rebuilt.
                    String monthAdd = wheel_year.getCurrentItemValue().replaceAll("年", "");
                    int yearNum = Integer.parseInt(monthAdd);
                    getDayData(yearNum, wheel_month, wheel_day);
                }
            });
            // Fills the day wheel using whatever month the month wheel shows before it is set to
            // the current month below.
            getDayData(curYear, wheel_month, wheel_day);

            wheel_year.resetTextSise(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            wheel_month.resetTextSise(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            wheel_day.resetTextSise(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());

            wheel_year.setLineColor(0x55999999);
            wheel_month.setLineColor(0x55999999);
            wheel_day.setLineColor(0x55999999);
            // 设置当前的时间
            wheel_year.setCurrentItem(curYear - beginYear);
            wheel_month.setCurrentItem(curMonth - 1);
            wheel_day.setCurrentItem(curDay - 1);
            // If the day value read back is smaller than today's day number, the month wheel moves
            // to its first entry, and in December the year wheel also moves to index 1.
            String dayTime = wheel_day.getCurrentItemValue();
            if (curDay > Integer.parseInt(dayTime.replace("日", ""))) {
                if (curMonth == 12) {
                    wheel_year.setCurrentItem(1);
                    wheel_month.setCurrentItem(0);
                } else {
                    wheel_month.setCurrentItem(0);
                }
            }
            // Month and day wrap around while scrolling; the year wheel stops at its first and
            // last entries.
            wheel_month.setCyclic(true);
            wheel_day.setCyclic(true);
            wheel_year.setCyclic(false);
            return dialog;
        }

        private void getDayData(int year, WheelView wheel_month, WheelView wheel_day) {
            // Drops the last character, the suffix, from the month text and parses the rest, so
            // "11月" gives 11; getDay then sets the list length, e.g. 31 for month 1.
            int day = getDay(year, Integer.valueOf(wheel_month.getCurrentItemValue().substring(0, wheel_month.getCurrentItemValue().length() - 1)));
            String[] days = new String[day];
            for (int i = 0; i < days.length; i++) {
                days[i] = (i + 1) + "日";
            }
            wheel_day.setAdapter(new StrericWheelAdapter(days));
            Calendar calendar = Calendar.getInstance();
            int cur_year = calendar.get(Calendar.YEAR);
            int cur_month = calendar.get(Calendar.MONTH) + 1;
            int cur_day = calendar.get(Calendar.DAY_OF_MONTH);
            // Every rebuild returns the selection to day 1, so changing the month or year discards
            // the chosen day.
            wheel_day.setCurrentItem(0);
        }

        /**
         * A year counts as leap whenever year % 4 == 0, giving February 29 days, else 28; months
         * 1, 3, 5, 7, 8, 10 and 12 get 31 and the rest 30.
         */
        private int getDay(int year, int month) {
            int day = 30;
            boolean flag = false;
            switch (year % 4) {
                case 0:
                    flag = true;
                    break;
                default:
                    flag = false;
                    break;
            }
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    day = 31;
                    break;
                case 2:
                    day = flag ? 29 : 28;
                    break;
                default:
                    day = 30;
                    break;
            }
            return day;
        }
    }
}
