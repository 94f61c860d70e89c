/*
 * Plays FreeCell from a numbered deal. newGame turns the seed into cards through DealShuffler and
 * restarts, and dealCards lays the deck onto the columns. Player moves pass canMove, which caps
 * runs by the free space counted in maxRunLength. autoMove, autoPlay and computeHints search the
 * same piles array in fixed orders of index ranges. The seed is kept for the status line, the
 * saved options and the seed dialog, whose listeners call back into this object.
 */
package com.prileren.solitaire.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.kmob.standalonecardsgames.R;

import com.prileren.solitaire.GameOptions;
import com.prileren.solitaire.scoring.StandardScoring;
import com.prileren.solitaire.layout.FreeCellCardLayout;
import com.prileren.solitaire.pile.Pile;
import com.prileren.solitaire.util.TextFormat;

/**
 * FreeCell rules over one piles array of 16. Indices 0-3 are free cells, 4-7 foundations
 * and 8-15 columns. Each pile's type equals its index, so getType() results go through the same
 * index helpers.
 */
public class FreeCellGame extends Game {

    /**
     * Turns a seed into a card order; the default constructor gives it an LcgRandom, so seeds -1
     * to -4 produce the fixed deals.
     */
    private DealShuffler dealer;
    /**
     * Picks seeds for newGame() and is separate from the dealer's own random source.
     */
    private Random random;
    /**
     * Current deal number: getSeedText shows it, createOptions saves it, applyOptions restores it,
     * and a negative value makes hasMenu return true.
     */
    private int seed;

    /**
     * Maps dealer suit (value % 4) to card id: 0 to 2, 1 to 3, 2 to 1, 3 to 0. autoPlay indexes
     * its foundations array by this id and pairs ids through suit ^ 1 and suit ^ 3.
     */
    private static int[] suitIds = new int[4];

    static {
        suitIds[3] = 0;
        suitIds[0] = 2;
        suitIds[2] = 1;
        suitIds[1] = 3;
    }

    public FreeCellGame() {
        this.dealer = new DealShuffler();
        this.random = new Random();
    }

    /**
     * Shown when the typed seed is rejected; its OK button reopens the seed dialog through
     * RetrySeedListener.
     */
    final void showErrorDialog() {
        new AlertDialog.Builder(this.getContext())
                .setMessage(R.string.select_freecell_error_message)
                .setPositiveButton(R.string.ok, new RetrySeedListener(this))
                .create().show();
    }

