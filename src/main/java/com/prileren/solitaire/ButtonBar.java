/*
 * Draws a toolbar of five icon buttons and turns touches on them into game actions. setSize
 * computes each button's x offset from the game's CardLayout, and draw and buttonAt both read
 * those offsets relative to the bar's own x and y. A touch runs press, then any number of hover
 * calls, then release. pressedButton carries the chosen button across those calls, and the action
 * fires only if release lands on that same button. Button 2 is not drawn and cannot be hit unless
 * setEnabled(true) was called.
 */
package com.prileren.solitaire;

import android.graphics.Canvas;

import com.prileren.solitaire.layout.CardLayout;
import com.prileren.solitaire.game.Game;

public class ButtonBar {
    /**
     * Button ids serve both as indexes into buttonOffsets and as the icon ids passed to the layout
     * and the bitmaps.
     */
    protected static int[] buttonIds = new int[]{0, 1, 2, 3, 4};
    /**
     * Horizontal start of each button, relative to x; filled by layoutButtons, so it holds zeros
     * until setSize runs.
     */
    protected int[] buttonOffsets;
    protected Game game;
    protected boolean enabled = false;
    protected int height;
    /**
     * Whether the finger is still over pressedButton; draw uses it to shift the icon.
     */
    protected boolean highlighted;
    /**
     * -1 means no touch is in progress; otherwise it holds the id picked by press.
     */
    protected int pressedButton = -1;
    protected int width;
    protected int x;
    protected int y;

    public ButtonBar(Game game) {
        this.game = game;
        this.buttonOffsets = new int[buttonIds.length];
    }

    private boolean isButtonEnabled(int buttonId) {
        // Only button 2 depends on the flag; every other id is always enabled.
        return buttonId != 2 || this.enabled;
    }

    private int buttonAt(float touchX, float touchY) {
        int position = (int)touchY;
        if (position >= this.y && position < this.y + this.height) {
            position = (int)touchX - this.x;
            CardLayout layout = this.game.getLayout();
            int margin = layout.getBottomSpacing();

            for(int index = 0; index < buttonIds.length; ++index) {
                // Each hit box is widened by the bottom spacing on both sides, so touches in the
                // gaps between buttons still count. Slots are scanned in order, and the first
                // widened box that contains the touch decides: if that button is disabled, the
                // scan stops and the touch misses rather than falling through to a neighbour.
                if (position >= this.buttonOffsets[index] - margin && position < this.buttonOffsets[index] + layout.buttonWidth(buttonIds[index]) + margin) {
                    if (this.isButtonEnabled(buttonIds[index])) {
                        return buttonIds[index];
                    }
                    break;
                }
            }
        }

        return -1;
    }

    protected void layoutButtons() {
        CardLayout layout = this.game.getLayout();
        int spacing = layout.getSpacing();
        int gap = layout.getStackSpacing();
        // Buttons 0 to 2 pack left from the spacing, and buttons 3 and 4 pack right from the far
        // edge. For example, with spacing 10, gap 5, every button 40 wide and width 480, the
        // offsets are 10, 55, 100, 385 and 430.
        this.buttonOffsets[0] = spacing;
        this.buttonOffsets[1] = this.buttonOffsets[0] + layout.buttonWidth(buttonIds[0]) + gap;
        this.buttonOffsets[2] = this.buttonOffsets[1] + layout.buttonWidth(buttonIds[1]) + gap;
        this.buttonOffsets[4] = this.width - spacing - layout.buttonWidth(buttonIds[4]);
        this.buttonOffsets[3] = this.buttonOffsets[4] - gap - layout.buttonWidth(buttonIds[3]);
    }

    public void draw(Canvas canvas) {
        CardBitmaps bitmaps = this.game.getBitmaps();
        canvas.drawBitmap(bitmaps.getToolbar(), this.x, this.y, null);

        for(int index = 0; index < buttonIds.length; ++index) {
            if (this.isButtonEnabled(buttonIds[index])) {
                int left = this.x + this.buttonOffsets[index];
                int top = this.y;
                // Shift the pressed button to show it held down
                if (buttonIds[index] == this.pressedButton && this.highlighted) {
                    left += 2;
                    top += 2;
                }

                canvas.drawBitmap(bitmaps.getIcon(buttonIds[index]), left, top, null);
            }
        }

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean press(float touchX, float touchY) {
        this.pressedButton = this.buttonAt(touchX, touchY);
        // Returns whether the touch hit an enabled button; a miss leaves pressedButton at -1, so
        // later hover and release calls report unhandled.
        this.highlighted = this.pressedButton != -1;
        return this.pressedButton != -1;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.layoutButtons();
    }

    public boolean hover(float touchX, float touchY) {
        boolean handled = true;
        if (this.pressedButton != -1) {
            // Sliding off the button removes the pressed look without cancelling the press;
            // sliding back restores it.
            this.highlighted = this.buttonAt(touchX, touchY) == this.pressedButton;
        } else {
            handled = false;
        }

        return handled;
    }

    public boolean release(float touchX, float touchY) {
        boolean handled;
        if (this.pressedButton != -1) {
            // The release must land on the same button that press chose; otherwise nothing runs,
            // but the press is still cleared below.
            if (this.buttonAt(touchX, touchY) == this.pressedButton) {
                this.game.getSounds().playButton();
                switch(this.pressedButton) {
                    case 0:
                        this.game.showHint();
                        break;
                    case 1:
                        this.game.undo();
                        break;
                    case 2:
                        this.game.autoComplete();
                        break;
                    case 3:
                        Preferences.start(this.game.getContext(), this.game.getGameType());
                        break;
                    case 4:
                        this.game.showGameMenu();
                }

                handled = true;
            } else {
                handled = false;
            }

            this.pressedButton = -1;
        } else {
            handled = false;
        }

        return handled;
    }
}
