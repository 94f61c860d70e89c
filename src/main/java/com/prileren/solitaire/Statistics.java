/*
 * Records finished games into shared preferences and shows the totals. recordWin and recordLoss
 * skip games that have a menu. They get a key prefix from the game type and options through
 * statsPrefix. Vegas-mode solitaire goes to recordVegas; otherwise counters, totals, best values
 * and a signed streak are updated through one editor and committed at the end. onCreate reads the
 * same keys back for each variant of the requested type and works out percentages and averages.
 * For solitaire it also fills a Vegas panel.
 */
package com.prileren.solitaire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prileren.solitaire.game.SpiderGame;
import com.prileren.solitaire.game.SolitaireGame;
import com.prileren.solitaire.game.Game;
import com.prileren.solitaire.util.ScreenOrientation;
import com.prileren.solitaire.util.TextFormat;
import com.prileren.solitaire.util.IntMath;

import net.kmob.standalonecardsgames.R;

public class Statistics extends Activity
{
    /**
     * Each key array runs in step with the view-id array of the same game: keys[i] fills the view
     * at ids[i], so lengths and order must match.
     */
    private static String[] solitaireKeys = new String[] { "stat_solitaire_1_", "stat_solitaire_3_" };
    private static String[] freecellKeys = new String[] { "stat_freecell_" };
    private static String[] spiderKeys = new String[] { "stat_spider_1_", "stat_spider_2_", "stat_spider_3_", "stat_spider_4_" };

    private static int[] solitaireViewIds = new int[] { R.id.draw_1, R.id.draw_3 };
    private static int[] freecellViewIds = new int[] { R.id.freecell };
    private static int[] spiderViewIds = new int[] { R.id.spider_1_suit, R.id.spider_2_suits, R.id.spider_3_suits, R.id.spider_4_suits };

    /**
     * A zero count gives 0 instead of dividing, so a variant with no games or wins shows 0.
     */
    private static int average(int value, int count)
    {
        return count == 0 ? 0 : IntMath.roundDiv(value, count);
    }

    public static void start(Context context, int gameType)
    {
        Intent i = new Intent(context, Statistics.class);
        i.putExtra("type", gameType);

        context.startActivity(i);
    }

    private static void increment(SharedPreferences.Editor editor, String key)
    {
        add(editor, key, 1);
    }

    private static void add(SharedPreferences.Editor editor, String key, int value)
    {
        // The old value comes from GameOptions, not from the pending editor. So each key is added
        // to at most once per record call, or earlier additions would be lost.
        editor.putInt(key, GameOptions.readIntOrZero(key) + value);
    }

    private static void setIntText(View parent, int textViewId, int value)
    {
        setText(parent, textViewId, Integer.toString(value));
    }

    private static void setText(View parent, int textViewId, String text)
    {
        TextView tv = (TextView) parent.findViewById(textViewId);
        tv.setText(text);
    }

    /**
     * Returns false when nothing was recorded: the game has a menu, or no prefix fits its type.
     */
    public static boolean recordLoss(Game game)
    {
        if (game.hasMenu())
        {
            return false;
        }

        String keyPrefix = statsPrefix(game);
        if (keyPrefix == null)
        {
            return false;
        }

        if (keyPrefix.equals("stat_vegas_"))
        {
            recordVegas(game);
            return true;
        }

        SharedPreferences.Editor editor = GameOptions.editor();

        increment(editor, keyPrefix + "played");

        // A positive streak counts wins in a row and a negative one counts losses. Example: stored
        // 3 gives min(3,0)-1 = -1; stored -2 gives -3, and lose_streak then keeps at least 3.
        int streak = Math.min(GameOptions.readIntOrZero(keyPrefix + "streak"), 0) - 1;
        editor.putInt(keyPrefix + "streak", streak);
        keepMax(editor, keyPrefix + "lose_streak", -streak);

        editor.commit();

        return true;
    }

