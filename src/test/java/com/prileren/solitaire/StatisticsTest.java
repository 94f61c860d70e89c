/*
 * Seeds the stored statistics counters through GameOptions.editor(), opens the statistics screen
 * for one game type and reads each panel's text fields, checking how counts, times, averages,
 * percentages, streaks and Vegas money are shown. setUp calls init after the reset, so GameOptions
 * is bound to this test's application before editor() is used.
 */
package com.prileren.solitaire;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import net.kmob.standalonecardsgames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void setUp() {
        TestSupport.resetOptions();
        GameOptions.init(RuntimeEnvironment.getApplication());
    }

    private static Activity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Statistics.class).putExtra("type", type);
        return Robolectric.buildActivity(Statistics.class, intent).setup().get();
    }

    /**
     * Every panel repeats the same field ids, so the lookup goes through the panel's container
     * first; a plain activity lookup would only find the first panel's view.
     */
    private static String text(Activity activity, int container, int id) {
        return ((TextView) activity.findViewById(container).findViewById(id)).getText().toString();
    }

    @Test
    public void klondikeShowsDrawOneDrawThreeAndVegas() {
        // Key names, stat_solitaire_1_total_mvoes included, must stay spelt as written: the
        // average-moves check below only passes when Statistics reads this exact key.
        GameOptions.editor()
                .putInt("stat_solitaire_1_played", 4).putInt("stat_solitaire_1_won", 3)
                .putInt("stat_solitaire_1_best_time", 125).putInt("stat_solitaire_1_total_time", 300)
                .putInt("stat_solitaire_1_best_moves", 90).putInt("stat_solitaire_1_total_mvoes", 301)
                .putInt("stat_solitaire_1_high_score", 4200).putInt("stat_solitaire_1_streak", -2)
                .putInt("stat_solitaire_1_win_streak", 3).putInt("stat_solitaire_1_lose_streak", 1)
                .putInt("stat_vegas_played", 2).putInt("stat_vegas_won", 1).putInt("stat_vegas_money", -30)
                .putInt("stat_vegas_win_money", 75).putInt("stat_vegas_lose_money", 52)
                .commit();
        Activity activity = open(1);

        assertEquals("4200", text(activity, R.id.draw_1, R.id.high_score));
        assertEquals("4", text(activity, R.id.draw_1, R.id.game_played));
        assertEquals("3", text(activity, R.id.draw_1, R.id.game_won));
        // 3 won of 4 played gives 75%.
        assertEquals("75%", text(activity, R.id.draw_1, R.id.win_percentage));
        // The best time of 125 seconds shows as minutes and seconds, 2:05.
        assertEquals("2:05", text(activity, R.id.draw_1, R.id.shortest_winning_time));
        // Average winning time is total time over wins: 300 / 3 = 100 seconds, shown as 1:40.
        assertEquals("1:40", text(activity, R.id.draw_1, R.id.average_winning_time));
        assertEquals("90", text(activity, R.id.draw_1, R.id.fewest_wining_moves));
        // 301 / 3 = 100.33 shows as the whole number 100.
        assertEquals("100", text(activity, R.id.draw_1, R.id.average_wining_moves));
        assertEquals("3", text(activity, R.id.draw_1, R.id.longest_winning_streak));
        assertEquals("1", text(activity, R.id.draw_1, R.id.longest_losing_streak));
        // A negative current streak keeps its minus sign.
        assertEquals("-2", text(activity, R.id.draw_1, R.id.current_streak));

        // Draw three has no stored counters, so every field reads zero, and a rate or average with
        // nothing to divide by shows as 0% or 0:00 instead of failing.
        assertEquals("0", text(activity, R.id.draw_3, R.id.game_played));
        assertEquals("0%", text(activity, R.id.draw_3, R.id.win_percentage));
        assertEquals("0:00", text(activity, R.id.draw_3, R.id.average_winning_time));

        assertEquals("-$52", text(activity, R.id.vegas, R.id.high_score));
        // 1 won of 2 Vegas games gives 50%.
        assertEquals("50%", text(activity, R.id.vegas, R.id.win_percentage));
        assertEquals("$75", text(activity, R.id.vegas, R.id.most_money_won));
        assertEquals("$52", text(activity, R.id.vegas, R.id.most_money_lost));
        // Negative money puts the minus sign before the dollar sign.
        assertEquals("-$30", text(activity, R.id.vegas, R.id.current_money));
    }

    @Test
    public void freecellAndSpiderShowTheirPanels() {
        GameOptions.editor().putInt("stat_freecell_played", 7).putInt("stat_spider_4_won", 2)
                .putInt("stat_spider_4_played", 3).commit();
        // A counter stored for FreeCell shows in its single panel.
        assertEquals("7", text(open(2), R.id.freecell, R.id.game_played));

        Activity spider = open(3);
        // Spider keeps one panel per suit count; only the four-suit counters were stored, so the
        // other panels read 0.
        assertEquals("0", text(spider, R.id.spider_1_suit, R.id.game_played));
        assertEquals("0", text(spider, R.id.spider_2_suits, R.id.game_played));
        assertEquals("0", text(spider, R.id.spider_3_suits, R.id.game_played));
        // 2 won of 3 is 66.7%, shown rounded to 67%.
        assertEquals("67%", text(spider, R.id.spider_4_suits, R.id.win_percentage));
    }
}
