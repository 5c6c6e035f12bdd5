package com.cyvania.doulb;

/**
 * Styleable arrays the custom widgets read their XML attributes with.
 */
public class AppStyles {

    public static class Styleables {
        public static int[] HeaderView = R.styleable.HeaderView;
        public static int[] TimeView = R.styleable.TimeView;
        public static int[] ProgressArc = R.styleable.ProgressArcView;
    }
}
