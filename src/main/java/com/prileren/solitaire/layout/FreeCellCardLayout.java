/*
 * Places FreeCell piles on screen. computeBase derives card size, gaps and the starting x for the
 * current orientation, and pileX and pileY then map each pile index to a corner from those values.
 * Portrait uses two rows of eight columns. Landscape puts the tableau in centered columns, with
 * free cells stacked at the right edge and foundations at the left. computeBase must run before
 * any position is asked for, since the position methods only read its results.
 */
package com.prileren.solitaire.layout;

import com.prileren.solitaire.game.FreeCellGame;
import com.prileren.solitaire.util.IntMath;

/**
 * FreeCellGame 使用的纸牌布局
 */
public class FreeCellCardLayout extends CardLayout {
    /**
     * Vertical space between stacked piles in landscape; only the landscape branch sets it.
     */
    int stackGap;
    /**
     * Top of the portrait tableau row, which lies below the row at tableauTop.
     */
    int cellTop;

    /**
     * 获取牌堆间间距
     * @return 间距像素值
     */
    public int getPileGap() {
        return this.getSpacing();
    }

    @Override
    public int pileX(int pileIndex) {
        int x;
        if (this.isPortrait()) {
            // Indices 8 apart share a column; pileY puts tableau piles on the lower row, at
            // cellTop.
            x = this.columnX(pileIndex % 8);
        } else if (FreeCellGame.isFreeCellIndex(pileIndex)) {
            x = this.width - this.cardWidth;
        } else if (FreeCellGame.isFoundationIndex(pileIndex)) {
            x = 0;
        } else {
            // Landscape tableau columns are counted from index 8, so index 8 lands in column 0.
            x = this.columnX(pileIndex - 8);
        }

        return x;
    }

    /**
     * 获取底部限制值
     * @return 限制值
     */
    public int getBottomLimit() {
        return this.getUsableHeight() - this.getTopMargin();
    }

    /**
     * 获取指定牌堆的Y坐标
     * @param pileIndex 牌堆索引
     * @return Y坐标
     */
    @Override
    public int pileY(int pileIndex) {
        int y;
        if (this.isPortrait()) {
            y = FreeCellGame.isTableauIndex(pileIndex) ? this.cellTop : this.tableauTop;
        } else if (FreeCellGame.isTableauIndex(pileIndex)) {
            y = this.tableauTop;
        } else {
            // Other piles stack down one side, one card plus stackGap apart; free cells use their
            // index and the rest use index - 4 as the row.
            int offset = this.stackGap + this.cardHeight;
            int index;
            if (FreeCellGame.isFreeCellIndex(pileIndex)) {
                index = pileIndex;
            } else {
                index = pileIndex - 4;
            }

            y = this.tableauTop + offset * index;
        }

        return y;
    }

    @Override
    protected void computeBase() {
        if (this.isPortrait()) {
            this.computeStacks(8);
            // With cardHeight 96 this adds 16, putting the tableau row 112 px below tableauTop.
            this.cellTop = this.tableauTop + this.cardHeight + IntMath.roundDiv(this.cardHeight, 6);
        } else {
            // A quarter of the usable height holds one card plus a gap of 1/50 of that quarter.
            int rowHeight = (this.height - this.tableauTop - this.bottomOffset) / 4;
            this.stackGap = IntMath.roundDiv(rowHeight, 50);
            this.cardHeight = rowHeight - this.stackGap;
            this.cardWidth = this.cardWidthFromHeight();
            this.gap = IntMath.roundDiv(2 * this.cardWidth, 30);
            // The gap starts at 2/30 of the card width and drops to 1/30 when ten cards and nine
            // gaps would exceed the width.
            if (this.cardWidth * 10 + this.gap * 9 > this.width) {
                this.gap = IntMath.roundDiv(this.cardWidth, 30);
            }

            // If ten cards fit, eight columns are centered; otherwise cards are resized on a
            // ten-column grid and the start shifts one column right.
            if (this.cardWidth * 10 + this.gap * 9 <= this.width) {
                // With width 800, cardWidth 60 and gap 4, ten cards take 636 and fit, so startX is
                // (800 - 480 - 28) / 2 = 146.
                this.startX = (this.width - this.cardWidth * 8 - this.gap * 7) / 2;
            } else {
                this.computeStacks(10);
                // This comes after computeStacks so the gap follows the card height that
                // computeStacks sets.
                this.stackGap = IntMath.ceilDiv(this.cardHeight, 49);
                this.startX += this.cardWidth + this.gap;
            }

        }
    }
}
