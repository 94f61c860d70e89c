/*
 * Drives a real Solitaire activity for tests. The constructor starts it through Robolectric with a
 * game type extra, and reflection reaches the private view and Game so tests can read and
 * rearrange piles directly. Input is sent as synthetic MotionEvents dispatched to the view. Each
 * gesture ends by running the main looper, so posted work finishes before the assertions. Points
 * come from the game's CardLayout, so they follow the current layout size.
 */
package com.prileren.solitaire.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prileren.solitaire.Solitaire;
import com.prileren.solitaire.SolitaireView;
import com.prileren.solitaire.pile.Pile;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts the game screen as the main menu does and plays on it with touch events.
 */
final class Table {
    final ActivityController<Solitaire> controller;

    Table(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Solitaire.class).putExtra("type", type);
        controller = Robolectric.buildActivity(Solitaire.class, intent).setup();
    }

    Solitaire activity() {
        return controller.get();
    }

    SolitaireView view() {
        // Fields are read by name, so renaming solitaireView or game breaks these helpers with an
        // AssertionError.
        return (SolitaireView) field(Solitaire.class, "solitaireView", activity());
    }

    Game game() {
        return (Game) field(SolitaireView.class, "game", view());
    }

    Pile pile(int index) {
        return game().piles[index];
    }

    /**
     * A reflection failure is wrapped in an AssertionError, so it fails the test without a throws
     * clause.
     */
    static Object field(Class<?> type, String name, Object owner) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A point inside the card at idx of the pile (the top card for idx = count - 1). */
    PointF at(int pileIndex, int idx) {
        // For an empty pile the index is -1, and Math.max turns it into 0, the spot a first card
        // would take, so empty piles still give a target.
        PointF p = pile(pileIndex).getCardPosition(Math.max(idx, 0));
        // The point is centered across the card, 5 pixels below its top edge.
        return new PointF(p.x + game().getLayout().getCardWidth() / 2f, p.y + 5);
    }

    PointF top(int pileIndex) {
        return at(pileIndex, pile(pileIndex).getCardCount() - 1);
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view().dispatchTouchEvent(event);
        // Events come from a pool, so each is returned once it has been dispatched.
        event.recycle();
        return handled;
    }

    void tap(PointF p) {
        touch(MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(MotionEvent.ACTION_UP, p.x, p.y);
        idle();
    }

    /** Drags slowly in small steps, so the move is no fling. */
    void drag(PointF from, PointF to) {
        touch(MotionEvent.ACTION_DOWN, from.x, from.y);
        // Each step moves at most 5 pixels. For a 50-pixel drag, ceil(50 / 5) + 1 gives 11 steps.
        int steps = (int) Math.ceil(Math.hypot(to.x - from.x, to.y - from.y) / 5) + 1;
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * i / steps, from.y + (to.y - from.y) * i / steps);
        }
        touch(MotionEvent.ACTION_UP, to.x, to.y);
        idle();
    }

    Card card(int suit, int rank, boolean faceUp) {
        return new Card(game(), suit, rank, faceUp);
    }

    /** Lays the given cards on a pile, bottom first, in place of what it held. */
    void set(int pileIndex, Card... cards) {
        Pile pile = pile(pileIndex);
        pile.clear();
        for (Card card : cards) {
            pile.addCard(card);
        }
    }

    /** Empties every pile, so a test lays out only the cards it needs. */
    void clearAll() {
        for (Pile pile : game().piles) {
            pile.clear();
        }
    }

    /** Lays ace to topRank of one suit on a foundation. */
    void buildFoundation(int pileIndex, int suit, int topRank) {
        for (int rank = 1; rank <= topRank; rank++) {
            pile(pileIndex).addCard(card(suit, rank, true));
        }
    }

    /** Wins a Klondike game: every card up but the king of diamonds, which a double tap sends up. */
    void winKlondike() {
        clearAll();
        for (int suit = 0; suit < 4; suit++) {
            buildFoundation(7 + suit, suit, suit == 3 ? 12 : 13);
        }
        set(0, card(3, 13, true));
        tap(top(0));
        tap(top(0));
    }

    /** A point on toolbar button i, laid out as ButtonBar.layoutButtons does. */
    PointF button(int i) {
        com.prileren.solitaire.layout.CardLayout layout = game().getLayout();
        int[] offsets = new int[5];
        offsets[0] = layout.getSpacing();
        // Buttons 0 to 2 are placed from the left margin, each after the previous button's width
        // plus the stack spacing.
        offsets[1] = offsets[0] + layout.buttonWidth(0) + layout.getStackSpacing();
        offsets[2] = offsets[1] + layout.buttonWidth(1) + layout.getStackSpacing();
        // Buttons 4 and then 3 are measured back from the right edge, so the gap in the middle
        // depends on the width.
        offsets[4] = layout.getWidth() - layout.getSpacing() - layout.buttonWidth(4);
        offsets[3] = offsets[4] - layout.getStackSpacing() - layout.buttonWidth(3);
        // The y value is the middle of the bottom strip below the usable height.
        return new PointF(offsets[i] + layout.buttonWidth(i) / 2f, layout.getUsableHeight() + layout.getBottomOffset() / 2f);
    }

    /** Drags quickly in large steps and lets go away from any pile that takes the cards. */
    void fling(PointF from, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, from.x, from.y);
        // Four large jumps, unlike the 5-pixel steps of drag.
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, from.x + dx * i / 4, from.y + dy * i / 4);
        }
        touch(MotionEvent.ACTION_UP, from.x + dx, from.y + dy);
        idle();
    }

    /** The deck's cards in order, as suit and rank pairs. */
    static String order(Game game) {
        StringBuilder text = new StringBuilder();
        for (Card card : game.deck) {
            // Id and rank are written back to back with no separator, one card per space-separated
            // token.
            text.append(card.getId()).append(card.getRank()).append(' ');
        }
        return text.toString();
    }

    static void idle() {
        // This runs only tasks that are already due, so delayed work needs idleFor, as SpiderTest
        // uses.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
