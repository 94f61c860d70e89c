/*
 * Abstract core shared by the card games: it creates one of three game subclasses from a type
 * number and holds the deck, piles, undo stack, timer, scoring, layout and button bar. After
 * createGame, callers must either run initAll then newGame (startGame) or rebuild piles and state
 * from a saved GameState (load), because most fields stay null until then. Touch handlers pick up
 * cards on down, drag them on move and drop them on up; a legal drop goes through moveAndRecord
 * and applyMove, which push onto the undo stack, update the score and timer, and run
 * checkCompletion. save and load flatten and rebuild the whole game through parallel arrays in a
 * GameState. draw paints every frame from the current pile, animation and drag state.
 */
package com.prileren.solitaire.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.prileren.solitaire.ButtonBar;
import com.prileren.solitaire.CardBitmaps;
import com.prileren.solitaire.GameOptions;
import com.prileren.solitaire.Solitaire;
import com.prileren.solitaire.SolitaireView;
import com.prileren.solitaire.SoundManager;
import com.prileren.solitaire.Statistics;
import com.prileren.solitaire.animation.AnimationManager;
import com.prileren.solitaire.layout.CardLayout;
import com.prileren.solitaire.pile.Pile;
import com.prileren.solitaire.scoring.Scoring;
import com.prileren.solitaire.util.Stopwatch;
import com.prileren.solitaire.util.TextFormat;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.List;

import net.kmob.standalonecardsgames.R;

public abstract class Game {
    /**
     * Passed to toArray so the list allocates a result array of its own size; the shared
     * zero-length array is never written to.
     */
    protected static final Move[] EMPTY_MOVES = {};

    /**
     * Maps 1, 2 and 3 to a game subclass; any other value yields null, and nothing is set. Only
     * the type and host are stored here, so the caller must still build views, deck, piles,
     * scoring and layout.
     */
    protected static Game createGame(int gameType, SolitaireView host) {
        Game game = null;
        switch (gameType) {
        case 1:
            game = new SolitaireGame();
            break;

        case 2:
            game = new FreeCellGame();
            break;

        case 3:
            game = new SpiderGame();
            break;
        }

        if (game != null) {
            game.gameType = gameType;
            game.host = host;
        }
        return game;
    }

    /**
     * Reads exactly one object and restores it. Each of the three caught exceptions is logged and
     * yields null, the same result as restoreState rejecting a state.
     */
    public static Game load(ObjectInputStream in, SolitaireView host) {
        try {
            GameState state = (GameState) in.readObject();
            return restoreState(state, host);

        } catch (OptionalDataException e) {
            Log.e("Solitaire", "load game state error", e);

        } catch (ClassNotFoundException e) {
            Log.e("Solitaire", "load game state error", e);

        } catch (IOException e) {
            Log.e("Solitaire", "load game state error", e);
        }

        return null;
    }

