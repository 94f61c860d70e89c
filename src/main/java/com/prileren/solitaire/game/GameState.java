/*
 * Serializable record of a saved game, kept in public array and scalar fields, with the option
 * event in style and the scorer in scoring.
 */
package com.prileren.solitaire.game;

import java.io.Serializable;

import com.prileren.solitaire.scoring.Scoring;

public class GameState implements Serializable {

    public int[] deckIds;
    public int[] deckRanks;
    public boolean[] pileCardFaceUp;
    public int[] pileCardIds;
    public int pileSizes[];
    public int pileCardRanks[];
    public long elapsedMillis;
    public int[] moveFrom;
    public boolean[] moveReveals;
    public boolean moveWasAuto[];
    public int gameType;
    public int moveCount;
    public int[] moveTo;
    public int moveCounts[];
    public GameEvent style;
    public Scoring scoring;

}
