/*
 * Places SolitaireGame piles. computeBase sizes the cards and derives the tableau row, the fan
 * offset and the waste x for the orientation, and pileX and pileY map pile indices to corners from
 * those fields. Portrait puts the foundations, the waste and the remaining pile on a top row above
 * seven tableau columns. Landscape puts the tableau in columns, the foundations down the left
 * edge, and the waste and the remaining pile near the bottom right.
 */
package com.prileren.solitaire.layout;

import com.prileren.solitaire.game.SolitaireGame;
import com.prileren.solitaire.util.IntMath;

/**
 * SolitaireGame 使用的纸牌布局
 */
public class SolitaireCardLayout extends CardLayout {
    /**
     * The y of the portrait tableau row; landscape does not use it.
     */
    int tableauY;
    /**
     * One step of the waste fan; the waste region spans two of these beside the card.
     */
    int stackOffset;
    int wasteX;
    int stackGap;

    /**
     * 获取堆叠偏移量
     * @return 偏移像素值
     */
    public int getStackOffset() {
        return this.stackOffset;
    }

    /**
     * 获取指定牌堆的X坐标
     * @param pileIndex 牌堆索引
     * @return X坐标
     */
    @Override
    public int pileX(int pileIndex) {
        int x;
        if (this.isPortrait()) {
            if (SolitaireGame.isTableauIndex(pileIndex)) {
                x = this.columnX(pileIndex);
            } else if (SolitaireGame.isFoundationIndex(pileIndex)) {
                // Foundation indices minus 7 give columns, so the foundation at index 7 sits in
                // column 0.
                x = this.columnX(pileIndex - 7);
            } else if (SolitaireGame.isWasteIndex(pileIndex)) {
                x = this.wasteX;
            } else {
                // The remaining pile takes the last of the seven portrait columns.
                x = this.columnX(6);
            }
        } else if (SolitaireGame.isTableauIndex(pileIndex)) {
            x = this.columnX(pileIndex);
        } else if (SolitaireGame.isFoundationIndex(pileIndex)) {
            x = 0;
        } else if (SolitaireGame.isWasteIndex(pileIndex)) {
            x = this.wasteX;
        } else {
            // Two fan steps right of the waste's x, where the fanned strip ends.
            x = this.wasteX + this.stackOffset * 2;
        }

        return x;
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
            if (SolitaireGame.isTableauIndex(pileIndex)) {
                y = this.tableauY;
            } else {
                y = this.tableauTop;
            }
        } else if (SolitaireGame.isTableauIndex(pileIndex)) {
            y = this.tableauTop;
        } else if (SolitaireGame.isFoundationIndex(pileIndex)) {
            // Foundations stack down the left edge, each one card plus stackGap below the
            // previous.
            y = this.tableauTop + (this.cardHeight + this.stackGap) * (pileIndex - 7);
        } else if (SolitaireGame.isWasteIndex(pileIndex)) {
            // The waste top sits two and a half card heights plus three gaps above the usable
            // bottom; the remaining pile sits one and a half card heights above it.
            y = this.getUsableHeight() - this.cardHeight / 2 - this.cardHeight * 2 - this.gap * 3;
        } else {
            y = this.getUsableHeight() - this.cardHeight / 2 - this.cardHeight;
        }

        return y;
    }

    @Override
    protected void computeBase() {
        if (this.isPortrait()) {
            // The fields below read the sizes that computeStacks sets, so it must run first.
            this.computeStacks(7);
            // The tableau row starts one card height plus a sixth of it below tableauTop.
            this.tableauY = this.tableauTop + this.cardHeight + IntMath.roundDiv(this.cardHeight, 6);
            // 29/66 of the card width, so 29 px for a 66 px card.
            this.stackOffset = IntMath.roundDiv(29 * this.cardWidth, 66);
            // Centers a strip 2 * stackOffset wide in column 4's card-plus-gap slot, rounding up:
            // with card 66, gap 2 and startX 3, wasteX is 275 + 5 = 280.
            this.wasteX = this.columnX(4) + (this.cardWidth + this.gap - this.stackOffset * 2 + 1) / 2;
        } else {
            // Same landscape sizing as FreeCellCardLayout: a quarter of the usable height per card
            // row.
            int rowHeight = (this.height - this.tableauTop - this.bottomOffset) / 4;
            this.stackGap = IntMath.roundDiv(rowHeight, 50);
            this.cardHeight = rowHeight - this.stackGap;
            this.cardWidth = this.cardWidthFromHeight();
            this.gap = IntMath.roundDiv(2 * this.cardWidth, 30);
            if (this.cardWidth * 10 + this.gap * 9 > this.width) {
                this.gap = IntMath.roundDiv(this.cardWidth, 30);
            }

            if (this.cardWidth * 10 + this.gap * 9 <= this.width) {
                this.startX = (this.width - this.cardWidth * 8 - this.gap * 7) / 2;
            } else {
                this.computeStacks(10);
                this.stackGap = IntMath.ceilDiv(this.cardHeight, 49);
                this.startX += this.cardWidth + this.gap;
            }

            // Computed after the possible resize above, so it follows the final card width.
            this.stackOffset = IntMath.roundDiv(29 * this.cardWidth, 66);
            // Right-aligned so the card plus its fanned strip ends one gap from the right edge.
            this.wasteX = this.width - this.gap - this.cardWidth - this.stackOffset * 2;
        }

    }
}
