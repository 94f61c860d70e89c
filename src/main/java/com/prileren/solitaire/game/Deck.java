package com.prileren.solitaire.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Deck implements Iterable<Card> {

    List cards;

    public Deck(Game game) {
        this(game, 52, 4);
    }

    public Deck(Game game,
                int count,
                int number) {
        int i, j;
        cards = new ArrayList(count);
        i = 1;
        j = 0;
        // Builds ranks 1-13 for each suit id, moving to the next id every 13 cards and back to 0
        // after number ids. For example, 104 cards with 2 suits give ids 0,1,0,1... in runs of 13.
        do {
            if (--count < 0) {
                return;
            }

            cards.add(new Card(game, j, i));
            int l = i + 1;
            i = l;
            if (l > 13) {
                j++;
                if (j >= number) {
                    j = 0;
                    i = 1;
                } else {
                    i = 1;
                }
            }
        } while (true);
    }

    public Deck(List list) {
        cards = new ArrayList(list);
    }

    public Card getCard(int i) {
        return (Card) cards.get(i);
    }

    public void shuffle() {
        Collections.shuffle(cards);
    }

    public int size() {
        return cards.size();
    }

    @Override
    public Iterator<Card> iterator() {
        return cards.iterator();
    }
}
