/*
 * Turns a deal number into an order of 52 card values from 0 to 51, where rank is value / 4 and
 * suit is value % 4. Seeds -1 to -4 copy a fixed table when the source is an LcgRandom. Every
 * other seed starts from the values 51 down to 0, seeds the random source and swaps the values
 * using its draws.
 */
package com.prileren.solitaire.game;

public class DealShuffler {

    private RandomSource rng;
    // Fixed deals used for seeds -1 to -4.
    private static int[][] DEALS = new int[][] {
            {0, 1, 2, 3, 44, 45, 46, 47, 8, 9, 10, 11, 36, 37, 38, 39, 16, 17, 18, 19, 28, 29, 30, 31, 24, 25, 26, 27, 20, 21, 22, 23, 32, 33, 34, 35, 12, 13, 14, 15, 40, 41, 42, 43, 4, 5, 6, 7, 48, 49, 50, 51},
            {3, 2, 1, 0, 27, 26, 25, 24, 51, 50, 49, 48, 23, 22, 21, 20, 47, 46, 45, 44, 19, 18, 17, 16, 43, 42, 41, 40, 15, 14, 13, 12, 39, 38, 37, 36, 11, 10, 9, 8, 35, 34, 33, 32, 7, 6, 5, 4, 31, 30, 29, 28},
            {51, 50, 49, 48, 23, 22, 21, 20, 47, 46, 45, 44, 19, 18, 17, 16, 43, 42, 41, 40, 15, 14, 13, 12, 39, 38, 37, 36, 11, 10, 9, 8, 35, 34, 33, 32, 7, 6, 5, 4, 31, 30, 29, 28, 3, 2, 1, 0, 27, 26, 25, 24},
            {51, 44, 37, 30, 23, 17, 11, 5, 50, 43, 36, 29, 22, 16, 10, 4, 49, 42, 35, 28, 21, 15, 9, 3, 48, 41, 34, 27, 20, 14, 8, 2, 47, 40, 33, 26, 19, 13, 7, 1, 46, 39, 32, 25, 18, 12, 6, 0, 45, 38, 31, 24}
    };

    public static int getRank(int cardData) {
        return cardData / 4;
    }

    public static int getSuit(int cardData) {
        return cardData % 4;
    }

    public DealShuffler() {
        this(new LcgRandom());
    }

    public DealShuffler(RandomSource rand) {
        this.rng = rand;
    }

    /**
     * Seed -1 reads row 0 and -4 reads row 3; returning a copy keeps callers from altering the
     * shared table.
     */
    private int[] copyDeal(int seed) {
        int[] original = DEALS[-seed - 1];
        int[] copy = new int[original.length];
        System.arraycopy(original, 0, copy, 0, original.length);
        return copy;
    }

    public int[] shuffle(int seed) {
        int[] cards;
        // With any other RandomSource the fixed deals are skipped, and negative seeds are shuffled
        // like any other seed.
        if (this.rng instanceof LcgRandom && seed <= -1 && seed >= -4) {
            cards = this.copyDeal(seed);
        }
        else {
            cards = new int[52];

            int i;
            for (i = 0; i < 52; i++) {
                cards[i] = 51 - i;
            }

            // Seeding and all 51 draws run under the source's lock, so another shuffle on the same
            // source cannot interleave its draws.
            synchronized (this.rng) {
                this.rng.setSeed(seed);

                for (i = 0; i < 51; i++) {
                    // For non-negative draws the index lies in i..51: at i = 1, a draw of 120
                    // gives 120 % 51 = 18, so the index is 33.
                    int index = 51 - this.rng.next() % (52 - i);
                    int swap = cards[i];
                    cards[i] = cards[index];
                    cards[index] = swap;
                }
            }
        }

        return cards;
    }
}
