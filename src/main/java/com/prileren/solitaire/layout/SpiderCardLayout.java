/*
 * Places SpiderGame piles: ten tableau columns, pile 10 and any higher pile. Portrait uses ten
 * columns, with pile 10 at the bottom right and the others at the bottom left. Landscape lays out
 * eleven columns, puts pile 10 at the bottom of the right edge and higher piles at its top, and
 * derives overlapGap from that spacing.
 */
package com.prileren.solitaire.layout;

/**
 * SpiderGame 使用的纸牌布局
 */
public class SpiderCardLayout extends CardLayout {
    /**
     * Set only in landscape; getOverlapGap hides it in portrait by returning 0.
     */
    private int overlapGap;

    private void computeOverlapGap() {
        // The space from pile 11's top to pile 10's top, minus one card and one gap, split into 7
        // steps; it reads cardHeight and gap, so it must follow computeStacks.
        this.overlapGap = (this.pileY(10) - this.pileY(11) - this.gap - this.cardHeight) / 7;
    }

    /**
     * 获取预留区间间距
     * @return 间距像素值
     */
    public int getReserveGap() {
        // Portrait reserves one column slot, a card plus a gap; landscape reserves nothing.
        return this.isPortrait() ? this.cardWidth + this.gap : 0;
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
            // In portrait, 0-9 are columns, 10 sits under column 9 and higher indices under
            // column 0.
            if (pileIndex <= 9) {
                x = this.columnX(pileIndex);
            } else if (pileIndex == 10) {
                x = this.columnX(9);
            } else {
                x = this.columnX(0);
            }
        } else if (pileIndex <= 9) {
            x = this.columnX(pileIndex);
        } else {
            // Landscape piles above 9 all sit flush with the right edge, and pileY then splits
            // them between the bottom and the top.
            x = this.width - this.cardWidth;
        }

        return x;
    }

    /**
     * 获取重叠间距
     * @return 间距像素值
     */
    public int getOverlapGap() {
        return this.isPortrait() ? 0 : this.overlapGap;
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
            if (pileIndex <= 9) {
                y = this.tableauTop;
            } else {
                // Piles above 9 sit one card plus startX above the usable bottom.
                y = this.getUsableHeight() - this.cardHeight - this.startX;
            }
        } else if (pileIndex == 10) {
            y = this.getUsableHeight() - this.cardHeight - 1;
        } else {
            y = this.tableauTop;
        }

        return y;
    }

    @Override
    protected void computeBase() {
        if (this.isPortrait()) {
            this.computeStacks(10);
        } else {
            // Landscape uses 11 columns and caps startX at one gap, so leftover width ends up on
            // the right.
            this.computeStacks(11);
            if (this.startX > this.gap) {
                this.startX = this.gap;
            }

            this.computeOverlapGap();
        }

    }

    @Override
    public int bottomYOf(int pileIndex) {
        // In portrait a pile's area runs from tableauTop down to one pixel above pile 10's top.
        return this.isPortrait() ? this.pileY(10) - this.tableauTop - 1 : super.bottomYOf(pileIndex);
    }
}
