/*
 * Works out pixel sizes and positions for card piles, text and buttons by scaling base values from
 * a 480-pixel short side. create chooses a subclass by game type and stores the game. The
 * constructor and each resize then recompute every metric in a fixed order: computeFooter and
 * computeOverlap read the card size that computeBase sets. Subclasses can override computeBase,
 * for instance to fit cards to a column count with computeStacks. Subclasses supply pileX and
 * pileY, which bottomYOf combines with the usable height.
 */
package com.prileren.solitaire.layout;

import com.prileren.solitaire.game.FreeCellGame;
import com.prileren.solitaire.game.Game;
import com.prileren.solitaire.game.SolitaireGame;
import com.prileren.solitaire.game.SpiderGame;
import com.prileren.solitaire.util.IntMath;

/**
 * 卡牌布局
 * 计算和管理纸牌在屏幕上的布局
 */
public abstract class CardLayout {
    /**
     * Game the layout was built for; create sets it after construction, so it is still null while
     * the constructor's resize runs.
     */
    protected Game source;
    protected int width;
    protected int height;
    /**
     * Shorter screen side divided by 480, since portrait uses width and landscape uses height; all
     * base sizes are multiplied by it.
     */
    protected float scale;

    protected int cardWidth;
    protected int cardHeight;

    protected int spacing;
    protected int topMargin;
    protected int sideMargin;
    protected int gapX;
    protected int stackSpacing;
    protected int bottomSpacing;
    protected int bottomOffset;

    protected int footerHeight;
    protected int startX;
    protected int tableauTop;
    protected int gap;

    private int overlap;
    protected int charSpacing;
    protected int charWidth;
    protected int[] glyphWidths;
    protected int[] buttonWidths;

    /**
     * 初始化纸牌布局（默认尺寸）
     */
    protected CardLayout() {
        // A 480 by 800 portrait screen gives scale 1, so every base value is used unscaled until
        // resize is called with the real size.
        this.resize(480, 800);
    }

    /**
     * 根据游戏类型创建对应的布局
     * @param game 游戏实例
     * @return 对应的纸牌布局
     */
    public static CardLayout create(Game game) {
        CardLayout layout;
        if (game instanceof SolitaireGame) {
            layout = new SolitaireCardLayout();
        } else if (game instanceof FreeCellGame) {
            layout = new FreeCellCardLayout();
        } else if (game instanceof SpiderGame) {
            layout = new SpiderCardLayout();
        } else {
            // Other game types get no layout; callers must handle a null return.
            layout = null;
        }

        if (layout != null) {
            layout.source = game;
        }

        return layout;
    }

    private int scaled(int value) {
        // Rounds to nearest, so 27 at scale 1.5 (40.5) becomes 41.
        return Math.round(value * this.scale);
    }

    /**
     * 获取牌堆X坐标
     * @param pileIndex 牌堆索引
     * @return X坐标
     */
    public abstract int pileX(int pileIndex);

    public final int getUsableHeight() {
        // Height minus the bottom strip reserved by bottomOffset, which is 72 base pixels in
        // portrait and 48 in landscape.
        return this.height - this.bottomOffset;
    }

