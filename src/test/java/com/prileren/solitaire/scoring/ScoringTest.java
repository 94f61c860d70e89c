/*
 * Feeds scripted moves, undos and timing calls to each scoring class and checks the value after
 * every step. A Move takes a source pile, a destination pile, a card count and optional flags.
 * Each scoring class decides for itself what a pile index means.
 */
package com.prileren.solitaire.scoring;

import static org.junit.Assert.assertEquals;

import com.prileren.solitaire.game.Move;

import org.junit.Test;

/** The score rules behind the status line and the statistics' high scores. */
public class ScoringTest {

    @Test
    public void klondikeStandardScoresByPileGroupAndUndoMirrorsIt() {
        BonusScoring scoring = new BonusScoring(3);
        scoring.reset();
        scoring.onMove(new Move(12, 3, 1));         // waste to tableau
        scoring.onMove(new Move(2, 8, 1, true));    // tableau to foundation, turning a card
        scoring.onMove(new Move(8, 4, 1));          // foundation back to tableau
        // Waste to tableau earns 5, and tableau to foundation with a card turned earns 15.
        // Foundation back to tableau loses 15, which leaves 5.
        assertEquals(5 + 15 - 15, scoring.getValue());
        // Each undo applies the opposite of its move: 5 becomes 20 again, then 20 - 15 = 5.
        scoring.onUndo(new Move(8, 4, 1));
        assertEquals(20, scoring.getValue());
        scoring.onUndo(new Move(2, 8, 1, true));
        assertEquals(5, scoring.getValue());

        // Recycling the waste costs 100 only when drawing one.
        BonusScoring drawOne = new BonusScoring(1);
        drawOne.reset();
        drawOne.onMove(new Move(12, 9, 1));
        drawOne.onMove(new Move(12, 11, 20));
        assertEquals(0, drawOne.getValue());
        scoring.onMove(new Move(12, 11, 20));
        // With draw three, the same recycle move leaves the 5 unchanged.
        assertEquals(5, scoring.getValue());
    }

    @Test
    public void klondikeStandardChargesTimeAndPaysAWinBonus() {
        BonusScoring scoring = new BonusScoring(3);
        scoring.reset();
        scoring.onMove(new Move(0, 7, 1));
        scoring.onMove(new Move(1, 8, 1));
        scoring.onRecycle(25);
        // Two foundation moves give 20. A call at 25 drops this to 16 and one at 30 drops it to
        // 14, so the charge is worked out again from the latest time rather than added up.
        assertEquals(16, scoring.getValue());
        scoring.onRecycle(30);
        assertEquals(14, scoring.getValue());
        scoring.onElapsed(20, 60);
        assertEquals(14, scoring.getValue());
        scoring.onElapsed(70, 60);
        // At 20 against 60 nothing is added, and at 70 the 10000 bonus appears.
        assertEquals(10014, scoring.getValue());
    }

    @Test
    public void freecellScoresFoundationsUndosAndTheWin() {
        StandardScoring scoring = new StandardScoring();
        scoring.reset();
        scoring.onMove(new Move(8, 4, 1));
        scoring.onMove(new Move(8, 0, 1));
        // Each card sent to the foundation earns 5, and each undo takes 5 back.
        assertEquals(10, scoring.getValue());
        scoring.onUndo(new Move(8, 0, 1));
        assertEquals(5, scoring.getValue());
        scoring.onUndo(new Move(8, 4, 1));
        assertEquals(0, scoring.getValue());
        scoring.onElapsed(200, 52);
        assertEquals(8000 + 5000, scoring.getValue());
        scoring.reset();
        scoring.onElapsed(0, 130);
        assertEquals(1000000, scoring.getValue());
    }

    @Test
    public void vegasKlondikeStartsAtMinus52AndPays5AFoundationCard() {
        MovesScoring scoring = new MovesScoring();
        scoring.reset();
        assertEquals(-52, scoring.getValue());
        scoring.onMove(new Move(12, 7, 1));
        scoring.onMove(new Move(7, 8, 1));
        scoring.onMove(new Move(0, 3, 1));
        // Only the first move earns 5; the next two leave the value at -47.
        assertEquals(-47, scoring.getValue());
        scoring.onMove(new Move(9, 2, 1));
        assertEquals(-52, scoring.getValue());
        scoring.onUndo(new Move(9, 2, 1));
        assertEquals(-47, scoring.getValue());
    }

    @Test
    public void spiderStartsAt500PaysFinishedSuitsAndChargesMoves() {
        VegasScoring scoring = new VegasScoring();
        scoring.reset();
        scoring.onMove(new Move(3, 4, 2));
        scoring.onMove(new Move(10, 4, 1, false, true));
        scoring.onMove(new Move(4, 11, 13, false, true));
        assertEquals(500 - 1 + 100, scoring.getValue());
        scoring.onUndo(new Move(4, 11, 13, false, true));
        scoring.onUndo(new Move(10, 4, 1, false, true));
        assertEquals(499, scoring.getValue());
        scoring.onUndo(new Move(3, 4, 2));
        // Undos here are charged rather than refunded. Undoing the 100 and then the free deal
        // leaves 499, and undoing the 2-card move costs another 1, ending at 498.
        assertEquals(498, scoring.getValue());
    }
}
