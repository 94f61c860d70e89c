/*
 * Source of integers whose sequence restarts from a given seed.
 */
package com.prileren.solitaire.game;

public interface RandomSource {

    int next();

    void setSeed(long l);
}
