/*
 * Maps the reader's theme index to the backgrounds, colors and drawable ids used on the reading
 * screen. The two setters apply a theme the caller passes to a view. Each getter instead reads the
 * current index from SettingManager on every call, so its result follows the setting at that
 * moment with nothing cached. NORMAL through BLACK are the selectable page themes, and NIGHT is
 * handled only by the getters. Most getters fall back to the NORMAL choice for an unknown index.
 * Results are a mix of resolved color ints, drawable resource ids and hex string literals, so
 * callers must use each kind accordingly.
 */
package com.cyralin.meihu.manager;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cyralin.meihu.R;
import com.cyralin.meihu.bean.ReadTheme;
import com.cyralin.meihu.widget.CircleImageView;
import com.cyralin.novellibrary.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题色
 */

public class ThemeManager {
    //白色
    public static final int NORMAL = 0;
    //牛皮纸
    public static final int YELLOW = 1;
    //护眼
    public static final int RED = 2;
    //护目
    public static final int GREEN = 3;
    //深色
    public static final int BLACK = 4;
    //夜间
    public static final int NIGHT = 5;


    //阅读背景
    public static void setReaderTheme(int theme, View layout) {
        // There is no NIGHT or default branch, so for NIGHT or any unknown index the layout keeps
        // whatever background it already had; the drawables match those in setReaderImageTheme.
        switch (theme) {
            case NORMAL:
                layout.setBackgroundResource(R.drawable.theme_white_bg);
                break;
            case YELLOW:
                layout.setBackgroundResource(R.drawable.theme_yellow_bg);
                break;
            case RED:
                layout.setBackgroundResource(R.drawable.theme_red_bg);
                break;
            case GREEN:
                layout.setBackgroundResource(R.drawable.theme_green_bg);
                break;
            case BLACK:
                layout.setBackgroundResource(R.drawable.theme_black_bg);
                break;
        }
    }

    //主题色
    public static void setReaderImageTheme(int theme, CircleImageView circleImageView) {
        // Applies the same five background drawables as images rather than backgrounds; NIGHT and
        // unknown indexes leave the current image untouched.
        switch (theme) {
            case NORMAL:
                circleImageView.setImageResource(R.drawable.theme_white_bg);
                break;
            case YELLOW:
                circleImageView.setImageResource(R.drawable.theme_yellow_bg);
                break;
            case RED:
                circleImageView.setImageResource(R.drawable.theme_red_bg);
                break;
            case GREEN:
                circleImageView.setImageResource(R.drawable.theme_green_bg);
                break;
            case BLACK:
                circleImageView.setImageResource(R.drawable.theme_black_bg);
                break;
        }
    }

