/*
 * Orders Spider moves by the rank of the first card each move would lift, highest first. Ties are
 * broken by the length of the run the move would leave on the target pile, shortest first.
 */
package com.prileren.solitaire.game;

import java.util.Comparator;

import com.prileren.solitaire.pile.Pile;

class HighestRankComparator implements Comparator {

    final SpiderGame game;

    HighestRankComparator(SpiderGame spiderGame) {
        game = spiderGame;
    }

    public int compareMoves(Move move, Move move1) {
        int i;
        Pile pile;
        Pile pile1;
        pile = game.piles[move.fromPile];
        // The card at index cardCount minus move.count is the first one moved, so a 10-card pile
        // with a 3-card move reads index 7.
        i = pile.getCard(pile.getCardCount() - move.count).getRank();
        pile1 = game.piles[move1.fromPile];
        // The move whose bottom card has the higher rank comes first, so a king move sorts before
        // a queen move.
        i = -(i - pile1.getCard(pile1.getCardCount() - move1.count).getRank());
        if (i != 0) {
            return i;
        }
        // Ties go in ascending order of target run plus moved count, shortest first.
        return game.piles[move.toPile].getMovableCount() + move.count - (game.piles[move1.toPile].getMovableCount() + move1.count);
    }

    @Override
    public int compare(java.lang.Object obj, java.lang.Object obj1) {
        return compareMoves((Move)obj, (Move)obj1);
    }
}