    /**
     * The field is signed, numeric and at most 7 characters long, which fits 1000000, and it
     * starts with the current seed. OK passes the text to SeedInputListener; Cancel only closes
     * the dialog.
     */
    final void showSeedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext())
                .setTitle(R.string.select_freecell_title)
                .setMessage(R.string.select_freecell_message);

        EditText input = new EditText(this.getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
        input.setLines(1);
        input.setOnKeyListener(new EditorKeyListener(this, input));
        input.setText(String.valueOf(this.seed));
        builder.setView(input);

        builder.setPositiveButton(R.string.ok, new SeedInputListener(this, input))
                .setNegativeButton(R.string.cancel, null);

        Dialog dialog = builder.create();
        // The focus listener needs the dialog, so it can only be attached after create() has built
        // it.
        input.setOnFocusChangeListener(new SeedFocusListener(this, input, dialog));
        dialog.show();
    }

    private void moveTo(Pile pile, Card card) {
        card.release();
        pile.addCard(card);
    }

    /**
     * Adds a Move for each source in srcStart..srcEnd, each run size from its movable count
     * (capped at maxCount) down to 1, and each other destination in dstStart..dstEnd that accepts
     * the run. For example, movable 3 with maxCount 2 tries a run of 2, then a run of 1.
     */
    private void collectMoves(List moves, int srcStart, int srcEnd, int dstStart, int dstEnd, int maxCount) {
        for (; srcStart <= srcEnd; srcStart++) {
            Pile srcPile = this.piles[srcStart];
            int moveable = srcPile.getMovableCount();
            int count = Math.min(moveable, maxCount);
            for (; count > 0; count--) {
                CardSequence seq = srcPile.peekTop(count);
                for (int dst = dstStart; dst <= dstEnd; dst++) {
                    Pile dstPile = this.piles[dst];
                    // Empty columns are never offered as hint targets.
                    if (dst != srcStart && dstPile.canAccept(seq) && (!isTableauIndex(dst) || dstPile.getCardCount() != 0)
                            && count <= maxCount) {
                        moves.add(new Move(srcStart, dst, count));
                        // A foundation or free cell target ends the destination scan for this run
                        // size, so each size gets at most one such hint, while every accepting
                        // column is still listed.
                        if (isFoundationIndex(dst) || isFreeCellIndex(dst)) {
                            break;
                        }
                    }
                }
            }
        }
    }

    public static boolean isFreeCellIndex(int pileType) {
        return pileType >= 0 && pileType <= 3;
    }

    public static boolean isFoundationIndex(int pileType) {
        return pileType >= 4 && pileType <= 7;
    }

    public static boolean isTableauIndex(int pileType) {
        return pileType >= 8 && pileType <= 15;
    }

    // Largest sequence that can be moved: (empty free cells + 1), doubled for each empty column other than the target.
    private int maxRunLength(int targetIndex) {
        // Example: two empty free cells and one empty column other than the target give (2 + 1) *
        // 2 = 6; two such columns give 12.
        int count = 1;

        for (int i = 0; i <= 3; i++) {
            Pile pile = this.piles[i];
            if (pile.getCardCount() == 0) {
                count++;
            }
        }

        // An index of -1 matches no column, so every empty column counts; computeHints uses this.
        for (int i = 8; i <= 15; i++) {
            if (i != targetIndex) {
                Pile pile = this.piles[i];
                if (pile.getCardCount() == 0) {
                    count <<= 1;
                }
            }
        }

        return count;
    }

    // Repeatedly moves cards that are safe to play onto the foundations.
    @Override
    public void autoPlay() {
        this.setPaused(true);

        // Holds the top rank of each foundation, indexed by card id, with 0 for an empty one. It
        // is updated locally as cards move, so the piles need not be read again.
        int[] foundations = new int[4];
        for (int i = 4; i <= 7; i++) {
            Pile pile = this.piles[i];
            Card card = pile.topCard();
            if (card != null) {
                foundations[card.getId()] = card.getRank();
            }
        }

        boolean movedAny;
        do {
            movedAny = false;
            for (int suit = 0; suit < 4; ++suit) {
                // Foundations at 0 or 1 never wait, so aces and twos go up at once. A higher suit
                // waits if it is above either id of the other parity: with foundations[0] = 3, [1]
                // = 2 and [3] = 4, suit 0 waits because 3 > 2.
                if (foundations[suit] > 1 && (foundations[suit] > foundations[suit ^ 1] || foundations[suit] > foundations[suit ^ 3])) {
                    continue;
                }

                // Scan the tableau columns first, then the free cells. A move ends the suit's scan,
                // so the rule above is checked again before its next card.
                scan:
                for (int i = 8; i != -1; ) {
                    Pile src = this.piles[i];
                    Card card = src.topCard();
                    if (card != null && card.getId() == suit && card.getRank() == foundations[suit] + 1) {
                        CardSequence seq = src.peekTop(1);
                        // The card goes to the first foundation, counting up from 4, that accepts
                        // it.
                        for (int j = 4; j <= 7; j++) {
                            Pile dst = this.piles[j];
                            if (dst.canAccept(seq)) {
                                // movedAny is reset on each pass, so one 200 ms pause comes before
                                // the first move of each pass.
                                if (!movedAny) {
                                    try {
                                        Thread.sleep(200L);
                                    }
                                    catch (InterruptedException e) {
                                        Log.w("Solitaire", e);
                                    }
                                }

                                // State 3 is what makes checkCompletion run once the loop ends.
                                this.gameState = 3;
                                this.moveAndRecord(src, dst, seq);
                                ++foundations[suit];
                                movedAny = true;
                                break scan;
                            }
                        }
                    }

                    // The walk visits 8 to 15, then 0 to 3, and -1 stops it.
                    if (i == 15) {
                        i = 0;
                    }
                    else if (i == 3) {
                        i = -1;
                    }
                    else {
                        ++i;
                    }
                }
            }

            // One drop sound plays per pass, however many cards that pass moved.
            if (movedAny) {
                this.getSounds().playDrop();
            }
        } while (movedAny);

        this.setPaused(false);
        if (this.gameState == 3) {
            this.checkCompletion();
        }
    }

    @Override
    protected void drawStatus(Canvas canvas) {
        // Portrait casts layout to FreeCellCardLayout for the seed position; landscape uses
        // drawLandscapeStatus instead.
        if (layout.isPortrait()) {
            super.drawStatus(canvas);
            FreeCellCardLayout cl = (FreeCellCardLayout) layout;
            drawIconText(canvas, cl.getPileGap(), cl.getBottomLimit(), getBitmaps().getGameFont(), layout.getGameLabelWidth(), getSeedText(), -1);
        }
        else {
            drawLandscapeStatus(canvas);
        }
    }

    @Override
    protected void applyOptions(GameEvent styleEvent) {
        // Restores the seed stored by createOptions, so the event must be an IntEvent.
        this.seed = ((IntEvent) styleEvent).value;
    }

    @Override
    protected void onDropFailed(Pile src, Pile dst, CardSequence seq) {
        // If the target accepts the run, run length is the only condition left in canMove, so the
        // message points to free cells.
        if (dst.canAccept(seq)) {
            this.showTextResource(R.string.message_freecell_need_more_free_cells);
        }

    }

    /**
     * Sends the run to the first foundation that takes it (unless the source is a foundation),
     * else to the column with the most movable cards, else to the first free cell (unless the
     * source is a free cell). Returns false when nothing fits.
     */
    @Override
    public boolean autoMove(Pile src, int count) {
        CardSequence seq = src.peekTop(count);
        Pile best = null;
        if (!isFoundationIndex(src.getType())) {
            for (int i = 4; i <= 7; i++) {
                Pile dst = this.piles[i];
                if (this.canMove(src, dst, seq)) {
                    best = dst;
                    break;
                }
            }
        }

        int bestSize = -1;
        if (best == null) {
            for (int i = 8; i <= 15; i++) {
                Pile dst = this.piles[i];
                if (dst != src && this.canMove(src, dst, seq)) {
                    int size = dst.getMovableCount();
                    // The strict > keeps the lower index on ties, and bestSize starts at -1 so
                    // even a column with 0 movable cards can be chosen.
                    if (size > bestSize) {
                        bestSize = size;
                        best = dst;
                    }
                }
            }
        }

        if (best == null && !isFreeCellIndex(src.getType())) {
            for (int i = 0; i <= 3; i++) {
                Pile dst = this.piles[i];
                if (this.canMove(src, dst, seq)) {
                    best = dst;
                    break;
                }
            }
        }

        if (best != null) {
            this.moveAndRecord(src, best, seq);
            return true;
        }

        return false;
    }

    /**
     * Lays out moves, score, time and seed in one row at y = gapX, with x at width/8, width/2 -
     * width/8, width/2 + width/8 and width - width/8. A width of 800 gives 100, 300, 500 and 700.
     */
    protected void drawLandscapeStatus(Canvas canvas) {
        int y = layout.getGapX();
        int width = layout.getWidth();
        int width2 = width / 2;
        int xInterval = width / 8;
        int elapsedTime = this.timer.getSeconds();
        this.drawIconText(canvas, xInterval, y, this.getBitmaps().getMovesFont(), layout.getMovesLabelWidth(), String.valueOf(moveCount));
        this.drawIconText(canvas, width2 - xInterval, y, this.getBitmaps().getScoreFont(), layout.getScoreLabelWidth(), this.getScoreText(elapsedTime));
        this.drawIconText(canvas, width2 + xInterval, y, this.getBitmaps().getTimeFont(), layout.getTimeLabelWidth(), TextFormat.formatTime(elapsedTime));
        this.drawIconText(canvas, width - xInterval, y, this.getBitmaps().getGameFont(), layout.getGameLabelWidth(), this.getSeedText());
    }

    @Override
    protected boolean checkWin() {
        // The game is won only when every foundation holds at least 13 cards; the first short
        // foundation returns false at once.
        for (int i = 4; i <= 7; i++) {
            Pile pile = this.piles[i];
            if (pile.getCardCount() < 13) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected boolean canMove(Pile src, Pile dst, CardSequence seq) {
        // A single card needs only acceptance. A longer run is capped by maxRunLength, which
        // leaves out an empty target column.
        return dst.canAccept(seq) && (seq.size() == 1 || seq.size() <= this.maxRunLength(dst.getType()));
    }

    @Override
    protected void createScoring() {
        this.scorer = new StandardScoring();
    }

    @Override
    protected void createPiles() {
        // Each index equals its pile type; the index helpers and maxRunLength rely on this.
        this.piles = new Pile[16];

        for (int pileType = 0; pileType <= 3; pileType++) {
            this.piles[pileType] = Pile.create(this, 10, pileType);
        }

        for (int pileType = 4; pileType <= 7; pileType++) {
            this.piles[pileType] = Pile.create(this, 11, pileType);
        }

        for (int pileType = 8; pileType <= 15; pileType++) {
            this.piles[pileType] = Pile.create(this, 12, pileType);
        }

    }

    /**
     * Builds the 52 cards for this seed with ranks 1 to 13, restarts, then stores the seed, so a
     * left game is judged by its own number.
     */
    public void newGame(int seed) {
        int[] deck = this.dealer.shuffle(seed);
        List cards = new ArrayList(deck.length);

        for (int i = 0; i < deck.length; i++) {
            int cardData = deck[i];
            // Example: value 37 has dealer suit 1, which gives card id 3, and rank 37 / 4 = 9,
            // which gives card rank 10.
            cards.add(new Card(this, suitIds[DealShuffler.getSuit(cardData)], DealShuffler.getRank(cardData) + 1));
        }

        this.deck = new Deck(cards);
        this.restart();
        this.seed = seed;
    }

    /**
     * Deals the deck round-robin over columns 8 to 15, wrapping after 15. With 52 cards, columns 8
     * to 11 get 7 cards and columns 12 to 15 get 6.
     */
    @Override
    protected void dealCards() {
        int dst = 8;
        Iterator iterator = this.deck.iterator();

        while (iterator.hasNext()) {
            Card card = (Card) iterator.next();
            this.moveTo(this.piles[dst++], card);

            if (dst > 15) {
                dst = 8;
            }
        }

    }

    /**
     * Hints are listed in this order: free cells to foundations, columns to foundations, free
     * cells to columns, then columns to columns.
     */
    @Override
    protected void computeHints() {
        List allHints = new ArrayList();
        // A target of -1 counts every empty column. collectMoves never targets an empty column, so
        // this equals the cap that canMove applies to each listed destination.
        int maxRun = this.maxRunLength(-1);
        this.collectMoves(allHints, 0, 3, 4, 7, maxRun);
        this.collectMoves(allHints, 8, 15, 4, 7, maxRun);
        this.collectMoves(allHints, 0, 3, 8, 15, maxRun);
        this.collectMoves(allHints, 8, 15, 8, 15, maxRun);
        this.hints = (Move[]) allHints.toArray(EMPTY_MOVES);
    }

    protected String getSeedText() {
        // Seed 1234 gives "#1234", and fixed deal -2 gives "#-2".
        return "#" + this.seed;
    }

    @Override
    protected GameEvent createOptions() {
        IntEvent event = new IntEvent();
        event.value = this.seed;
        return event;
    }

    @Override
    public boolean hasMenu() {
        // Only negative seeds, such as the fixed deals -1 to -4, report a menu; random deals from
        // newGame() are 1 or higher.
        return this.seed < 0;
    }

    @Override
    public void newGame() {
        // nextInt(1000000) gives 0 to 999999, so seeds run from 1 to 1000000, the same range the
        // seed dialog accepts.
        this.newGame(this.random.nextInt(1000000) + 1);
    }

    /**
     * Chooses the advice shown when no move exists: an empty column first, then an empty free
     * cell, otherwise no hint.
     */
    @Override
    protected void onNoMoves() {
        boolean hasEmpty = false;

        for (int i = 8; i <= 15; i++) {
            Pile pile = this.piles[i];
            if (pile.getCardCount() == 0) {
                hasEmpty = true;
                break;
            }
        }

        if (!hasEmpty) {
            for (int i = 0; i <= 3; i++) {
                Pile pile = this.piles[i];
                if (pile.getCardCount() == 0) {
                    hasEmpty = true;
                    break;
                }
            }

            if (hasEmpty) {
                this.showTextResource(R.string.message_freecell_move_to_cell);
            }
            else {
                this.showTextResource(R.string.message_no_hint_available);
            }
        }
        else {
            this.showTextResource(R.string.message_freecell_move_to_empty_stack);
        }
    }

    @Override
    public void showGameMenu() {
        this.setPaused(true);
        Resources resources = this.getContext().getResources();
        CharSequence[] items;
        // Item order must match the cases in FreeCellMenuListener. The main menu entry (case 4) exists
        // only with backButtonUndo.
        if (GameOptions.backButtonUndo) {
            items = new CharSequence[] {
                    resources.getText(R.string.restart),
                    resources.getText(R.string.new_game),
                    resources.getText(R.string.select_game),
                    resources.getText(R.string.statistics),
                    resources.getText(R.string.main_menu)
            };
        }
        else {
            items = new CharSequence[] {
                    resources.getText(R.string.restart),
                    resources.getText(R.string.new_game),
                    resources.getText(R.string.select_game),
                    resources.getText(R.string.statistics)
            };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext())
                .setTitle(R.string.game_menu_title)
                .setItems(items, new FreeCellMenuListener(this))
                .setNeutralButton(R.string.cancel, new FreeCellMenuCloseListener(this))
                .setOnCancelListener(new FreeCellMenuCancelListener(this));
        builder.create().show();
    }
}
