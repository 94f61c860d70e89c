/*
 * Reference pixel sizes for a 480-pixel short side, which CardLayout scales entry by entry with
 * scaleAll.
 */
package com.prileren.solitaire.layout;

/**
 * 布局使用的基准尺寸数据（按缩放比例缩放前）
 */
public class LayoutOffsets {
    public static int[] GLYPH_WIDTHS = new int[]{15, 9, 13, 13, 14, 13, 13, 13, 13, 14, 7, 10, 12, 16, 75, 63, 62, 74};
    public static int[] BUTTON_WIDTHS_PORTRAIT = new int[]{40, 47, 88, 70, 54};
    public static int[] BUTTON_WIDTHS_LANDSCAPE = new int[]{73, 94, 144, 116, 93};
}
