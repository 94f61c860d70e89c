/*
 * Each next() multiplies the state by 214013, adds 2531011, keeps the low 31 bits and returns the
 * top 15, giving values from 0 to 32767. setSeed replaces the state.
 */
package com.prileren.solitaire.game;

// Linear congruential generator returning 15-bit values.
public class LcgRandom implements RandomSource {

    private int state;

    public LcgRandom() {
        this.state = 1;
    }

    @Override
    public int next() {
        this.state = 0x7fffffff & 2531011 + 214013 * this.state;
        return this.state >> 16;
    }

    @Override
    public void setSeed(long seed) {
        this.state = (int) seed;
    }
}
