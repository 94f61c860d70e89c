package com.prileren.solitaire.game;

import com.prileren.solitaire.pile.Pile;

class FinishRunnable implements Runnable {

    final SpiderGame game;
    final Pile pile;

    FinishRunnable(SpiderGame SpiderGame, Pile pile1) {
        game = SpiderGame;
        pile = pile1;
    }

    @Override
    public void run() {
        CardSequence cardsequence = pile.takeCards(13);
        // The discard result is stored in the move, so undo knows whether the new top card was
        // flipped.
        boolean flag = pile.discard(13);
        if (flag) {
            pile.flipTop();
        }
        game.piles[11].addSequence(cardsequence, 1);
        game.applyMove(new Move(pile.getType(), 11, 13, flag, true));
        game.getSounds().playFlipOver();
        // Unpauses the game that removeFullSuit paused.
        game.setPaused(false);
    }
}
