/*
 * Option event that carries a single int value.
 */
package com.prileren.solitaire.game;

public class IntEvent extends GameEvent {

    public int value;

}
