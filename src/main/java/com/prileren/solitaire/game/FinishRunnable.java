/*
 * Moves a completed 13-card run from a tableau pile to pile 11 and flips the newly exposed card
 * when discard reports one. The move is recorded as automatic with that reveal flag, then a sound
 * plays and the pause set by removeFullSuit ends.
 */
package com.prileren.solitaire.game;

import com.prileren.solitaire.pile.Pile;

class FinishRunnable implements Runnable {

    final SpiderGame game;
    final Pile pile;

    FinishRunnable(SpiderGame game, Pile pile) {
        this.game = game;
        this.pile = pile;
    }

    @Override
    public void run() {
        CardSequence cards = pile.takeCards(13);
        boolean revealed = pile.discard(13);
        if (revealed) {
            pile.flipTop();
        }
        game.piles[11].addSequence(cards, 1);
        game.applyMove(new Move(pile.getType(), 11, 13, revealed, true));
        game.getSounds().playFlipOver();
        game.setPaused(false);
    }
}
