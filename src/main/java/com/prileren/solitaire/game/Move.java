package com.prileren.solitaire.game;

/**
 * A Move represents moving a number of cards
 * from one column to another. 
 * 
 * This class is simply a data structure in the sense it is not concerned
 * with the validity of the move.
 *         
 */

public class Move {

    /**
     * Index into the game's piles, for both fromPile and toPile.
     */
    public int fromPile;
    public int toPile;
    public int count;
    /**
     * Set when removing the cards exposed a card that was then flipped. Undo flips it back.
     */
    public boolean revealsCard;
    /**
     * When set, undoing this move also undoes the move before it.
     */
    public boolean wasAuto;
    
 
    /**
     * Creates a new move for moving a number of cards.
     *  
     * @param fromPile
     *            origin pile id of move
     * @param toPile
     *            destination pile id of move
     * @param count
     *            number of cards to move
     */

    public Move(int fromPile, int toPile, int count) {
        // Both flags stay false, as in moves built for hints.
        this.fromPile = fromPile;
        this.toPile = toPile;
        this.count = count;
    }

    /**
     * Creates a new move.
     * @param fromPile
     * @param toPile
     * @param count
     *                       number of cards to move
     * @param revealsCard
     *                     flag indicating the last card in the From Pile is to be revealed
     *                     when the card or card sequence is removed        
     */
    public Move(int fromPile, int toPile, int count, boolean revealsCard) {

        this(fromPile, toPile, count);
        this.revealsCard = revealsCard;
    }

    /**
     * Creates a new move.
     * @param fromPile
     *            
     * @param toPile
     * @param count
     * @param revealsCard
     * @param wasAuto
     *            flag indicating that undoing this move also undoes the move before it
     */
    
    public Move(int fromPile, int toPile, int count, boolean revealsCard,
            boolean wasAuto) {
        this(fromPile, toPile, count, revealsCard);
        this.wasAuto = wasAuto;
    }

}