    private static String percent(int value, int count)
    {
        // Multiplies before dividing so integer division keeps the percentage. Example: 7 won of 9
        // played passes 700 and 9 to average.
        return Integer.toString(average(value * 100, count)) + '%';
    }

    private static void keepMax(SharedPreferences.Editor editor, String key, int value)
    {
        if (value > GameOptions.readIntOrZero(key))
        {
            editor.putInt(key, value);
        }
    }

    public static boolean recordWin(Game game)
    {
        if (game.hasMenu())
        {
            return false;
        }

        String keyPrefix = statsPrefix(game);
        if (keyPrefix == null)
        {
            return false;
        }

        if (keyPrefix.equals("stat_vegas_"))
        {
            return recordVegas(game);
        }

        SharedPreferences.Editor editor = GameOptions.editor();

        keepMax(editor, keyPrefix + "high_score", game.getScoreValue());

        increment(editor, keyPrefix + "played");
        // A win counts as one more game played as well as one more won.
        increment(editor, keyPrefix + "won");

        // keepMin's Integer.MAX_VALUE default lets the first win always set best_time and
        // best_moves.
        keepMin(editor, keyPrefix + "best_time", game.getElapsed());
        add(editor, keyPrefix + "total_time", game.getElapsed());

        keepMin(editor, keyPrefix + "best_moves", game.getMoveCount());
        // The key is spelled "total_mvoes" here and in onCreate, so both must change together.
        add(editor, keyPrefix + "total_mvoes", game.getMoveCount());

        // Example: stored -4 gives max(-4,0)+1 = 1, ending a losing run; stored 2 gives 3.
        int streak = Math.max(GameOptions.readIntOrZero(keyPrefix + "streak"), 0) + 1;
        editor.putInt(keyPrefix + "streak", streak);
        keepMax(editor, keyPrefix + "win_streak", streak);

        editor.commit();

        return true;
    }

    /**
     * Vegas is checked before draw-three, so Vegas games never count in the draw-1 or draw-3
     * stats. Type 2 maps to one freecell prefix, and type 3 to a prefix by suit count from 1 to 4.
     * Any other type or suit count gives null, and nothing is recorded.
     */
    private static String statsPrefix(Game game)
    {
        if (game.getGameType() == 1)
        {
            SolitaireGame sg = (SolitaireGame) game;
            if (sg.isVegasMode())
            {
                return "stat_vegas_";
            }
            
            return sg.isDrawThree() ? "stat_solitaire_3_" : "stat_solitaire_1_";
        }
        
        if (game.getGameType() == 2)
        {
            return "stat_freecell_";
        }
        
        if (game.getGameType() == 3)
        {
            SpiderGame spg = (SpiderGame) game;
            switch (spg.getSuitCount())
            {
            case 1:
                return "stat_spider_1_";
            case 2:
                return "stat_spider_2_";
            case 3:
                return "stat_spider_3_";
            case 4:
                return "stat_spider_4_";
            default:
                return null;
            }
        }
        
        return null;
    }

    private static void keepMin(SharedPreferences.Editor editor, String key, int value)
    {
        if (value < GameOptions.readInt(key, Integer.MAX_VALUE))
        {
            editor.putInt(key, value);
        }
    }

