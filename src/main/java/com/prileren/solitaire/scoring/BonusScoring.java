/*
 * Adds an end-of-game time bonus to the rank-group move scoring, plus a 2-point penalty for each
 * full 10 the reported count has grown since the last charge. reset and onRecycle hold the
 * instance lock while touching the score and the counter.
 */
package com.prileren.solitaire.scoring;

/**
 * 带奖励分的计分系统
 * 在TimedScoring基础上添加时间奖励和按计数单位的扣分
 */
public class BonusScoring extends TimedScoring {
    protected RecycleCounter recycler;

    /**
     * 创建新的带奖励分的计分实例
     * @param mode 计分模式
     */
    public BonusScoring(int mode) {
        super(mode);
        this.recycler = new RecycleCounter(10);
    }

    @Override
    public Scoring reset() {
        synchronized(this) {
            super.reset();
            this.recycler.reset();
        }

        return this;
    }

    /**
     * 计算时间分数，如果时间少于30秒奖励0分
     */
    @Override
    public Scoring onElapsed(int elapsedSeconds, int totalMoves) {
        if (elapsedSeconds >= 30) {
            // Integer division: 100 seconds adds 7000, and under 30 seconds nothing is added.
            this.score.add(700000 / elapsedSeconds);
        }

        return this;
    }

    /**
     * 计数每增加一个单位（10）扣2分
     */
    @Override
    public Scoring onRecycle(int remainingCards) {
        synchronized(this) {
            int recycles = this.recycler.takeUnits(remainingCards);
            if (recycles > 0) {
                this.score.deduct(recycles * 2);
            }
        }

        return this;
    }
}
