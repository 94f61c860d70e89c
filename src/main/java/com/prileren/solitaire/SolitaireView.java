/*
 * A SurfaceView that owns one Game and connects it to the screen, input and storage. It creates a
 * FrameLoop, card bitmaps and a sound manager up front, and its own surface callbacks enable and
 * disable the loop. A game comes from startNewGame or loadGame and must exist before drawing,
 * pausing, resuming or touch handling. Each game type has its own save file in app-private
 * storage: pauseGame saves a started, unwon game and otherwise deletes the file, and loadGame
 * falls back to a new game.
 */
package com.prileren.solitaire;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prileren.solitaire.game.Game;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SolitaireView extends SurfaceView implements SurfaceHolder.Callback {
    private Game game;
    SurfaceHolder holder;
    private CardBitmaps bitmaps;
    private FrameLoop gameThread;
    private SoundManager sounds;

    public SolitaireView(Context context) {
        super(context);
        initView();
    }

    /**
     * MotionEvent.ACTION_MOVE is 2 and ACTION_CANCEL is 3, which match the freecell and spider
     * types the menu sends; type 1 and any other value share the default file.
     */
    private String fileNameFor(int gameType) {
        String fileName = null;
        switch (gameType) {
            case MotionEvent.ACTION_MOVE:
                fileName = "freecell.dat";
                break;
            case MotionEvent.ACTION_CANCEL:
                fileName = "spider.dat";
                break;
            default:
                fileName = "soliatire.dat";
                break;
        }
        return fileName;
    }

    private void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        holder = getHolder();
        // The view receives its own surface callbacks, which enable and disable the frame loop.
        holder.addCallback(this);
        gameThread = new FrameLoop(this);
        bitmaps = new CardBitmaps(getContext());
        sounds = new SoundManager(getContext());
    }

    public void deleteSave() {
        getContext().deleteFile(fileNameFor(game.getGameType()));
    }

    public void startNewGame(int gameType) {
        // Replacing a started, unwon game records a loss in Statistics before the new deal.
        if (game != null && game.hasStarted() && !game.isWon()) {
            Statistics.recordLoss(game);
        }
        game = Game.startGame(gameType, this);
    }

    public void saveIfNotStarted(Bundle savedInstanceState) {
        if (!game.hasStarted()) {
            saveGame();
        }
    }

    /** Draws the current game onto the surface */
    public void drawFrame() {
        Canvas canvas = null;
        try {
            // lockCanvas returns null while no surface is available, so nothing is drawn or
            // unlocked. Exceptions from drawing are printed instead of thrown, and the finally
            // block still posts any canvas that was locked.
            canvas = holder.lockCanvas();
            if (canvas != null) {
                game.draw(canvas);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public void loadGame(int gameType) {
        Game restoredGame = null;
        ObjectInputStream input = null;
        FileInputStream fis = null;

        // A missing file is silent, and read errors are logged, including an empty or corrupt file
        // that ObjectInputStream rejects. Either way restoredGame stays null and a new game starts
        // below.
        try {
            fis = getContext().openFileInput(fileNameFor(gameType));
            input = new ObjectInputStream(fis);
            restoredGame = Game.load(input, this);
            Log.i("Solitaire", "restoreGame success");
        } catch (FileNotFoundException e) {
        } catch (IOException ex) {
            Log.e("Solitaire", "restoreGame error", ex);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }

            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
            }
        }

        // A save that holds a different game type is ignored, and a fresh game of the requested
        // type is dealt.
        if (restoredGame == null || restoredGame.getGameType() != gameType) {
            startNewGame(gameType);
        } else {
            game = restoredGame;
        }
    }

    /**
     * After this, getBitmaps and getSounds return null.
     */
    public void release() {
        holder.removeCallback(this);
        bitmaps.unregister();
        bitmaps = null;
        sounds.release();
        sounds = null;
    }

    public void pauseGame() {
        game.pauseTimer();
        gameThread.stop();

        // Only a started, unwon game is kept; for a won or untouched game the save is deleted, so
        // the next loadGame deals fresh.
        if (game.hasStarted() && (!game.isWon())) {
            saveGame();
        } else {
            deleteSave();
        }
    }

    public void resumeGame() {
        // Focus lets key events such as the back key reach onKeyDown.
        requestFocus();
        game.resumeTimer();
        gameThread.start();
    }

    public void stopGame() {
        game.restart();
    }

    public void saveGame() {
        FileOutputStream fos = null;
        ObjectOutputStream output = null;

        try {
            // MODE_PRIVATE replaces any earlier save for this game type.
            fos = getContext().openFileOutput(fileNameFor(game.getGameType()), Context.MODE_PRIVATE);
            output = new ObjectOutputStream(fos);
            game.save(output);
            Log.i("Solitaire", "saveGame success");
        } catch (IOException ex) {
            Log.e("Solitaire", "saveGame error", ex);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }

            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public CardBitmaps getBitmaps() {
        return bitmaps;
    }

    public int getGameType() {
        return game.getGameType();
    }

    public SoundManager getSounds() {
        return sounds;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        gameThread.enable();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        gameThread.disable();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With back-button undo on, the back key calls game.undo, and its result
        // decides whether the key is consumed.
        if (GameOptions.backButtonUndo && keyCode == KeyEvent.KEYCODE_BACK) {
            return game.undo();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The loop is held while the game recomputes its layout for the new size, and the finally
        // block resumes it even if that throws.
        gameThread.pause();
        try {
            game.onSizeChanged(w, h);
        } finally {
            gameThread.resume();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while paused leaves the touch unconsumed.
        if (game.isPaused()) {
            return false;
        }

        // Any other action returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return game.onTouchDown(event.getX(), event.getY());
            case MotionEvent.ACTION_UP:
                return game.onTouchUp(event.getX(), event.getY());
            // 2 and 3 are ACTION_MOVE and ACTION_CANCEL.
            case 2:
                return game.onTouchMove(event.getX(), event.getY());
            case 3:
                return game.onTouchCancel(event.getX(), event.getY());
        }

        return false;
    }
}
