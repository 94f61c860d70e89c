/*
 * Option event with one int value; SpiderGame stores its suit count here.
 */
package com.prileren.solitaire.game;

public class ValueEvent extends GameEvent {

    public int value;

}
