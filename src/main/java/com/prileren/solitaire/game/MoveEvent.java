/*
 * Option event that carries a boolean flag and two ints, x and y.
 */
package com.prileren.solitaire.game;

public class MoveEvent extends GameEvent {

    public boolean flag;
    public int x;
    public int y;

}
