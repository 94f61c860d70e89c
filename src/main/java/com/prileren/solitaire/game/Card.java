package com.prileren.solitaire.game;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.prileren.solitaire.animation.CardAnimation;
import com.prileren.solitaire.pile.Pile;

/**
 * 纸牌.
 * 每个卡牌的数字以及花色
 */
public class Card {

    /** x 位置 */
    private float x;
    /** y 位置 */
    private float y;

    /** 花色编号 */
    private int id;
    /** 牌的排名编号 */
    private int rank;

    /** 牌的显示 */
    private boolean faceUp;

    /** 牌组对象 */
    private Pile column;

    /**
     * True while no animation holds the card. grab() clears it and release() sets it back, so the
     * card is removed from the animations only once.
     */
    private boolean free = true;

    /** 牌在牌组中的位置 */
    private int index;

    /** The running animation, or null. */
    private CardAnimation animation;
    /** 游戏对象. */
    private Game game;

    /**
     * Cards built this way start face up.
     */
    public Card(Game game, int id, int rank) {
        this(game, id, rank, true);
    }

    /**
     * Constructs a new card.
     * 构建新卡
     * @param game 游戏对象
     * @param id 花色编号, 奇偶决定颜色
     * @param rank 编号
     * @param faceUp 牌的显示
     */
    public Card(Game game, int id, int rank, boolean faceUp) {
        this.game = game;
        this.id = id;
        this.rank = rank;
        this.faceUp = faceUp;
    }

    /**
     * Releases the card, i.e. releases the card from an animation.
     */
    public void release() {
        if (!free) {
            free = true;
            game.getAnimations().cancelAnimation(this);
        }
    }

    /**
     * Sets the position of the card.
     *
     * 位置定位
     */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Ends a drag action. Sets the card to animate back to its place in its
     * column, or releases it at once when the mode is zero or it is already there.
     */

    public void endDrag(int mode) {
        // column and index must be set before this call. With mode 0 the card is released where it
        // stands and is not moved back to its slot.
        if (mode == 0 || column.getCardPosition(index).equals(x, y)) {
            release();
        }
        else {
            game.getAnimations().moveCard(this, column.getCardPosition(index), mode);
        }
    }

    /**
     * Draws the card at its current position.
     */
    public void draw(Canvas canvas) {
        // 如果翻过来了就显示-绘制花色图
        if (faceUp) {
            canvas.drawBitmap(game.getBitmaps().getCard(this), x, y, null);
        }
        // 没有翻过来，全部绘制卡背的样式
        else {
            canvas.drawBitmap(game.getBitmaps().getCardBack(), x, y, null);
        }
    }

    /**
     * Sets the position of the card and the draws it there.
     */
    public void drawAt(Canvas canvas, float x, float y) {
        setPosition(x, y);
        draw(canvas);
    }

    /**
     * Sets the position of the card using a point.
     *
     * 转变摆放
     *
     * @param p the position point
     */
    public void setPositionFrom(PointF p) {
        setPosition(p.x, p.y);
    }

    /**
     * Sets the current animation of the card.
     */
    public void setAnimation(CardAnimation animation) {
        this.animation = animation;
    }

    /**
     * Sets the current card pile of the card.
     */
    public void setColumn(Pile p) {
        column = p;
    }

    /**
     * Tells if the card is of a different color than the parameter card.
     */
    public boolean hasDifferentColor(Card c) {
        // Color is the low bit of the suit id, so ids 0 and 2 match while ids 0 and 1 differ.
        return getColor() != c.getColor();
    }

    /**
     * Marks the card as not free.
     */
    public void grab() {
        free = false;
    }

    /**
     * Draws the card and then an overlay bitmap, offset by the layout overlap.
     */
    public void drawWithShadow(Canvas canvas) {
        draw(canvas);
        int overlap = game.getLayout().getOverlap();

        // The shadow is drawn after the card so it lies on top, shifted up and left by the
        // overlap.
        canvas.drawBitmap(game.getBitmaps().getHintBorder(), x - overlap, y - overlap, null);
    }

    /**
     * Tells if the rank of this card is one below the rank of the given card.
     */
    public boolean isOneBelow(Card card) {
        // A 6 is one below a 7; the suits are not compared.
        return (rank + 1 == card.rank);
    }

    /**
     * Sets the current index of the card in its pile.
     *
     * 设置现在的位置
     *
     * @param index the index of the card in the pile
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Turns the card over.
     */
    public void flip() {
        faceUp = !faceUp;
    }

    /**
     * Tells if this card has the same suit id as the parameter card.
     */
    public boolean isSameSuit(Card c2) {
        // Only the suit id is compared, never the rank.
        return id == c2.id;
    }

    public CardAnimation getAnimation() {
        return animation;
    }

    /**
     * Returns the color (black or red) of the card.
     */
    public int getColor() {
        return id & 1;
    }

    public int getIndex() {
        return index;
    }

    public PointF getPosition() {
        // Returns a new point each time, so changing it does not move the card.
        return new PointF(x, y);
    }

    /**
     * Returns the rank of the card (1-13).
     */
    public int getRank() {
        return rank;
    }

    public Pile getColumn() {
        return column;
    }

    public int getId() {
        return id;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Flips the card so that it displays the card back.
     */
    public void turnFaceDown() {
        faceUp = false;
    }

    /**
     * Tells if the card has been released or not.
     */
    public boolean isFree() {
        return free;
    }

    /**
     * Tells if the card is face up or not.
     */
    public boolean isFaceUp() {
        return faceUp;
    }

    /**
     * Flips the card so that it displays the card face.
     */
    public void turnFaceUp() {
        faceUp = true;
    }
}