    /**
     * Rebuilds a game from the saved arrays and rejects the whole state on any length mismatch.
     * game.deck is set from the saved cards after createPiles has run.
     */
    private static Game restoreState(GameState state, SolitaireView host) {
        // An unknown saved game type rejects the whole state.
        Game game = createGame(state.gameType, host);
        if (game == null) return null;

        // Views come first because they create the undo stack, timer, animation manager and button
        // bar that loadLayout and the later steps use.
        game.initViews();
        game.createPiles();
        // loadLayout calls onSizeChanged, which places every tableau, so the piles must exist
        // by now.
        game.loadLayout();

        // deck
        int[] ids = state.deckIds;
        int[] ranks = state.deckRanks;
        // Deck ids and ranks are parallel arrays, so both must be present with one entry per card.
        if (ids == null || ranks == null || ids.length != ranks.length) return null;

        List<Card> cards = new ArrayList<Card>(ids.length);
        for (int i = 0; i < ids.length; i++) {
            cards.add(new Card(game, ids[i], ranks[i]));
        }
        game.deck = new Deck(cards);

        // piles
        int[] sizes = state.pileSizes;
        // The saved pile sizes must cover every pile, and their total must equal the deck size;
        // for example sizes {3, 2} pass with a 5-card deck but fail with 6.
        int count = 0;
        if (sizes != null && sizes.length == game.piles.length) {
            for (int expected : sizes) {
                count += expected;
            }

        } else {
            return null;
        }

        if (count != game.deck.size()) return null;

        ids = state.pileCardIds;
        ranks = state.pileCardRanks;
        boolean[] faceUp = state.pileCardFaceUp;
        // The pile card arrays list every pile's cards back to back in pile order, so each must
        // hold exactly one entry per deck card.
        if (ids == null || ids.length != game.deck.size()) return null;
        if (ranks == null || ranks.length != game.deck.size()) return null;
        if (faceUp == null || faceUp.length != game.deck.size()) return null;

        count = 0;
        // Pile i takes the next sizes[i] entries; with sizes {2, 1}, pile 0 gets entries 0 and 1
        // and pile 1 gets entry 2.
        for (int i = 0; i < game.piles.length; i++) {
            Pile pile = game.piles[i];
            // Drops any cards the pile already holds before refilling it from the saved entries.
            pile.clear();
            int expected = sizes[i];
            // Runs exactly expected times, and count keeps advancing across piles.
            for (int j = expected; --j >= 0;) {
                pile.addCard(new Card(game, ids[count], ranks[count], faceUp[count]));
                count++;
            }
        }

        // undo stack
        ids = state.moveFrom;
        int[] toPiles = state.moveTo;
        int[] counts = state.moveCounts;
        boolean[] reveals = state.moveReveals;
        boolean[] wasAuto = state.moveWasAuto;
        if (ids == null || toPiles == null || toPiles.length != ids.length) return null;
        if (counts == null || counts.length != ids.length) return null;
        if (reveals == null || reveals.length != ids.length) return null;
        if (wasAuto == null || wasAuto.length != ids.length) return null;

        // Moves are pushed in array order, index 0 first, from the five parallel arrays written by
        // captureState.
        game.undoStack.clear();
        for (int i = 0; i < ids.length; i++) {
            game.undoStack.push(new Move(ids[i], toPiles[i], counts[i], reveals[i], wasAuto[i]));
        }

        // elapsed
        if (state.elapsedMillis == 0 && state.moveCount == 0) {
            game.timer.stop();
            game.timer.reset();

        } else {
            // Otherwise the timer is running again, carrying the saved elapsed time.
            game.timer.start();
            game.timer.setElapsed(state.elapsedMillis);
        }

        // move count
        game.moveCount = state.moveCount;

        // scores
        game.scorer = state.scoring;

        // Re-applies the options object that captureState stored from createOptions.
        game.applyOptions(state.style);

        // win? A game saved before its first move stays new.
        if (!game.timer.isStopped()) {
            // Here checkCompletion sets gameState to 1, 2 or 4 from the restored piles.
            game.checkCompletion();
        }

        return game;
    }

    /**
     * New games go through initAll and then newGame, which shuffles, clears the piles and deals.
     */
    public static Game startGame(int gameType, SolitaireView host) {
        Game game = createGame(gameType, host);
        if (game != null) {
            game.initAll();
            game.newGame();
        }

        return game;
    }

    /**
     * Maximum interval between two taps on the same card that counts as a double tap
     */
    private static final int REPEAT_TAP_MILLIS = 250;

