/*
 * Deals one face-up card from the stock onto each of the ten tableau piles, recording each as a
 * move from pile 10, with a 50 ms pause between cards. Then it checks every tableau pile for a
 * complete run. SpiderGame.dealRow pauses the game before posting this, and it unpauses here only
 * when no run is being removed, since FinishRunnable unpauses later in that case.
 */
package com.prileren.solitaire.game;

import android.util.Log;

import com.prileren.solitaire.pile.Pile;

class DealRunnable implements Runnable {

    final SpiderGame game;
    final Pile pile;

    DealRunnable(SpiderGame game, Pile pile) {
        this.game = game;
        this.pile = pile;
    }

    @Override
    public void run() {
        // Only the first card of the row is recorded with the auto flag false; the other nine are
        // recorded as true.
        boolean wasAuto = false;
        for (int i = 0; i <= 9; i++) {
            CardSequence cards = pile.takeCards(1);
            pile.discard(1);
            cards.getCard(0).turnFaceUp();
            game.piles[i].addSequence(cards, 1);
            game.applyMove(new Move(10, i, 1, false, wasAuto));
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                Log.w("Solitaire", e);
            }
            wasAuto = true;
        }

        boolean removing = false;
        for (int j = 0; j <= 9; j++) {
            if (game.removeFullSuit(game.piles[j])) {
                removing = true;
            }
        }

        // The board has changed, so the hint counter is reset to -1.
        game.hintMoveCount = -1;
        if (!removing) {
            game.setPaused(false);
        }
    }
}
