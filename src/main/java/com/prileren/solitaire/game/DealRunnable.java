package com.prileren.solitaire.game;

import android.util.Log;

import com.prileren.solitaire.pile.Pile;

class DealRunnable implements Runnable {

    final SpiderGame game;
    final Pile pile;

    DealRunnable(SpiderGame SpiderGame, Pile pile1) {
        game = SpiderGame;
        pile = pile1;
    }

    @Override
    public void run() {
        boolean flag = false;
        for (int i = 0; i <= 9; i++) {
            CardSequence cardsequence = pile.takeCards(1);
            pile.discard(1);
            // Each dealt card is turned face up and recorded as its own move from the stock.
            cardsequence.getCard(0).turnFaceUp();
            game.piles[i].addSequence(cardsequence, 1);
            game.applyMove(new Move(10, i, 1, false, flag));
            try {
                // Sleeps 50 ms per card on the thread running this, about half a second for a
                // whole deal.
                Thread.sleep(50L);
            } catch (InterruptedException interruptedexception) {
                Log.w("Solitaire", interruptedexception);
            }
            flag = true;
        }

        boolean flag1 = false;
        for (int j = 0; j <= 9; j++) {
            // Every column is checked, since a dealt card can finish a suit anywhere.
            if (game.removeFullSuit(game.piles[j])) {
                flag1 = true;
            }
        }

        game.hintMoveCount = -1;
        // If a suit is being removed, FinishRunnable unpauses the game instead.
        if (!flag1) {
            game.setPaused(false);
        }
    }
}