    //背景色
    public static int getThemeColor() {
        // Read on every call; for example, a stored 4 (BLACK) resolves read_theme_black through
        // the application context, and an index outside 0 to 5 yields the white color.
        int switchMode = SettingManager.getInstance().getReadTheme();
        // The initial 0 is never returned, because every branch, including default, assigns a
        // color.
        int color = 0;
        switch (switchMode) {
            case NORMAL:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.read_theme_white);
                break;
            case YELLOW:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.read_theme_yellow);
                break;
            case RED:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.read_theme_red);
                break;
            case GREEN:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.read_theme_green);
                break;
            case BLACK:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.read_theme_black);
                break;
            case NIGHT:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.read_theme_night);
                break;
            default:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.read_theme_white);

        }
        return color;
    }

    /**
     * Uses the same index-to-resource mapping as getThemeColor, but over the read_drvier_* colors,
     * with the white entry as the fallback.
     */
    public static int getThemeDrvierColor() {
        int switchMode = SettingManager.getInstance().getReadTheme();
        int color = 0;
        switch (switchMode) {
            case NORMAL:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.read_drvier_white);
                break;
            case YELLOW:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.read_drvier_yellow);
                break;
            case RED:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.read_drvier_red);
                break;
            case GREEN:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.read_drvier_green);
                break;
            case BLACK:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.read_drvier_balck);
                break;
            case NIGHT:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.read_drvier_night);
                break;
            default:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.read_drvier_white);

        }
        return color;
    }


    /**
     * Returns a literal hex string, not a resolved color int. NORMAL, YELLOW, BLACK and unknown
     * indexes share one string, RED and GREEN each have their own, and NIGHT gets a separate
     * eight-digit value.
     */
    public static String getThemeTaskColor() {
        int switchMode = SettingManager.getInstance().getReadTheme();
        String color = "";
        switch (switchMode) {
            case NORMAL:
                color = "#ff9926";
                break;
            case YELLOW:
                color = "#ff9926";
                break;
            case RED:
                color = "#ff7200";
                break;
            case GREEN:
                color = "#ff8700";
                break;
            case BLACK:
                color = "#ff9926";
                break;
            case NIGHT:
                color = "#33FFFFFF";
                break;
            default:
                color = "#ff9926";

        }
        return color;
    }

    //获取正文文字颜色
    public static int getThemeContentTextColor() {
        // Unknown indexes fall back to chapter_title_normal instead of chapter_content_normal, so
        // the fallback text takes the NORMAL title color.
        int switchMode = SettingManager.getInstance().getReadTheme();
        int color = 0;
        switch (switchMode) {
            case NORMAL:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_content_normal);
                break;
            case YELLOW:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_content_yellow);
                break;
            case RED:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_content_red);
                break;
            case GREEN:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_content_green);
                break;
            case BLACK:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_content_black);
                break;
            case NIGHT:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_content_night);
                break;
            default:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_title_normal);

        }
        return color;
    }

    //章节信息文字颜色
    public static int getchapterContentTextColor() {
        // Matches getThemeContentTextColor for YELLOW through NIGHT; only NORMAL differs, using
        // chapter_pay_info_normal, and unknown indexes again fall back to chapter_title_normal.
        int switchMode = SettingManager.getInstance().getReadTheme();
        int color = 0;
        switch (switchMode) {
            case NORMAL:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_pay_info_normal);
                break;
            case YELLOW:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_content_yellow);
                break;
            case RED:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_content_red);
                break;
            case GREEN:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_content_green);
                break;
            case BLACK:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_content_black);
                break;
            case NIGHT:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_content_night);
                break;
            default:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_title_normal);

        }
        return color;
    }

    //获取标题颜色
    public static int getThemeTitleTextColor() {
        // Per-theme title colors with chapter_title_normal as the fallback; getThemePatchTextColor
        // reuses the same resources for NORMAL through GREEN.
        int switchMode = SettingManager.getInstance().getReadTheme();
        int color = 0;
        switch (switchMode) {
            case NORMAL:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_title_normal);
                break;
            case YELLOW:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_title_yellow);
                break;
            case RED:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_title_red);
                break;
            case GREEN:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_title_green);
                break;
            case BLACK:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_title_black);
                break;
            case NIGHT:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_title_night);
                break;
            default:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_title_normal);

        }
        return color;
    }

    //获取vip价格标题颜色
    public static int getThemeVipPriceTextColor() {
        // Same six-way mapping over the chapter_vip_price_* colors, with the normal entry as the
        // fallback.
        int switchMode = SettingManager.getInstance().getReadTheme();
        int color = 0;
        switch (switchMode) {
            case NORMAL:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_vip_price_normal);
                break;
            case YELLOW:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_vip_price_yellow);
                break;
            case RED:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_vip_price_red);
                break;
            case GREEN:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_vip_price_green);
                break;
            case BLACK:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_vip_price_black);
                break;
            case NIGHT:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_vip_price_night);
                break;
            default:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_vip_price_normal);

        }
        return color;
    }

    //获取付费弹窗背景色
    public static int getThemePatchButtonBg() {
        // Returns a drawable resource id, not a color. BLACK and NIGHT share
        // shape_subscribe_normal2, and every other index, unknown ones included, gets
        // shape_subscribe_normal1.
        int switchMode = SettingManager.getInstance().getReadTheme();
        int res = 0;
        switch (switchMode) {
            case NORMAL:
                res = R.drawable.shape_subscribe_normal1;
                break;
            case YELLOW:
                res = R.drawable.shape_subscribe_normal1;
                break;
            case RED:
                res = R.drawable.shape_subscribe_normal1;
                break;
            case GREEN:
                res = R.drawable.shape_subscribe_normal1;
                break;
            case BLACK:
                res = R.drawable.shape_subscribe_normal2;
                break;
            case NIGHT:
                res = R.drawable.shape_subscribe_normal2;
                break;
            default:
                res = R.drawable.shape_subscribe_normal1;

        }

        return res;
    }


    //付费标题折扣
    public static String getThemePatchDiscountColor() {
        // Gives the same strings as getThemeTaskColor, except NIGHT, which here gets the common
        // default string instead of its own value.
        int switchMode = SettingManager.getInstance().getReadTheme();
        String color = "";
        switch (switchMode) {
            case NORMAL:
                color = "#ff9926";
                break;
            case YELLOW:
                color = "#ff9926";
                break;
            case RED:
                color = "#ff7200";
                break;
            case GREEN:
                color = "#ff8700";
                break;
            case BLACK:
                color = "#ff9926";
                break;
            case NIGHT:
                color = "#ff9926";
                break;
            default:
                color = "#ff9926";

        }
        return color;
    }

    //付费标题颜色
    public static int getThemePatchTextColor() {
        // NORMAL through GREEN take the chapter_title_* colors, while BLACK and NIGHT switch to
        // the patch_button_* colors; unknown indexes use the NORMAL title color.
        int switchMode = SettingManager.getInstance().getReadTheme();
        int color = 0;
        switch (switchMode) {
            case NORMAL:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_title_normal);
                break;
            case YELLOW:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_title_yellow);
                break;
            case RED:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_title_red);
                break;
            case GREEN:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_title_green);
                break;
            case BLACK:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.patch_button_black);
                break;
            case NIGHT:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.patch_button_night);
                break;
            default:
                color = ContextCompat.getColor(AppUtil.getAppContext(), R.color.chapter_title_normal);

        }
        return color;
    }


    //付费灰色文字颜色
    public static String getThemeDisPatchTextColor() {
        // There are only two outcomes: BLACK and NIGHT get one string, and every other index gets
        // the other. Both are string literals that the caller must convert to a color itself.
        int switchMode = SettingManager.getInstance().getReadTheme();
        String strColor = "";
        switch (switchMode) {
            case NORMAL:
                strColor = "#33000000";
                break;
            case YELLOW:
                strColor = "#33000000";
                break;
            case RED:
                strColor = "#33000000";
                break;
            case GREEN:
                strColor = "#33000000";
                break;
            case BLACK:
                strColor = "#33FFFFFF";
                break;
            case NIGHT:
                strColor = "#33FFFFFF";
                break;
            default:
                strColor = "#33000000";

        }
        return strColor;
    }

    //弹框vip试读背景色
    public static int getThemeFullVipBg() {
        // Uses the same BLACK/NIGHT split as getThemePatchButtonBg, choosing between the two
        // shape_read_vip_discount drawables by resource id.
        int switchMode = SettingManager.getInstance().getReadTheme();
        int res = 0;
        switch (switchMode) {
            case NORMAL:
                res = R.drawable.shape_read_vip_discount1;
                break;
            case YELLOW:
                res = R.drawable.shape_read_vip_discount1;
                break;
            case RED:
                res = R.drawable.shape_read_vip_discount1;
                break;
            case GREEN:
                res = R.drawable.shape_read_vip_discount1;
                break;
            case BLACK:
                res = R.drawable.shape_read_vip_discount2;
                break;
            case NIGHT:
                res = R.drawable.shape_read_vip_discount2;
                break;
            default:
                res = R.drawable.shape_read_vip_discount1;

        }

        return res;
    }


    //获取阅读是设置主题列表
    public static List<ReadTheme> getReaderThemeData(int curTheme) {
        // Only the five page themes are listed, in constant order, so NIGHT never appears as a
        // choice here.
        int[] theme = {NORMAL, YELLOW, RED, GREEN, BLACK};
        List<ReadTheme> themes = new ArrayList<>();
        for (int i = 0; i < theme.length; i++) {
            ReadTheme readTheme = new ReadTheme();
            // Only the theme field is assigned here, so each entry carries just its index.
            readTheme.theme = theme[i];
            themes.add(readTheme);
        }
        // A new list is built on every call, so a caller can modify the result without affecting
        // later calls.
        return themes;

    }
}
