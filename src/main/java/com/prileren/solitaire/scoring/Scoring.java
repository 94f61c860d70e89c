package com.prileren.solitaire.scoring;

import com.prileren.solitaire.game.Move;

import java.io.Serializable;

/**
 * 游戏计分系统接口和基础实现
 */
public abstract class Scoring implements Serializable {

    /**
     * 重置计分系统
     * @return 当前计分实例
     */
    public abstract Scoring reset();

    /**
     * 处理时间经过事件
     * @param elapsedSeconds 经过的秒数
     * @param totalMoves 总移动次数
     * @return 当前计分实例
     */
    public Scoring onElapsed(int elapsedSeconds, int totalMoves) {
        // Default hooks do nothing and return this so calls chain; subclasses override only the
        // events they score.
        return this;
    }

    /**
     * 处理移动事件
     * @param move 移动记录
     * @return 当前计分实例
     */
    public Scoring onMove(Move move) {
        return this;
    }

    /**
     * 获取当前评分
     * @return 评分值
     */
    public abstract int getValue();

    /**
     * 处理计数更新事件
     * @param remainingCards 计数值
     * @return 当前计分实例
     */
    public Scoring onRecycle(int remainingCards) {
        // Receives a running count, not a delta; BonusScoring turns it into whole units with
        // RecycleCounter.
        return this;
    }

    /**
     * 处理撤销移动事件
     * @param move 要撤销的移动记录
     * @return 当前计分实例
     */
    public Scoring onUndo(Move move) {
        return this;
    }
}