    /**
     * Inverse of restoreState: it flattens deck, piles and undo stack into parallel arrays, so
     * every array written here must keep the order restoreState reads.
     */
    private static GameState captureState(Game game) {
        GameState state = new GameState();

        // game type
        state.gameType = game.gameType;

        // deck
        int[] ids = new int[game.deck.size()];
        int[] ranks = new int[game.deck.size()];
        int count = 0;
        for (Card card : game.deck) {
            ids[count] = card.getId();
            ranks[count] = card.getRank();
            count++;
        }
        state.deckIds = ids;
        state.deckRanks = ranks;

        // sizes of piles
        int[] sizes = new int[game.piles.length];
        // Order does not matter here, since each slot is written from the pile at the same index.
        for (int i = sizes.length; --i >= 0;) {
            sizes[i] = game.piles[i].getCardCount();
        }
        state.pileSizes = sizes;

        // cards in each tableau
        ids = new int[game.deck.size()];
        ranks = new int[game.deck.size()];
        boolean[] faceUp = new boolean[game.deck.size()];
        count = 0;
        // Piles are concatenated in index order, and each pile's cards in its iteration order,
        // which restoreState replays through addCard.
        for (Pile pile : game.piles) {
            for (Card card : pile) {
                ids[count] = card.getId();
                ranks[count] = card.getRank();
                faceUp[count] = card.isFaceUp();
                count++;
            }
        }
        state.pileCardIds = ids;
        state.pileCardRanks = ranks;
        state.pileCardFaceUp = faceUp;

        // undo stack
        ids = new int[game.undoStack.size()];
        int[] toPiles = new int[game.undoStack.size()];
        int[] counts = new int[game.undoStack.size()];
        boolean[] reveals = new boolean[game.undoStack.size()];
        boolean[] wasAuto = new boolean[game.undoStack.size()];
        count = 0;
        for (Move move : game.undoStack) {
            ids[count] = move.fromPile;
            toPiles[count] = move.toPile;
            counts[count] = move.count;
            reveals[count] = move.revealsCard;
            wasAuto[count] = move.wasAuto;
            count++;
        }
        state.moveFrom = ids;
        state.moveTo = toPiles;
        state.moveCounts = counts;
        state.moveReveals = reveals;
        state.moveWasAuto = wasAuto;

        // elapsed
        state.elapsedMillis = game.timer.getElapsedMillis();

        // move count
        state.moveCount = game.moveCount;

        // scores
        state.scoring = game.scorer;

        state.style = game.createOptions();

        return state;
    }

    /**
     * Double-tap tracking: the pile and card index of the last recorded tap and its time; a null
     * lastTapPile means no tap is pending.
     */
    private int lastTapIndex;
    private Pile lastTapPile;
    private long lastTapTime;
    protected Deck deck;
    protected Pile[] piles;
    protected MoveStack undoStack;
    private int gameType;
    protected CardLayout layout;
    protected AnimationManager animations;
    protected SolitaireView host;
    protected Stopwatch timer;
    protected Scoring scorer;
    protected CardDragger dragger;
    protected ButtonBar buttonBar;

    /**
     * Cached hint list, valid only while moveCount equals hintMoveCount; hintIndex is the next
     * hint to show.
     */
    protected Move[] hints;

    protected int hintMoveCount;

    protected int hintIndex;
    /**
    * Point of the last touch down; a drag only starts at or below it.
    */
    protected PointF touchPoint = new PointF();
    /**
     * 0 new, 1 in play, 2 auto-complete possible, 4 won; no completion check while 3.
     */
    protected int gameState;

    /**
     * Keeps the auto-complete prompt from reappearing while auto-complete stays possible; it is
     * reset once a check reports false.
     */
    private boolean autoCompleteShown;
    protected int moveCount;
    /**
     * Volatile, so a value written on one thread is seen by a thread that reads isPaused.
     */
    private volatile boolean paused = false;

    /**
     * A repeat tap needs the same pile, the same card index and less than 250 ms since the
     * recorded tap; taps at 1000 ms and 1200 ms match, taps at 1000 ms and 1300 ms do not.
     */
    private boolean isRepeatTap(Pile pile, int i) {
        return lastTapPile == pile && lastTapIndex == i
                && System.currentTimeMillis() - lastTapTime < REPEAT_TAP_MILLIS;
    }

    private void recordTap(Pile pile, int i) {
        lastTapPile = pile;
        lastTapIndex = i;
        lastTapTime = System.currentTimeMillis();
    }

    /**
     * Clearing only the pile is enough, because isRepeatTap compares it against a real pile first.
     */
    private void clearTap() {
        lastTapPile = null;
    }

    public final int getElapsed() {
        return timer.getSeconds();
    }

    public final int getGameType() {
        return gameType;
    }

    protected void showWinDialog() {
        new WinDialog(this, getContext()).show();
    }

