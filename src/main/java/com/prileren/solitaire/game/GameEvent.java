/*
 * Serializable base type for option events; it carries no data itself.
 */
package com.prileren.solitaire.game;

import java.io.Serializable;

public class GameEvent implements Serializable {

    public GameEvent() {}
}
