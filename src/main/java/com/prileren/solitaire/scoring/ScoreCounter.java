package com.prileren.solitaire.scoring;

import java.io.Serializable;

/**
 * 分数计数器
 * 管理游戏分数的累加和扣减
 */
public class ScoreCounter implements Serializable {
    protected int points;

    /**
     * 获取当前分数
     * @return 当前分数值
     */
    public int getPoints() {
        return points;
    }

    /**
     * 扣减分数
     * @param amount 要扣减的分数
     */
    public void deduct(int amount) {
        // Deduct floors the score at zero while add has no bound, so undoing after a clamped
        // deduct need not restore the earlier value.
        points -= amount;
        if (points < 0) {
            points = 0;
        }
    }

    /**
     * 重置分数为0
     */
    public void reset() {
        points = 0;
    }

    /**
     * 添加分数
     * @param amount 要添加的分数
     */
    public void add(int amount) {
        points += amount;
    }
}
