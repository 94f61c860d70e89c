/*
 * Scores moves by the rank groups that PileRankScoring gives their source and destination piles,
 * keeping points in a ScoreCounter that never goes below zero. onUndo mirrors each rule of onMove
 * with the opposite sign. The mode only matters for moves from pile 12 to pile 11.
 */
package com.prileren.solitaire.scoring;

import com.prileren.solitaire.game.Move;

/**
 * 按牌堆等级计分的系统
 * 根据移动类型和方向应用奖励和惩罚扣分
 */
public class TimedScoring extends PileRankScoring {
    protected int mode;
    protected ScoreCounter score;

    /**
     * 创建新的计分实例
     * @param mode 计分模式
     */
    public TimedScoring(int mode) {
        this.mode = mode;
        this.score = new ScoreCounter();
    }

    @Override
    public Scoring reset() {
        synchronized(this) {
            this.score.reset();
        }

        return this;
    }

    /**
     * 根据移动的源和目标牌堆应用奖励和扣分
     */
    @Override
    public Scoring onMove(Move move) {
        int fromRank = this.rankGroup(move.fromPile);
        int toRank = this.rankGroup(move.toPile);

        // From pile 12, a move onto piles 0 to 6 adds 5 and onto 7 to 10 adds 10; onto pile 11 it
        // costs 100 only in mode 1.
        if (fromRank == 1) {
            if (toRank == 3) {
                this.score.add(5);
            } else if (toRank == 2) {
                this.score.add(10);
            } else if (toRank == 0 && this.mode == 1) {
                this.score.deduct(100);
            }
        } else if (fromRank == 3) {
            if (toRank == 2) {
                this.score.add(10);
            }

            // A move off piles 0 to 6 that reveals a card earns 5 more, whatever its destination.
            if (move.revealsCard) {
                this.score.add(5);
            }
        } else if (fromRank == 2 && toRank == 3) {
            this.score.deduct(15);
        }

        return this;
    }

    @Override
    public int getValue() {
        return this.score.getPoints();
    }

    /**
     * 反转移动的源和目标牌堆的奖励和扣分
     */
    @Override
    public Scoring onUndo(Move move) {
        int fromRank = this.rankGroup(move.fromPile);
        int toRank = this.rankGroup(move.toPile);

        if (fromRank == 1) {
            if (toRank == 3) {
                this.score.deduct(5);
            } else if (toRank == 2) {
                this.score.deduct(10);
            } else if (toRank == 0 && this.mode == 1 && this.score.getPoints() > 0) {
                this.score.add(100);
            }
        } else if (fromRank == 3) {
            if (toRank == 2) {
                this.score.deduct(10);
            }

            if (move.revealsCard) {
                this.score.deduct(5);
            }
        } else if (fromRank == 2 && toRank == 3) {
            this.score.add(15);
        }

        return this;
    }
}
