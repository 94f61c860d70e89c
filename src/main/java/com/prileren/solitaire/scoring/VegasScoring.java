/*
 * Tracks a signed value that reset sets to 500, with no floor. A move onto pile 11 adds 100 and
 * undoing it removes 100; any other move costs 1 unless it comes from pile 10.
 */
package com.prileren.solitaire.scoring;

import com.prileren.solitaire.game.Move;

/**
 * 固定起始分的计分系统
 * 初始为500分，按移动的目标和源牌堆加减分
 */
public class VegasScoring extends Scoring {
    protected int points;

    @Override
    public Scoring reset() {
        points = 500;
        return this;
    }

    /**
     * 目标牌堆为11时加100分，否则源牌堆不为10时扣1分
     */
    @Override
    public Scoring onMove(Move move) {
        if (move.toPile == 11) {
            points += 100;
        } else if (move.fromPile != 10) {
            points--;
        }
        return this;
    }

    @Override
    public int getValue() {
        return points;
    }

    /**
     * 撤销目标牌堆为11的移动时减100分，否则非自动移动扣1分
     */
    @Override
    public Scoring onUndo(Move move) {
        if (move.toPile == 11) {
            points -= 100;
        } else if (!move.wasAuto) {
            points--;
        }
        return this;
    }
}
