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
                int suitCount) {
        int rank, suit;
        cards = new ArrayList(count);
        rank = 1;
        suit = 0;
        // Builds ranks 1-13 for each suit id, moving to the next id every 13 cards and back to 0
        // after suitCount ids. For example, 104 cards with 2 suits give ids 0,1,0,1... in runs of 13.
        do {
            if (--count < 0) {
                return;
            }

            cards.add(new Card(game, suit, rank));
            rank++;
            if (rank > 13) {
                suit++;
                if (suit >= suitCount) {
                    suit = 0;
                    rank = 1;
                } else {
                    rank = 1;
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
