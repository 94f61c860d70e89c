package com.prileren.solitaire.scoring;

/**
 * 牌堆等级计分基类
 * 将牌堆按照等级分组，简化计分处理
 */
public abstract class PileRankScoring extends Scoring {
    /**
     * 获取牌堆对应的等级
     * @param pileIndex 牌堆索引
     * @return 等级（0-3），无效牌堆返回-1
     */
    protected int rankGroup(int pileIndex) {
        // Maps piles 0-6 to group 3, 7-10 to group 2, 12 to group 1 and 11 to group 0; every other
        // index, negatives included, gets -1.
        if (pileIndex >= 0 && pileIndex <= 6) {
            return 3;
        } else if (pileIndex >= 7 && pileIndex <= 10) {
            return 2;
        } else if (pileIndex == 12) {
            return 1;
        } else if (pileIndex == 11) {
            return 0;
        }

        return -1; // Invalid pile index
    }
}
