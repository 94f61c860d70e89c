package com.prileren.solitaire.game;

import java.io.Serializable;

import com.prileren.solitaire.scoring.Scoring;

/**
 * Serializable snapshot of a game. Every field, including the scorer and the style event, must be
 * serializable for saving to work.
 */
public class GameState implements Serializable {

    public int[] cardPiles;
    public int[] cardIds;
    public boolean[] faceUp;
    public int[] cardPositions;
    public int pileSizes[];
    public int pileTypes[];
    public long elapsedTime;
    public int[] hintPiles;
    public boolean[] hintFaceUp;
    public boolean emptyPiles[];
    public int lastTapIndex;
    public int moveCount;
    public int[] undoPiles;
    public int undoCounts[];
    public GameEvent style;
    public Scoring scorer;

}
