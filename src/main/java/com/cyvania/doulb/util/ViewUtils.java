/*
 * View helpers that choose a method by Build.VERSION.SDK_INT and call it through reflection, so
 * one code path covers older and newer platform levels. Each reflective call swallows any
 * Throwable, so a failed lookup or call leaves the view unchanged or makes getDrawable return
 * null.
 */
package com.cyvania.doulb.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.cyvania.doulb.base.BaseApplication;

import java.lang.reflect.Method;

/**
 * View 的一些常用的操作
 */
public class ViewUtils {

    /**
     * dip转pix
     */
    public static int dpToPx(Context context, float dp) {
        if (dp <= 0) {
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Rounds to the nearest pixel: density 2.0 and 10.3 dp give 20.6 + 0.5, which truncates to
        // 21. Non-positive dp returns 0.
        return (int) (metrics.density * dp + 0.5f);
    }

    /**
     * 根据资源ID获取Drawable
     * @param context 上下文
     * @param resId 资源ID
     * @return Drawable
     */
    public static Drawable getDrawable(Context context, int resId) {
        // Passes a null theme.
        return getDrawable(context, resId, null);
    }

    /**
     * 兼容5.0以前的获取Drawable方式
     * @param context 上下文
     * @param resId 资源ID
     * @param theme 资源主题
     * @return Drawable
     */
    public static Drawable getDrawable(Context context, int resId, Resources.Theme theme) {
        // Resources are taken from BaseApplication's application object.
        Resources resources = BaseApplication.getInstance().getResources();
        Class clazz = resources.getClass();
        // The two-argument getDrawable(int, Theme) is used from API 21; lower levels call
        // getDrawable(int), and the theme is not passed.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Method method = clazz.getMethod("getDrawable", int.class, Resources.Theme.class);
                method.setAccessible(true);
                return (Drawable) method.invoke(resources, resId, theme);
            } catch (Throwable e) {}
        } else {
            try {
                Method method = clazz.getMethod("getDrawable", int.class);
                method.setAccessible(true);
                return (Drawable) method.invoke(resources, resId);
            } catch (Throwable e) {}
        }
        return null;
    }

    /**
     * 根据View设置它的背景Drawable
     * @param view view
     * @param drawable 背景
     */
    public static void setBackground(View view, Drawable drawable) {
        // setBackground exists from API 16; below that level, the older setBackgroundDrawable is
        // looked up by name instead.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackgroundByName("setBackground", view, drawable);
        } else {
            setBackgroundByName("setBackgroundDrawable", view, drawable);
        }
    }

    /**
     * 给TextView设置文字样式
     * @param view TextView
     * @param resId 样式资源ID
     */
    public static void setTextAppearance(TextView view, int resId) {
        Class clazz = view.getClass();
        // Uses the two-argument form from API 23 and the one-argument form below it; any failure
        // is swallowed and the style is left unchanged.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Method method = clazz.getMethod("setTextAppearance", Context.class, int.class);
                method.setAccessible(true);
                method.invoke(view, view.getContext(), resId);
            } catch (Throwable e) {}
        } else {
            try {
                Method method = clazz.getMethod("setTextAppearance", int.class);
                method.setAccessible(true);
                method.invoke(view, resId);
            } catch (Throwable e) {}
        }
    }

    /**
     * 通过反射方法，设置View的背景
     * @param name 方法名
     * @param view view
     * @param drawable Drawable
     */
    public static void setBackgroundByName(String name, View view, Drawable drawable) {
        try {
            Class clazz = view.getClass();
            // getMethod finds only public methods, including inherited ones, so the name must
            // match a public method that takes exactly one Drawable.
            Method method = clazz.getMethod(name, Drawable.class);
            method.setAccessible(true);
            method.invoke(view, drawable);
        } catch (Throwable e) {}
    }

}
