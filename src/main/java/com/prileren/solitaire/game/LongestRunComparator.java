/*
 * Orders Spider moves by the run length each would build on its target pile, counted as the
 * target's movable count plus the cards moved, longest first; equal totals compare as 0.
 */
package com.prileren.solitaire.game;

import java.util.Comparator;

class LongestRunComparator implements Comparator {

    final SpiderGame game;

    LongestRunComparator(SpiderGame spiderGame) {
        game = spiderGame;
    }

    public int compareMoves(Move move, Move move1) {
        // Sorts in descending order of resulting run length. A target run of 3 plus 2 moved (5)
        // sorts before a result of 4.
        return -(game.piles[move.toPile].getMovableCount() + move.count - (game.piles[move1.toPile].getMovableCount() + move1.count));
    }

    @Override
    public int compare(java.lang.Object obj, java.lang.Object obj1) {
        return compareMoves((Move)obj, (Move)obj1);
    }
}