    /**
     * Refuses after a win. Undo counts as a move: moveCount rises once, for the last non-auto move
     * reverted. A move flagged wasAuto also undoes the one beneath it, recursively, so with a
     * stack [A, B(auto)] one call reverts B and then A. It returns true even if that recursive
     * call finds the stack empty.
     */
    public final boolean undo() {
        if (isWon()) {
            return false;
        }

        Move move = undoStack.pop();
        if (move != null) {
            scorer.onUndo(move);

            revertMove(move);
            if (move.wasAuto) {
                undo();

            } else {
                moveCount++;
                checkCompletion();
            }

            return true;

        } else {
            return false;
        }
    }

    protected abstract void applyOptions(GameEvent style);

    /**
     * Callers must already have moved the cards and bumped moveCount, as moveAndRecord does. The
     * first move starts the timer and turns state 0 into 1. While gameState is 3, the completion
     * check is skipped.
     */
    protected final void applyMove(Move move) {
        undoStack.push(move);

        scorer.onMove(move);

        if (timer.isStopped()) {
            timer.start();
        }

        if (gameState == 0) {
            gameState = 1;
        }

        if (gameState != 3) {
            checkCompletion();
        }
    }

    protected boolean canAutoComplete() {
        return false;
    }

    /**
     * By default only the destination's own acceptance rule decides; subclasses can add conditions
     * involving the source.
     */
    protected boolean canMove(Pile from, Pile to, CardSequence cards) {
        return to.canAccept(cards);
    }

    protected abstract boolean checkWin();

    public boolean isPaused() {

        return paused;
    }

    public final boolean isWon() {
        return gameState == 4;
    }

    public final boolean hasStarted() {
        return gameState != 0;
    }

    /**
     * Lists every legal move between two different piles. For each source, longer movable runs
     * come first. Piles are stored by their index in piles.
     */
    protected void computeHints() {
        List<Move> moves = new ArrayList<Move>();
        for (int i = 0; i < piles.length; i++) {
            Pile from = piles[i];
            // For each source, it tries runs from the full movable count down to one card; a
            // movable count of 3 tries runs of 3, 2 and 1, each against every other pile.
            for (int count = from.getMovableCount(); count > 0; count--) {
                CardSequence cards = from.peekTop(count);
                for (int j = 0; j < piles.length; j++) {
                    if (j != i && canMove(from, piles[j], cards)) {
                        moves.add(new Move(i, j, count));
                    }
                }
            }
        }
        hints = moves.toArray(EMPTY_MOVES);
    }

    protected abstract void createPiles();

    /**
     * Render the status line
     */
    protected void drawStatus(Canvas canvas) {

        // The three status items are centred at width/2 - width/3, width/2 and width/2 + width/3;
        // at width 900 that is 150, 450 and 750. The vertical position reuses the layout's
        // horizontal gap.
        int y = layout.getGapX();
        int width = layout.getWidth();
        int leftPos = width / 2;
        int offset = width / 3;

        int secs = timer.getSeconds();
        // Render the number of moves
        drawIconText(canvas, leftPos - offset, y, getBitmaps().getMovesFont(),
                layout.getMovesLabelWidth(), String.valueOf(moveCount));

        // Render the current score in the middle
        drawIconText(canvas, leftPos, y, getBitmaps().getScoreFont(),
                layout.getScoreLabelWidth(), getScoreText(secs));

        // Render the time
        drawIconText(canvas, leftPos + offset, y, getBitmaps().getTimeFont(),
                layout.getTimeLabelWidth(), TextFormat.formatTime(secs));
    }

    protected final void drawIconText(Canvas canvas, int x, int y, Bitmap icon,
            int iconWidth, String text) {

        drawIconText(canvas, x, y, icon, iconWidth, text, 0);
    }

