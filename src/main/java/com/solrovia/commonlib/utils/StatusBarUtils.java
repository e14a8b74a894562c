/*
 * Switches the status bar between dark and light icons and paints its background. It tries each
 * approach in turn: a vendor window extension reached by reflection (setMiuiStatusBarDark), a
 * hidden WindowManager.LayoutParams field (setMeizuStatusBarDark), the API 23 light-status-bar
 * flag, and finally a black SystemBarTint. Each public entry point walks this chain and stops at
 * the first step that succeeds. The setters therefore double as probes and change the window even
 * when the caller only asks whether support exists. Below KitKat, nothing happens except the
 * padding done in applyStatusBarPadding.
 */
package com.solrovia.commonlib.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.widget.SystemBarTint;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * Set true by setTintedStatusBar; nothing in this class resets it.
     */
    public static boolean statusBarTinted = false;

    /**
     * 当前手机是否支持深色的状态栏
     */
    public static boolean supportsDarkStatusBar(Activity activity) {
        boolean isSupport = false;
        // The probe calls the setters with true, so when a vendor path works, dark icons are
        // already applied to the activity's window on return. setMeizuStatusBarDark is tried only
        // when setMiuiStatusBarDark returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 判定是否为小米或魅族手机
            if (setMiuiStatusBarDark(activity.getWindow(), true)
                    || setMeizuStatusBarDark(activity.getWindow(), true)) {
                isSupport = true;
            }
            //// 6.0以上
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isSupport = true;
            }
        }
        return isSupport;
    }


    /**
     * 改变状态栏字体颜色（当前支持Android6.0（API 23）、MIUI、Flyme）
     * <p>
     * <code>light  true:白色背景   false:透明背景</code>
     */
    public static void setLightStatusBar(Activity activity, Boolean light) {
        // light must not be null, because it is unboxed when passed to setTintedStatusBar. It only
        // chooses the background colour: every successful path sets dark icons, and the API 23
        // branch passes true regardless of light.
        SystemBarTint tint = new SystemBarTint(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 判定是否为小米或魅族手机
            if (setMiuiStatusBarDark(activity.getWindow(), true)) {
                setTintedStatusBar(activity, tint, light);
            } else if (setMeizuStatusBarDark(activity.getWindow(), true)) {
                setTintedStatusBar(activity, tint, light);
            }
            // 6.0以上
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setLightStatusBarFlags(activity.getWindow(), true);
                setTintedStatusBar(activity, tint, light);
            } else {
                // Below API 23 with no vendor path, the bar is painted black instead, and no
                // translucent flag is set.
                tint.setStatusBarTintEnabled(true);
                tint.setStatusBarTintResource(R.color.custom_black);
            }

        }
    }

    /**
     * 设置MIUI状态栏黑色字体图标。
     *
     * @param window
     * @param dark   true:黑色字体 false:清除黑色字体
     * @return 是否设置成功
     */
    public static boolean setMiuiStatusBarDark(Window window, boolean dark) {
        // Starts true and is cleared by any exception. On devices without the vendor class, field
        // or setExtraFlags method, the method therefore returns false.
        boolean result = true;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    // For dark icons the flag is passed as both arguments; to clear it, 0 is
                    // passed first and the flag second.
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    if (dark) {
                        // setSystemUiVisibility replaces the whole flag set, so other visibility
                        // flags are dropped. Clearing sets SYSTEM_UI_FLAG_VISIBLE, which is 0.
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 设置Flyme状态栏黑色字体图标。
     *
     * @param window
     * @param dark   true:黑色字体 false:清除黑色字体
     * @return 是否设置成功
     */
    public static boolean setMeizuStatusBarDark(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // getDeclaredField throws when the field does not exist. The empty catch below
                // then leaves result false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                if (darkFlag != null) {
                    Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    int value = darkFlag.getInt(null);
                    // Toggles one bit of the window's flags. For example, flags 0b0100 with value
                    // 0b0001 become 0b0101 for dark, and clearing 0b0101 gives 0b0100.
                    // setAttributes then applies the changed params to the window.
                    int flags = meizuFlags.getInt(lp);
                    if (dark) {
                        flags |= value;
                    } else {
                        flags &= ~value;
                    }
                    meizuFlags.setInt(lp, flags);
                    window.setAttributes(lp);
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 改变状态栏字体颜色（Android 6.0以上）
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setLightStatusBarFlags(Window window, boolean isDarkColor) {
        // Starts from the current flags so that unrelated ones survive, and the layout flags let
        // content draw under the bar. SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, and
        // every caller here reaches this only when SDK_INT is at least M.
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (isDarkColor) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }


    /**
     * Returns true when dark or light icons were actually applied. Returns false when it fell back
     * to a black tint or the device is below KitKat. isDarkMode true asks for dark icons, and
     * false clears them.
     */
    public static boolean trySetDarkStatusBar(Activity activity, boolean isDarkMode) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTint tint = new SystemBarTint(activity);
            // Devices flagged by DeviceUtils get the black tint right away, before any vendor
            // probing.
            if (DeviceUtils.needsBlackStatusBar()) {
                tint.setStatusBarTintEnabled(true);
                tint.setStatusBarTintResource(R.color.custom_black);
                return false;
            } else {
                // 判定是否为小米或魅族手机
                if (setMiuiStatusBarDark(activity.getWindow(), isDarkMode) || setMeizuStatusBarDark(activity.getWindow(), isDarkMode)) {

                } else {
                    // 6.0以上
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        setLightStatusBarFlags(activity.getWindow(), isDarkMode);
                    } else {
                        tint.setStatusBarTintEnabled(true);
                        tint.setStatusBarTintResource(R.color.custom_black);
                        result = false;
                    }
                }

            }
        } else {
            result = false;
        }
        return result;
    }


    /**
     *  通过颜色
     */
    public static void applyStatusBarStyle(Activity activity) {
        // Does nothing below KitKat. This method sets no window flags; it only chooses the tint
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTint tint = new SystemBarTint(activity);
            if (DeviceUtils.needsBlackStatusBar()) {
                tint.setStatusBarTintEnabled(true);
                tint.setStatusBarTintResource(R.color.custom_black);
            } else {
                // 使用沉浸式状态栏
                tint.setStatusBarTintEnabled(true);
                tint.setStatusBarTintResource(R.color.transparent_full);
            }
        }
    }

    private static void setTintedStatusBar(Activity activity, SystemBarTint tint, boolean whiteBackground) {
        // FLAG_TRANSLUCENT_STATUS makes the window draw under the status bar, so the tint colour
        // can show there.
        statusBarTinted = true;
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        tint.setStatusBarTintEnabled(true);
        if (whiteBackground) {
            tint.setStatusBarTintResource(R.color.common_white_background);
        } else {
            tint.setStatusBarTintResource(R.color.transparent_full);
        }
    }

    /**
     * 修改状态栏为透明，并为页面根布局加上状态栏高度的顶部间距
     */
    public static void applyStatusBarPadding(Activity activity, boolean whiteBackground) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上
            Window window = activity.getWindow();
            // From Lollipop on, the translucent flag is replaced by a fully transparent bar colour
            // plus layout flags that extend content under the bar. KitKat only gets the
            // translucent flag.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 状态栏改为全透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ViewGroup contentLayout = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        SystemBarTint tint = new SystemBarTint(activity);
        // The top padding is the tint's configured top inset plus the system status bar height.
        int top = tint.getConfig().getTopInset() + getStatusBarHeight(activity);
        // setContentView must have run already: the first child of android.R.id.content is padded
        // here, and getChildAt(0) would otherwise be null.
        contentLayout.getChildAt(0).setPadding(0, top, 0, 0);

        // The coloured strip is added after the existing child, so it draws over the padded top
        // area. Each call adds another strip.
        if (whiteBackground) addStatusBarView(activity, contentLayout, activity.getResources().getColor(R.color.common_white_background));
        else addStatusBarView(activity, contentLayout, activity.getResources().getColor(R.color.transparent_full));

        contentLayout.getChildAt(0).setFitsSystemWindows(true);
    }


    private static void addStatusBarView(Activity activity, ViewGroup root, @ColorInt int color) {
        View tintView = new View(activity);
        ViewGroup.LayoutParams viewLP = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        tintView.setLayoutParams(viewLP);
        tintView.setBackgroundColor(color);
        root.addView(tintView);
    }

    private static int getStatusBarHeight(Context context) {
        // Reads the platform's status_bar_height dimension. If no id is found (0),
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);//获取到顶部状态栏的高度
    }


}
