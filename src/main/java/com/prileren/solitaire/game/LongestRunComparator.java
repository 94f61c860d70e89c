package com.prileren.solitaire.game;

import java.util.Comparator;

class LongestRunComparator implements Comparator {

    final SpiderGame game;

    LongestRunComparator(SpiderGame spiderGame) {
        game = spiderGame;
    }

    public int compareMoves(Move a, Move b) {
        // Sorts in descending order of resulting run length. A target run of 3 plus 2 moved (5)
        // sorts before a result of 4.
        return -(game.piles[a.toPile].getMovableCount() + a.count - (game.piles[b.toPile].getMovableCount() + b.count));
    }

    @Override
    public int compare(Object a, Object b) {
        return compareMoves((Move) a, (Move) b);
    }
}