    private static boolean recordVegas(Game game)
    {
        int score = game.getScoreValue();
        // A score of exactly 0 counts as a win.
        boolean win = score >= 0;

        SharedPreferences.Editor editor = GameOptions.editor();

        String prefix = "stat_vegas_";

        increment(editor, prefix + "played");
        if (win)
        {
            increment(editor, prefix + "won");
        }

        // -52 is the default when no high score is stored; onCreate shows the same default.
        if (score > GameOptions.readInt(prefix + "high_score", -52))
        {
            editor.putInt(prefix + "high_score", score);
        }

        // With cumulative mode on, the stored money is this game's score plus statVegasMoney. win
        // was fixed from the raw score, so example: raw -20 with 30 carried stores money 10, and
        // lose_money is compared with -10.
        if (GameOptions.vegasCumulative)
        {
            score += GameOptions.statVegasMoney;
        }
        editor.putInt(prefix + "money", score);
        if (win)
        {
            keepMax(editor, prefix + "win_money", score);
        }
        else
        {
            keepMax(editor, prefix + "lose_money", -score);
        }

        editor.commit();

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GameOptions.init(this);
        ScreenOrientation.setOrientation(this, GameOptions.orientation);

        // Type 1 shows solitaire and type 2 freecell; any other value falls through to the spider
        // layout.
        int type = getIntent().getIntExtra("type", 1);
        
        String[] keys;
        int[] ids;
        View vegasView = null;
        if (type == 1)
        {
            setContentView(R.layout.statistics_solitaire);
            keys = solitaireKeys;
            ids = solitaireViewIds;
            // Looked up after the solitaire layout is set; it stays null for other types and is
            // used only in the type 1 block below.
            vegasView = findViewById(R.id.vegas);
        }
        else if (type == 2)
        {
            setContentView(R.layout.statistics_freecell);
            keys = freecellKeys;
            ids = freecellViewIds;
        }
        else
        {
            setContentView(R.layout.statistics_spider);
            keys = spiderKeys;
            ids = spiderViewIds;
        }

        for (int i = 0; i < keys.length; ++i)
        {
            String keyPrefix = keys[i];
            // Each id names a container view. The same child ids, such as high_score and
            // game_played, are found inside it, so one set of lookups serves every variant.
            View view = findViewById(ids[i]);

            setIntText(view, R.id.high_score, GameOptions.readIntOrZero(keyPrefix + "high_score"));

            int played = GameOptions.readIntOrZero(keyPrefix + "played");
            setIntText(view, R.id.game_played, played);

            int won = GameOptions.readIntOrZero(keyPrefix + "won");
            setIntText(view, R.id.game_won, won);

            setText(view, R.id.win_percentage, percent(won, played));

            // Before any win, best_time and best_moves read as 0, because keepMin writes them only
            // on a win.
            setText(view, R.id.shortest_winning_time,
                    TextFormat.formatTime(GameOptions.readIntOrZero(keyPrefix + "best_time")));

            setText(
                    view,
                    R.id.average_winning_time,
                    TextFormat.formatTime(average(GameOptions.readIntOrZero(keyPrefix + "total_time"),
                            won)));

            setIntText(view, R.id.fewest_wining_moves, GameOptions.readIntOrZero(keyPrefix + "best_moves"));

            setIntText(view, R.id.average_wining_moves, average(
                    GameOptions.readIntOrZero(keyPrefix + "total_mvoes"), won));

            setIntText(view, R.id.longest_winning_streak, GameOptions.readIntOrZero(keyPrefix + "win_streak"));
            setIntText(view, R.id.longest_losing_streak, GameOptions.readIntOrZero(keyPrefix + "lose_streak"));
            // Shown signed: negative means the current run is of losses.
            setIntText(view, R.id.current_streak, GameOptions.readIntOrZero(keyPrefix + "streak"));
        }

        if (type == 1)
        {
            String vegasPrefix = "stat_vegas_";
            setText(vegasView, R.id.high_score,
                    TextFormat.formatMoney(GameOptions.readInt(vegasPrefix + "high_score", -52)));

            int played = GameOptions.readIntOrZero(vegasPrefix + "played");
            setIntText(vegasView, R.id.game_played, played);

            int won = GameOptions.readIntOrZero(vegasPrefix + "won");
            setIntText(vegasView, R.id.game_won, won);

            setText(vegasView, R.id.win_percentage, percent(won, played));

            setText(vegasView, R.id.most_money_won,
                    TextFormat.formatMoney(GameOptions.readIntOrZero(vegasPrefix + "win_money")));

            setText(vegasView, R.id.most_money_lost,
                    TextFormat.formatMoney(GameOptions.readIntOrZero(vegasPrefix + "lose_money")));

            setText(vegasView, R.id.current_money,
                    TextFormat.formatMoney(GameOptions.readIntOrZero(vegasPrefix + "money")));
        }
    }

}
