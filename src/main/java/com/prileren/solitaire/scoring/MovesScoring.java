/*
 * Keeps a value that reset sets to -52. It rises by 5 when a move puts a card into piles 7 to 10
 * (rank group 2) and falls by 5 when a card leaves them. Undo runs adjust with the piles swapped,
 * so it reverses the move's change exactly.
 */
package com.prileren.solitaire.scoring;

import com.prileren.solitaire.game.Move;

/**
 * 按牌堆等级进出计分的系统
 * 初始值为-52，牌移入等级2牌堆加5分，移出减5分
 */
public class MovesScoring extends PileRankScoring {
    protected int moves;

    @Override
    public Scoring reset() {
        this.moves = -52;
        return this;
    }

    /**
     * 在move.from-move.to发生时得分更改
     */
    @Override
    public Scoring onMove(Move move) {
        this.adjust(move.fromPile, move.toPile);
        return this;
    }

    @Override
    public int getValue() {
        return this.moves;
    }

    @Override
    public Scoring onUndo(Move move) {
        this.adjust(move.toPile, move.fromPile);
        return this;
    }

    /**
     * 调整分数
     * 移入等级2牌堆时加5分，从等级2牌堆移出时减5分
     */
    protected void adjust(int fromPile, int toPile) {
        int fromRank = this.rankGroup(fromPile);
        int toRank = this.rankGroup(toPile);

        if (fromRank != 2 && toRank == 2) {
            this.moves += 5;
        } else if (fromRank == 2 && toRank != 2) {
            this.moves -= 5;
        }
    }
}
