package com.prileren.solitaire.game;

import java.util.Comparator;

import com.prileren.solitaire.pile.Pile;

class HighestRankComparator implements Comparator {

    final SpiderGame game;

    HighestRankComparator(SpiderGame spiderGame) {
        game = spiderGame;
    }

    public int compareMoves(Move a, Move b) {
        int order;
        Pile fromA;
        Pile fromB;
        fromA = game.piles[a.fromPile];
        order = fromA.getCard(fromA.getCardCount() - a.count).getRank();
        fromB = game.piles[b.fromPile];
        // The move whose bottom card has the higher rank comes first, so a king move sorts before
        // a queen move.
        order = -(order - fromB.getCard(fromB.getCardCount() - b.count).getRank());
        if (order != 0) {
            return order;
        }
        // Ties go in ascending order of target run plus moved count, shortest first.
        return game.piles[a.toPile].getMovableCount() + a.count - (game.piles[b.toPile].getMovableCount() + b.count);
    }

    @Override
    public int compare(Object a, Object b) {
        return compareMoves((Move) a, (Move) b);
    }
}
