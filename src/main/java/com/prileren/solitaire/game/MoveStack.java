/*
 * Last-in, first-out history of moves backed by a list. push appends, pop removes and returns the
 * newest move or returns null when the stack is empty instead of throwing, and iteration runs from
 * oldest to newest.
 */
package com.prileren.solitaire.game;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoveStack implements Iterable<Move> {

    private List moves;

    public MoveStack() {
        moves = new ArrayList();
    }

    public void clear() {
        moves.clear();
    }

    public void push(Move move) {
        moves.add(move);
    }

    public Move pop() {
        if (moves.size() > 0) {
            Move move = (Move)moves.remove(moves.size() - 1);
            return move;
        } else {
            return null;
        }
    }

    public int size() {
        return moves.size();
    }

    @Override
    public Iterator<Move> iterator() {
        return moves.iterator();
    }
}
