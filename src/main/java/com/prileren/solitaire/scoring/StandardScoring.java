/*
 * Keeps points in a ScoreCounter that never drops below zero. Moves onto piles 4 to 7 add 10, each
 * undo costs 10 or 5, and onElapsed adds a finishing bonus from time and move count.
 */
package com.prileren.solitaire.scoring;

import com.prileren.solitaire.game.Move;

/**
 * 标准计分系统
 * 使用基于时间和移动次数的计分公式，并对撤销进行惩罚
 */
public class StandardScoring extends Scoring {
    protected ScoreCounter score;

    /**
     * 创建新的标准计分实例
     */
    public StandardScoring() {
        score = new ScoreCounter();
    }

    @Override
    public Scoring reset() {
        score.reset();
        return this;
    }

    /**
     * 根据用时和移动次数加分（用时越短分数越高）
     */
    @Override
    public Scoring onElapsed(int elapsedSeconds, int totalMoves) {
        // Zero or negative seconds count as 1, so the division never sees zero; 200 seconds gives
        // 5000.
        int timePoints = 1000000 / (elapsedSeconds <= 0 ? 1 : elapsedSeconds);
        // The move bonus peaks at 26 moves (8676) and is clamped at 0; 100 moves give 8000 -
        // 48*100 = 3200.
        int movePoints = 8000 - (totalMoves - 52) * totalMoves;
        if (movePoints < 0) {
            movePoints = 0;
        }
        score.add(movePoints + timePoints);
        return this;
    }

    /**
     * 移动到放置堆时加10分
     */
    @Override
    public Scoring onMove(Move move) {
        if (isFoundation(move.toPile)) {
            score.add(10);
        }
        return this;
    }

    /**
     * 判断是否为放置堆
     * @param pileIndex 牌堆索引
     * @return 如果是放置堆返回true，否则返回false
     */
    protected boolean isFoundation(int pileIndex) {
        return pileIndex >= 4 && pileIndex <= 7;
    }

    @Override
    public int getValue() {
        return score.getPoints();
    }

    /**
     * 撤销移动时减分
     */
    @Override
    public Scoring onUndo(Move move) {
        if (isFoundation(move.toPile)) {
            score.deduct(10);
        } else {
            score.deduct(5);
        }
        return this;
    }
}