    /**
     * align > 0 puts the right edge at cx, 0 centres on cx, and < 0 puts the left edge at cx.
     * Width is the icon plus the text, so a 60-pixel item centred at 450 starts at 420.
     */
    protected final void drawIconText(Canvas canvas, int cx, int y, Bitmap icon,
            int iconWidth, String text, int align) {

        int width = layout.textWidth(text) + iconWidth;
        if (align > 0) {
            cx -= width;

        } else if (align == 0) {
            cx -= width / 2;
        }

        canvas.drawBitmap(icon, cx, y, null);

        char[] chars = text.toCharArray();
        int len = chars.length;
        int x = cx + iconWidth;
        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            // Characters without a glyph bitmap are skipped and do not advance x.
            Bitmap glyph = getBitmaps().getFontBitmap(ch);
            if (glyph != null) {
                canvas.drawBitmap(glyph, x, y, null);

                x += layout.glyphWidth(ch) + layout.getCharSpacing();
            }
        }
    }

    protected void onDropFailed(Pile from, Pile to, CardSequence cards) {

    }

    public void autoComplete() {

    }

    public void autoPlay() {

    }

    protected abstract void createScoring();

    /**
     * Order matters here. Views come first for the undo stack, timer and button bar, then the
     * deck, the piles and the scoring. Layout comes last because it positions the piles.
     */
    protected final void initAll() {
        initViews();

        createDeck();

        createPiles();

        createScoring();

        loadLayout();
    }

    /**
     * Subclasses may override this to build a different deck.
     */
    protected void createDeck() {
        deck = new Deck(this);
    }

    /**
     * Screen density is passed to the dragger for its distance thresholds.
     */
    protected final void initViews() {
        dragger = new CardDragger(getContext().getResources().getDisplayMetrics().density);

        animations = new AnimationManager();

        undoStack = new MoveStack();

        timer = new Stopwatch();

        buttonBar = new ButtonBar(this);
    }

    /**
     * Creates the layout, hands it to the bitmaps, and positions everything at the host's current
     * size. If the host still reports zero width or height, onSizeChanged does nothing until a
     * later call.
     */
    protected final void loadLayout() {
        layout = CardLayout.create(this);
        getBitmaps().setLayout(layout);

        onSizeChanged(host.getWidth(), host.getHeight());
    }

    protected abstract GameEvent createOptions();

    /**
     * Animations tick before anything is painted, so this frame uses their updated positions.
     * Layers go from back to front: background, status, piles, button bar, moving cards, and the
     * dragged stack last so it stays on top.
     */
    public final void draw(Canvas canvas) {

        animations.tick();

        // draw the background
        Bitmap background = getBitmaps().getBackground();
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, null);
        }

        // draw the status line
        drawStatus(canvas);

        // render the piles
        for (Pile pile : piles) {
            pile.draw(canvas);
        }

        buttonBar.draw(canvas);

        animations.drawAll(canvas);

        dragger.draw(canvas);
    }

    public final AnimationManager getAnimations() {
        return animations;
    }

    public final CardBitmaps getBitmaps() {
        return host.getBitmaps();
    }

    public final Context getContext() {
        return host.getContext();
    }

    public final int getMoveCount() {
        return moveCount;
    }

    /**
     * The score as computed for the current elapsed seconds.
     */
    public final int getScoreValue() {
        return scorer.onRecycle(getElapsed()).getValue();
    }

    protected String getScoreText(int seconds) {
        return String.valueOf(scorer.onRecycle(seconds).getValue());
    }

    public final CardLayout getLayout() {
        return layout;
    }

    public boolean hasMenu() {
        return false;
    }

    protected abstract void dealCards();

    /**
     * Only a new game reshuffles; restart deals the deck in its current order, so restarting
     * replays the same deal.
     */
    public void newGame() {
        deck.shuffle();

        restart();
    }

    /**
     * If removing the cards exposes a card, that card is flipped and the move records it, so
     * revertMove can flip it back. Pile types are stored as move indices, and revertMove and
     * showHint look them up in piles, so a pile's type must equal its index there.
     */
    protected void moveAndRecord(Pile from, Pile to, CardSequence cards) {
        // discard reports whether removing the cards exposed a card.
        boolean revealed = from.discard(cards.size());
        if (revealed) {
            from.flipTop();
        }

        to.addSequence(cards, 1);

        // moveCount goes up before applyMove, so a win detected there records the final count.
        moveCount++;
        applyMove(new Move(from.getType(), to.getType(), cards.size(), revealed));
    }

    /**
     * Returns true only when a drag was in progress; those cards go back to their pile.
     */
    public boolean onTouchCancel(float x, float y) {
        // send back cards still being dragged
        boolean selected = false;

        if (dragger.hasStack()) {
            dragger.getStack().moveBack(1);
            dragger.release();
            dragger.resetMotion();

            selected = true;
        }
        return selected;
    }

    /**
     * Only the first pile containing the point is examined. A card index from 1 to the pile's
     * movable count picks up that many cards. It returns false only when a double tap let autoMove
     * take the cards. The button bar gets the press even after a win.
     */
    public boolean onTouchDown(float x, float y) {
        boolean handled = true;
        boolean tapRecorded = false;
        touchPoint.set(x, y);

        if (!isWon()) {
            for (Pile pile : piles) {
                if (!pile.containsPoint(x, y)) {
                    continue;
                }

                int pos = pile.indexAt(x, y);
                if (pos > 0 && pos <= pile.getMovableCount()) {
                    pile.resetCards();

                    // On a repeat tap the cards are first offered to autoMove. If it takes
                    // them, no drag starts and false is returned. If it declines, a drag still
                    // starts but the tap is not recorded again.
                    if (isRepeatTap(pile, pos)) {
                        // double tap: let the game move the cards itself
                        if (autoMove(pile, pos)) {
                            getSounds().playDrop();
                            autoPlay();
                            handled = false;
                            break;
                        }

                    } else {
                        recordTap(pile, pos);
                        tapRecorded = true;
                    }

                    dragger.start(pile.takeCards(pos), x, y);
                }

                break;
            }

            // A touch that does not record a tap forgets the previous one, so a repeat tap
            // declined by autoMove cannot pair with a third tap.
            if (!tapRecorded) {
                clearTap();
            }
        }

        buttonBar.press(x, y);
        return handled;
    }

    /**
     * Without a drag in progress, moving at or below the down point over a pile starts a drag, but
     * only when the pointer is on the card at index equal to the movable count, so the whole
     * movable run is taken. Always returns true.
     */
    public boolean onTouchMove(float x, float y) {
        if (dragger.hasStack()) {
            dragger.drag(x, y);
            if (dragger.isDragStarted()) {
                getSounds().playPick();
            }

        } else if (!isWon() && y >= touchPoint.y) {
            for (Pile pile : piles) {
                if (pile.containsPoint(x, y)) {
                    int pos = pile.getMovableCount();
                    if (pos > 0 && pile.indexAt(x, y) == pos) {
                        pile.resetCards();

                        CardSequence cards = pile.takeCards(pos);
                        dragger.start(cards, x, y);
                    }

                    break;
                }
            }
        }

        buttonBar.hover(x, y);
        return true;
    }

    /**
     * The drop target is the pile with the largest overlap among the source and the piles that
     * accept the cards; ties keep the earlier pile. newDest is the largest overlap regardless of
     * legality and is only used for failure feedback. With overlaps A=300 (illegal) and B=200
     * (legal), the cards move to B; if B were illegal too, they return and onDropFailed gets A.
     */
    public boolean onTouchUp(float x, float y) {

        boolean finished;

        if (dragger.hasStack()) {
            dragger.drag(x, y);

            CardSequence movedCards = dragger.getStack();
            dragger.release();

            Pile from = movedCards.getColumn();

            float best = 0;

            Pile dest = null;

            Pile newDest = null;
            float newOver = 0;

            RectF bounds = movedCards.getBounds();

            for (Pile pile : piles) {
                float over = pile.overlapArea(bounds);

                if (over > best) {
                    // Counting the source lets a drop mostly over the origin win over a smaller
                    // legal overlap; with 400 over the source and 100 over a legal pile, the cards
                    // simply go back.
                    if (pile == from || canMove(from, pile, movedCards)) {
                        best = over;
                        dest = pile;
                    }
                }

                if (over > newOver) {
                    newOver = over;
                    newDest = pile;
                }
            }

            if (dest != null && dest != from) {
                moveAndRecord(from, dest, movedCards);

                getSounds().playDrop();

                autoPlay();

            } else if (dragger.isFlinging() && autoMove(from, movedCards.size())) {
                /*
                * A fling lets the game move the cards itself.
                */
                getSounds().playDrop();

                autoPlay();

            } else {
                /*
                 * Return the movedCards to the previous position, scenario entered
                 * into after an incorrect drop location
                 */

                movedCards.moveBack(1);

                if (newDest != null && newDest != from) {
                    getSounds().playDropFailed();

                    /*
                     * Notify the game subclass that a drop has failed
                     */

                    onDropFailed(from, newDest, movedCards);
                }
            }

            dragger.resetMotion();
            finished = true;

        } else {
            // With no drag, the button bar decides whether the touch finished.
            finished = buttonBar.release(x, y);
        }

        return finished;
    }

    /**
     * Lets subclasses move the cards at the given position on a double tap
     * or fling; returns true if they did.
     */
    public boolean autoMove(Pile from, int move) {
        return false;
    }

    /**
     * Pile types were stored as indices, so piles[...] finds both piles. The exposed card is
     * flipped before the run returns, so the flip hits the card that sits beneath the run again.
     */
    protected void revertMove(Move move) {
        Pile from = piles[move.fromPile];
        Pile to = piles[move.toPile];

        // The run is read from the destination first, and the same number of cards is then removed
        // from it.
        CardSequence cards = to.takeCards(move.count);
        to.discard(move.count);

        if (move.revealsCard) {
            from.flipTop();
        }

        from.addSequence(cards, 1);
    }

    /**
     * Writes exactly one GameState object; an IO error is logged and the save is dropped.
     */
    public void save(ObjectOutputStream out) {
        GameState state = captureState(this);

        try {
            out.writeObject(state);

        } catch (IOException e) {
            Log.e("Solitaire", "save game state error", e);
        }
    }

    /**
     * The prompt shows once for each stretch in which auto-complete is possible: true shows it, a
     * further true does nothing, false re-arms it, and the next true shows it again.
     */
    protected final void showAutoCompleteDialog(boolean value) {
        if (value && !autoCompleteShown) {
            autoCompleteShown = true;
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.auto_complete_title)
                    .setMessage(R.string.auto_complete_message)
                    .setPositiveButton(R.string.yes, new AutoCompleteListener(this))
                    .setNegativeButton(R.string.no, null)
                    .create()
                    .show();

        } else {
            autoCompleteShown = value;
        }
    }

    /**
     * The host's context must be the Solitaire activity for this cast to hold.
     */
    protected final void showMessage(CharSequence text) {
        ((Solitaire) getContext()).showMessage(text);
    }

    protected final void showTextResource(int resId) {
        showMessage(getContext().getText(resId));
    }

    public void pauseTimer() {
        timer.pause();
    }

    public void resumeTimer() {
        timer.resume();
    }

    protected void onNoMoves() {

    }

    /**
     *  Reset the values within the game and apply them to the variables used
     * During game play.
     * 
     * 
     */
    protected void reset() {
        undoStack.clear();
        moveCount = 0;

        scorer.reset();

        timer.stop();
        timer.reset();

        gameState = 0;
    }

    /**
     * Abandoning a game that has a move and is not won records a loss. Then counters, score and
     * timer are reset, the piles emptied, the cards dealt again and the cached hints dropped.
     */
    public final void restart() {
        if (hasStarted() && !isWon()) {
            Statistics.recordLoss(this);
        }

        reset();
        resetPiles();
        dealCards();
        clearHints();

    }

    public void setPaused(boolean value) {

        paused = value;
    }

    /**
     * Hints are recomputed whenever moveCount changed since they were cached, and hintIndex
     * restarts at 0. The index cycles, so with 3 hints the messages run 1 of 3, 2 of 3, 3 of 3,
     * then 1 of 3 again. Cards are only animated toward the slots after the destination's current
     * cards; peekTop leaves them in the source pile.
     */
    public final void showHint() {
        if (isWon()) {
            return;
        }

        if (hints == null || hintMoveCount != moveCount) {
            computeHints();
            hintIndex = 0;
            hintMoveCount = moveCount;
        }

        if (hints == null || hints.length == 0) {
            onNoMoves();
            return;
        }

        String text = String.format(getContext().getResources()
                .getString(R.string.message_hint_of),
                hintIndex + 1, hints.length);

        Move move = hints[hintIndex];
        hintIndex += 1;
        if (hintIndex >= hints.length) {
            hintIndex = 0;
        }

        Pile from = piles[move.fromPile];
        from.resetCards();
        CardSequence cards = from.peekTop(move.count);

        Pile dest = piles[move.toPile];
        dest.resetCards();
        int pos = dest.getCardCount();
        for (int i = 0; i < move.count; i++) {
            animations.moveCard(cards.getCard(i), dest.getCardPosition(pos + i),
                    2);
        }

        showMessage(text);
    }

    /**
     * Pauses the game while the menu is open. The menu has a fourth Main menu entry only when
     * GameOptions.backButtonUndo is set, and the item positions match the cases in
     * GameMenuListener.
     */
    public void showGameMenu() {
        setPaused(true);
        Resources res = getContext().getResources();
        final boolean withMainMenu = GameOptions.backButtonUndo;
        CharSequence[] menu = withMainMenu
                ? new CharSequence[] {
                        res.getText(R.string.restart),
                        res.getText(R.string.new_game),
                        res.getText(R.string.statistics),
                        res.getText(R.string.main_menu) }
                : new CharSequence[] {
                        res.getText(R.string.restart),
                        res.getText(R.string.new_game),
                        res.getText(R.string.statistics) };

        new AlertDialog.Builder(getContext())
        .setTitle(R.string.game_menu_title)
        .setItems(menu, new GameMenuListener(this))
        .setNeutralButton(R.string.cancel, new GameMenuCloseListener(this))
        .setOnCancelListener(new GameMenuCancelListener(this))
        .create().show();
    }

    protected final void resetPiles() {
        for (Pile pile : piles) {
            pile.clear();
        }
    }

    protected final void clearHints() {
        hints = null;
    }

    /**
     * A win sets state 4, stops the timer, finalises the score with the elapsed seconds and moves,
     * disables the button bar, records the win, then shows the dialog and plays the sound.
     * Otherwise state becomes 2 or 1, and the button bar is enabled only when auto-complete is
     * possible.
     */
    protected final void checkCompletion() {
        if (isWon()) {
            return;
        }

        if (checkWin()) {
            gameState = 4;
            timer.stop();
            scorer.onRecycle(timer.getSeconds())
                    .onElapsed(timer.getSeconds(), moveCount);
            buttonBar.setEnabled(false);

            Statistics.recordWin(this);
            showWinDialog();
            getSounds().playWin();

        } else {
            boolean autoEnabled = canAutoComplete();
            gameState = autoEnabled
                    ? 2
                    : 1;
            buttonBar.setEnabled(autoEnabled);
            showAutoCompleteDialog(autoEnabled);
        }
    }

    public final SoundManager getSounds() {
        return host.getSounds();
    }

    /**
     * Zero sizes are ignored. Running animations are finished first so no card keeps heading for
     * an old position. Pile i takes its origin and maximum length from layout index i, and the
     * button bar fills the strip below the usable height.
     */
    public final void onSizeChanged(int width, int height) {
        if (width > 0 && height > 0) {
            Log.d("Size", "width=" + width + ", height=" + height);

            animations.finishAll();
            layout.resize(width, height);

            getBitmaps().onSizeChanged(width, height);

            for (int i = 0; i < piles.length; i++) {
                piles[i].setOrigin(layout.pileX(i), layout.pileY(i));
                piles[i].setMaxLength(layout.bottomYOf(i));
            }

            buttonBar.setPosition(0, layout.getUsableHeight());
            buttonBar.setSize(layout.getWidth(), layout.getBottomOffset());
        }

    }

}