    /**
     * 调整布局尺寸
     * @param width 宽度
     * @param height 高度
     */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        // Float division keeps fractions: 720x1280 and 1280x720 both give 1.5 because each uses
        // its shorter side.
        this.scale = (this.isPortrait() ? this.width : this.height) / 480.0F;
        this.computeMetrics();
        this.computeOffsets();
        this.computeBase();
        this.computeFooter();
        this.computeOverlap();
    }

    /**
     * 宽度不大于高度时返回true
     */
    public final boolean isPortrait() {
        return this.width <= this.height;
    }

    /**
     * 获取牌堆Y坐标
     * @param pileIndex 牌堆索引
     * @return Y坐标
     */
    public abstract int pileY(int pileIndex);

    /**
     * 获取牌堆下方可用区域的高度
     * @param pileIndex 牌堆索引
     * @return 高度
     */
    public int bottomYOf(int pileIndex) {
        // Measures to the last usable row, hence the minus 1: at scale 1 in portrait, height 800
        // leaves 728 usable, and a pile at y 48 gets 679.
        return this.getUsableHeight() - 1 - this.pileY(pileIndex);
    }

    protected final void computeMetrics() {
        this.topMargin = this.scaleIfNeeded(24);
        this.glyphWidths = this.scaleAll(LayoutOffsets.GLYPH_WIDTHS);
        this.charWidth = this.scaleIfNeeded(14);
        // Negative so neighbouring characters overlap; it is scaled and rounded like the rest, so
        // -2 becomes -3 at scale 1.5.
        this.charSpacing = this.scaleIfNeeded(-2);
        if (this.isPortrait()) {
            this.gapX = this.scaleIfNeeded(12);
            this.tableauTop = this.scaleIfNeeded(48);
        } else {
            this.gapX = this.scaleIfNeeded(3);
            this.tableauTop = this.scaleIfNeeded(30);
        }

    }

    protected final void computeOffsets() {
        if (this.isPortrait()) {
            this.bottomOffset = this.scaleIfNeeded(72);
            // Button widths come from separate portrait and landscape tables, so buttonWidth(i)
            // depends on orientation as well as scale.
            this.buttonWidths = this.scaleAll(LayoutOffsets.BUTTON_WIDTHS_PORTRAIT);
            this.stackSpacing = this.scaleIfNeeded(30);
            this.spacing = this.scaleIfNeeded(12);
            this.bottomSpacing = this.scaleIfNeeded(12);
        } else {
            this.bottomOffset = this.scaleIfNeeded(48);
            this.buttonWidths = this.scaleAll(LayoutOffsets.BUTTON_WIDTHS_LANDSCAPE);
            this.stackSpacing = this.scaleIfNeeded(12);
            this.spacing = this.scaleIfNeeded(12);
            this.bottomSpacing = this.scaleIfNeeded(3);
        }

    }

    protected final void computeOverlap() {
        this.overlap = IntMath.roundDiv(this.cardWidth, 24);
    }

    protected void computeFooter() {
        // Both values are fractions of cardHeight over the base height 98, so they follow
        // column-fitted cards; with cardHeight 98, sideMargin is 8 and footerHeight is max(30, 27)
        // = 30.
        this.sideMargin = IntMath.ceilDiv(8 * this.cardHeight, 98);
        this.footerHeight = Math.max(IntMath.ceilDiv(30 * this.cardHeight, 98), this.scaleIfNeeded(27));
    }

    /**
     * 获取文本宽度
     * @param text 文本内容
     * @return 文本像素宽度
     */
    public final int textWidth(String text) {
        int len = text.length();
        // Uses the uniform charWidth, not glyphWidths; five characters at scale 1 give 5*14 +
        // 4*(-2) = 62. text must not be null.
        int width = this.charWidth * len;
        return width + (len - 1) * this.charSpacing;
    }

    /**
     * 获取字符宽度
     * @param char_ 字符
     * @return 字符像素宽度
     */
    public final int glyphWidth(char char_) {
        int width;
        // Character codes 48 to 57 are '0' to '9', so digit d reads glyphWidths[d]; the
        // punctuation entries follow at indexes 10 to 13, and any other character has width 0.
        if (char_ >= 48 && char_ <= 57) {
            width = this.glyphWidths[char_ - 48];
        } else {
            switch (char_) {
                case '#':
                    width = this.glyphWidths[13];
                    break;
                case '$':
                    width = this.glyphWidths[12];
                    break;
                case '-':
                    width = this.glyphWidths[11];
                    break;
                case ':':
                    width = this.glyphWidths[10];
                    break;
                default:
                    width = 0;
            }
        }

        return width;
    }

    /**
     * 按当前缩放比例缩放数组中的每个值，比例为1时返回原数组
     * @param values 原始值
     * @return 缩放后的值
     */
    protected final int[] scaleAll(int[] values) {
        // At scale 1 the LayoutOffsets array itself is returned, so writing into glyphWidths or
        // buttonWidths would change it for every layout.
        if (this.scale != 1.0F) {
            int[] scaledValues = new int[values.length];
            int index = scaledValues.length;
            while (--index >= 0) {
                scaledValues[index] = this.scaled(values[index]);
            }
            values = scaledValues;
        }

        return values;
    }

    /**
     * 获取指定索引的字符宽度
     * @param index 字符索引
     * @return 字符像素宽度
     */
    public final int glyphAt(int index) {
        // No range check: an index outside the glyph table throws ArrayIndexOutOfBoundsException;
        // the base table has 18 entries.
        return this.glyphWidths[index];
    }

    protected final int scaleIfNeeded(int value) {
        return this.scale != 1.0F ? this.scaled(value) : value;
    }

    public final int getCardHeight() {
        return this.cardHeight;
    }

    public final int buttonWidth(int index) {
        return this.buttonWidths[index];
    }

    public final int getSideMargin() {
        return this.sideMargin;
    }

    public final int getFooterHeight() {
        return this.footerHeight;
    }

    public final int getCardWidth() {
        return this.cardWidth;
    }

    public final int getTopMargin() {
        return this.topMargin;
    }

    public final int getCharSpacing() {
        return this.charSpacing;
    }

    public final int getGameLabelWidth() {
        // Indexes 14 to 17 of glyphWidths hold the label widths read by this getter and the next
        // three.
        return this.glyphWidths[17];
    }

    public final int getMovesLabelWidth() {
        return this.glyphWidths[14];
    }

    public final int getScoreLabelWidth() {
        return this.glyphWidths[15];
    }

    public final int getTimeLabelWidth() {
        return this.glyphWidths[16];
    }

    public final int getGapX() {
        return this.gapX;
    }

    public final int getOverlap() {
        return this.overlap;
    }

    public final int getSpacing() {
        return this.spacing;
    }

    public final int getStackSpacing() {
        return this.stackSpacing;
    }

    public final int getBottomSpacing() {
        return this.bottomSpacing;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getBottomOffset() {
        return this.bottomOffset;
    }

    protected void computeBase() {
        // Base card of 66 by 98 pixels; cardWidthFromHeight and cardHeightFromWidth keep this same
        // ratio.
        this.cardWidth = this.scaleIfNeeded(66);
        this.cardHeight = this.scaleIfNeeded(98);
    }

    protected final void computeStacks(int columns) {
        // Splits the width into equal column slots, and columns must not be 0. Width 440 with 7
        // columns gives slots of 62 with 6 spare pixels, a gap of 2, cards 60 wide and startX (6 +
        // 2) / 2 = 4, which centres the spare pixels.
        int width = this.width / columns;
        this.gap = IntMath.roundDiv(width, 31);
        this.cardWidth = width - this.gap;
        this.startX = (this.width % columns + this.gap) / 2;
        this.cardHeight = this.cardHeightFromWidth();
    }

    protected final int cardWidthFromHeight() {
        return IntMath.roundDiv(this.cardHeight * 66, 98);
    }

    protected final int columnX(int columnIndex) {
        // Each column advances by one card width plus the gap; with the values above, column 1
        // starts at 4 + 62 = 66.
        return this.startX + (this.cardWidth + this.gap) * columnIndex;
    }

    protected final int cardHeightFromWidth() {
        return IntMath.roundDiv(this.cardWidth * 98, 66);
    }
}
