/*
 * Robolectric tests that drive each game from its MainActivity entry through to FinishActivity by
 * clicking views and advancing the main looper clock. next checks that the expected activity was
 * started and builds it from the same intent, so its extras arrive. tap looks up adapter positions
 * by item value and spaces its taps with idle, so the time a game measures has a known lower
 * bound. Records persist in DataRecordUtils preferences, which setUp clears; login and VIP state
 * come from TestSupport and its stub server.
 */
package com.kx.reaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.reaction.ui.ChildModeActivity;
import com.kx.reaction.ui.ColorActivity;
import com.kx.reaction.ui.FinishActivity;
import com.kx.reaction.ui.MainActivity;
import com.kx.reaction.ui.NumberActivity;
import com.kx.reaction.ui.StandardActivity;
import com.kx.reaction.ui.StartTangActivity;
import com.kx.reaction.ui.TangPoetryActivity;
import com.kx.reaction.dialog.LoginDialog;
import com.kx.reaction.entity.NumberEntity;
import com.kx.reaction.util.DataRecordUtils;
import com.yc.basis.dialog.CommonDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // The records' preferences are static and outlive each test's application.
        DataRecordUtils.editor.clear().commit();
        // A fresh MainActivity for each test; open clicks its entries.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Asserting the class first makes a wrong navigation fail here as a name mismatch; with no
     * started activity getComponent throws instead.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private <T extends Activity> T open(int entry, Class<T> type) {
        main.findViewById(entry).performClick();
        return next(main, type);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static float seconds(Activity activity, int id) {
        // Removes every "s" and parses the rest, so "3.38s" gives 3.38f.
        return Float.parseFloat(text(activity, id).replace("s", ""));
    }

    private static void idle(long millis) {
        // Runs every task posted to the main looper that falls due within the advanced time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Taps, 130 ms apart, a cell holding each item in turn.
     */
    private static void tap(GridView grid, Object... items) {
        for (Object item : items) {
            // The wait comes before each tap, so the first tap also lands 130 ms after whatever
            // happened before the call.
            idle(130);
            int position = 0;
            // Items are matched by equals, so an Integer finds a number cell and a one-character
            // String finds a poem cell; an item not in the adapter runs past its end and throws.
            while (!grid.getAdapter().getItem(position).equals(item)) {
                position++;
            }
            grid.performItemClick(null, position, position);
        }
    }

    /**
     * upTo(3) gives {1, 2, 3}; the boxed array can be spread as Object varargs.
     */
    private static Integer[] upTo(int last) {
        Integer[] numbers = new Integer[last];
        for (int i = 0; i < last; i++) {
            numbers[i] = i + 1;
        }
        return numbers;
    }

    private static int textColor(GridView grid, Integer item) {
        // Unbounded: this relies on the item being present; getView with a null convertView builds
        // a fresh view that shows the adapter's current state.
        for (int p = 0; ; p++) {
            if (grid.getAdapter().getItem(p).equals(item)) {
                return ((TextView) grid.getAdapter().getView(p, null, grid)).getCurrentTextColor();
            }
        }
    }

    @Test
    public void standardModePlaysInOrderToTheResult() {
        StandardActivity game = open(R.id.tv_main_1, StandardActivity.class);
        assertEquals("标准模式", text(game, R.id.tv_standard_modelName));
        GridView grid = game.findViewById(R.id.gv_standard);
        assertEquals(View.GONE, grid.getVisibility());
        game.findViewById(R.id.tv_standard_start).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Tapping 2 before 1 is out of order, and the description afterwards still reads 1.
        tap(grid, 2);
        assertEquals("1", text(game, R.id.tv_standard_desc));
        // The cast passes the 25 numbers as the varargs array itself rather than as one element.
        tap(grid, (Object[]) upTo(25));

        // 26 taps at 130 ms each give 26 × 130 = 3380 ms, the 3.38 s bound below.
        FinishActivity finish = next(game, FinishActivity.class);
        assertEquals("标准模式", text(finish, R.id.tv_finish_title));
        // 26 taps 130 ms apart: as many ticks at least.
        assertTrue(seconds(finish, R.id.tv_finish_time) >= 3.38f);
        // The record message is expected because setUp emptied the records, so any first result
        // beats them.
        assertEquals("破纪录，太棒了。", text(finish, R.id.tv_finish_one));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_standard_startLayout).getVisibility());
    }

    @Test
    public void childModeDimsTappedNumbersAndClassicModeDoesNot() {
        ChildModeActivity child = open(R.id.tv_main_2, ChildModeActivity.class);
        GridView sizes = child.findViewById(R.id.gv_child_mode);
        // Seven grid sizes are offered, and position 0 is 3X3.
        assertEquals(7, sizes.getCount());
        View first = sizes.getAdapter().getView(0, null, sizes);
        assertEquals("3X3", ((TextView) first.findViewById(R.id.tv_child_mode_name)).getText().toString());
        // No best time exists yet, since setUp cleared the records.
        assertEquals("最优:无", ((TextView) first.findViewById(R.id.tv_child_mode_time)).getText().toString());
        sizes.performItemClick(null, 0, 0);
        StandardActivity game = next(child, StandardActivity.class);
        assertEquals("儿童3X3", text(game, R.id.tv_standard_modelName));
        GridView grid = game.findViewById(R.id.gv_standard);
        game.findViewById(R.id.tv_standard_start).performClick();
        tap(grid, 1);
        // In child mode a tapped number drops to alpha 0x33 black while untapped ones stay opaque
        // white.
        assertEquals(0x33000000, textColor(grid, 1));
        assertEquals(0xFFFFFFFF, textColor(grid, 2));
        tap(grid, 2, 3, 4, 5, 6, 7, 8, 9);
        // The ninth correct tap finishes the 3X3 game.
        float time = seconds(next(game, FinishActivity.class), R.id.tv_finish_time);

        child = open(R.id.tv_main_2, ChildModeActivity.class);
        sizes = child.findViewById(R.id.gv_child_mode);
        first = sizes.getAdapter().getView(0, null, sizes);
        // The best time is printed by concatenating the float, so the label must match Java's
        // float-to-string form exactly.
        assertEquals("最优:" + time + "s", ((TextView) first.findViewById(R.id.tv_child_mode_time)).getText().toString());

        ChildModeActivity classic = open(R.id.tv_main_3, ChildModeActivity.class);
        assertTrue(text(classic, R.id.tv_child_mode_desc).startsWith("规则：从小到大点击数字"));
        // Child 1 of the TitleLayout is its title text.
        assertEquals("经典模式", ((TextView) ((ViewGroup) classic.findViewById(R.id.titleLayout)).getChildAt(1)).getText().toString());
        ((GridView) classic.findViewById(R.id.gv_child_mode)).performItemClick(null, 0, 0);
        game = next(classic, StandardActivity.class);
        assertEquals("经典3X3", text(game, R.id.tv_standard_modelName));
        grid = game.findViewById(R.id.gv_standard);
        game.findViewById(R.id.tv_standard_start).performClick();
        tap(grid, 1);
        // Classic mode leaves a tapped number opaque white.
        assertEquals(0xFFFFFFFF, textColor(grid, 1));
    }

    @Test
    public void tangPoemIsTappedInReadingOrder() {
        TangPoetryActivity list = open(R.id.tv_main_4, TangPoetryActivity.class);
        RecyclerView poems = list.findViewById(R.id.rlv_tang_poetry);
        // Of the four poems, the first has its VIP mark hidden and the second has it shown.
        assertEquals(4, poems.getAdapter().getItemCount());
        View first = poems.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("——李白", ((TextView) first.findViewById(R.id.tv_tang_poetry_item_name)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.iv_tang_poetry_item_vip).getVisibility());
        assertEquals(View.VISIBLE, poems.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_tang_poetry_item_vip).getVisibility());
        first.performClick();

        StartTangActivity game = next(list, StartTangActivity.class);
        assertEquals("静夜思", text(game, R.id.tv_tang_start_topic));
        GridView grid = game.findViewById(R.id.gv_tang_start);
        game.findViewById(R.id.tv_tang_start_start).performClick();
        // "前" is the poem's second character, so after tapping it first the description still
        // shows the first character.
        tap(grid, "前");
        assertEquals("床", text(game, R.id.tv_tang_start_desc));
        // split("") yields single characters, 13 here; a character that occurs twice is found at
        // its first matching position both times.
        tap(grid, (Object[]) "床前明月光疑是地上霜举头望".split(""));
        assertEquals("下一个：明", text(game, R.id.tv_tang_start_next));
        tap(grid, (Object[]) "明月低头思故乡".split(""));

        FinishActivity finish = next(game, FinishActivity.class);
        // 1 out-of-order tap, 13 and then 7 further taps make 21 taps × 130 ms = 2730 ms.
        assertTrue(seconds(finish, R.id.tv_finish_time) >= 2.73f);
        // On a first play, today's average equals this result.
        assertEquals(text(finish, R.id.tv_finish_time), text(finish, R.id.tv_finish_jr));
    }

    /**
     * Plays a colour round, each tap the given time after the last; returns the average time.
     */
    private static float colorRound(ColorActivity game, long wait) {
        // Starts the round; the tap right after it comes with no wait, and the check below
        // confirms that it alone ends nothing.
        game.findViewById(R.id.tv_color_start).performClick();
        View square = game.findViewById(R.id.iv_color_icon);
        square.performClick();
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        for (int i = 0; i < 5; i++) {
            idle(wait);
            square.performClick();
        }
        FinishActivity finish = next(game, FinishActivity.class);
        assertEquals("颜色变化", text(finish, R.id.tv_finish_title));
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_color_start).getVisibility());
        return seconds(finish, R.id.tv_finish_time);
    }

    @Test
    public void colorReactionCountsFiveChanges() {
        ColorActivity game = open(R.id.tv_main_5, ColorActivity.class);
        // The colour shows 1 to 2.5 s after each tap, so each time is the wait less that.
        assertTrue(colorRound(game, 12_000) >= 9.5f);
        // Another round counts its own times alone.
        float again = colorRound(game, 3_000);
        // A 3 s wait less 1 to 2.5 s gives 0.5 to 2.0 s, so any time carried over from the first
        // round's 9.5 s or more would break the upper bound.
        assertTrue(again >= 0.5f && again <= 2.0f);
    }

    /**
     * Waits, then taps the cell that the target names the given number of times; returns its position.
     */
    private static int numberRound(NumberActivity game, long wait, int taps) {
        // Waits first so that a target number is shown before its text is read.
        idle(wait);
        String name = text(game, R.id.tv_number_shuzi);
        GridView grid = game.findViewById(R.id.gv_number);
        int position = 0;
        // Cells are matched by NumberEntity.name against the target text; a missing name runs past
        // the adapter and throws.
        while (!((NumberEntity) grid.getAdapter().getItem(position)).name.equals(name)) {
            position++;
        }
        // With taps above 1, the extra taps land on the cell that was just found.
        for (int i = 0; i < taps; i++) {
            grid.performItemClick(null, position, position);
        }
        return position;
    }

    @Test
    public void findTheNumberPlaysFiveRoundsForAVip() {
        // A one-day VIP plus a login, because this entry is locked otherwise (see
        // lockedEntriesNeedALoginAndThenVip).
        TestSupport.stub().setVip("13500135000", "1", System.currentTimeMillis() + 86_400_000L);
        TestSupport.login("13500135000");
        NumberActivity game = open(R.id.tv_main_6, NumberActivity.class);
        game.findViewById(R.id.tv_number_start).performClick();
        for (int round = 0; round < 5; round++) {
            numberRound(game, 12_000, 1);
        }
        FinishActivity finish = next(game, FinishActivity.class);
        assertEquals("查找数字", text(finish, R.id.tv_finish_title));
        assertTrue(seconds(finish, R.id.tv_finish_time) >= 9.5f);

        // The next game counts its own times, and a second tap on a found cell counts nothing.
        game.findViewById(R.id.tv_number_start).performClick();
        for (int round = 0; round < 5; round++) {
            // Checked before each round, so the doubled taps must not end the game early.
            assertEquals(null, shadowOf(game).getNextStartedActivity());
            numberRound(game, 3_000, 2);
        }
        float again = seconds(next(game, FinishActivity.class), R.id.tv_finish_time);
        assertTrue(again >= 0.5f && again <= 2.0f);

        // Every cell can be the target, the last one too.
        int last = -1;
        // Restarts every fifth round, since a game lasts five rounds, and stops once the target
        // lands on position 8; the 200-round cap ends the loop should that never happen.
        for (int round = 0; round < 200 && last != 8; round++) {
            if (round % 5 == 0) {
                game.findViewById(R.id.tv_number_start).performClick();
            }
            last = numberRound(game, 2_500, 1);
        }
        assertEquals(8, last);
    }

    private FinishActivity colorResult(float time) {
        // Builds the result screen straight from the "type" and "time" extras, so the stored times
        // are exact and need no play.
        Intent intent = new Intent(main, FinishActivity.class).putExtra("type", "color").putExtra("time", time);
        return Robolectric.buildActivity(FinishActivity.class, intent).setup().get();
    }

    @Test
    public void resultScreenKeepsTheBestAndTodaysAverageAndClosesTheGame() {
        ColorActivity game = open(R.id.tv_main_5, ColorActivity.class);
        FinishActivity first = colorResult(2.0f);
        assertEquals("破纪录，太棒了。", text(first, R.id.tv_finish_one));
        // With no earlier record, the previous best shows "--".
        assertEquals("--", text(first, R.id.tv_finish_ls));
        assertEquals("2.0s", text(first, R.id.tv_finish_jr));
        first.findViewById(R.id.tv_finish_jx).performClick();
        assertTrue(first.isFinishing());

        FinishActivity faster = colorResult(1.0f);
        assertEquals("破纪录，太棒了。", text(faster, R.id.tv_finish_one));
        assertEquals("2.0s", text(faster, R.id.tv_finish_ls));
        // Today's average is halfway between the previous average and the new time: (2.0 + 1.0) /
        // 2 = 1.5.
        assertEquals("1.5s", text(faster, R.id.tv_finish_jr));

        FinishActivity slower = colorResult(3.0f);
        assertEquals("继续加油", text(slower, R.id.tv_finish_one));
        assertEquals("1.0s", text(slower, R.id.tv_finish_ls));
        // (1.5 + 3.0) / 2 = 2.25, while 1.0 stays the best.
        assertEquals("2.25s", text(slower, R.id.tv_finish_jr));
        assertTrue(!game.isFinishing());
        slower.findViewById(R.id.tv_finish_no).performClick();
        // The "no" button finishes the game behind the result, and so does Back below.
        assertTrue(game.isFinishing());

        // Another day: today's average starts again; Back closes the game as well.
        DataRecordUtils.editor.putString("color", "{\"Fastest\":1.0,\"day\":\"2020-01-01\",\"dayTime\":5.0}").commit();
        game = open(R.id.tv_main_5, ColorActivity.class);
        FinishActivity nextDay = colorResult(3.0f);
        // Had the old day still counted, this would read (5.0 + 3.0) / 2 = 4.0s.
        assertEquals("3.0s", text(nextDay, R.id.tv_finish_jr));
        assertEquals("1.0s", text(nextDay, R.id.tv_finish_ls));
        nextDay.onBackPressed();
        assertTrue(game.isFinishing());
    }

    private static String started() {
        // Reads the next start recorded on the application context, not on an activity.
        return shadowOf(MyApp.context).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void lockedEntriesNeedALoginAndThenVip() {
        // Both lists stay alive after opening, so their views can still be clicked later on.
        GridView sizes = open(R.id.tv_main_2, ChildModeActivity.class).findViewById(R.id.gv_child_mode);
        RecyclerView poems = open(R.id.tv_main_4, TangPoetryActivity.class).findViewById(R.id.rlv_tang_poetry);
        View main6 = main.findViewById(R.id.tv_main_6);
        // Size position 1 is locked, unlike the free position 0 used above.
        sizes.performItemClick(null, 1, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        main6.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        poems.findViewHolderForAdapterPosition(1).itemView.performClick();
        // While logged out, the locked poem gives the same toast as the WeChat button in LoginTest
        // rather than a dialog.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        TestSupport.login("13400134000");
        // Logged in but not VIP, each of the three locked entries shows a CommonDialog whose OK
        // button opens VipActivity.
        for (Runnable tap : new Runnable[] {() -> sizes.performItemClick(null, 1, 1), main6::performClick,
                () -> poems.findViewHolderForAdapterPosition(1).itemView.performClick()}) {
            tap.run();
            Dialog vip = ShadowDialog.getLatestDialog();
            assertTrue(vip instanceof CommonDialog);
            vip.findViewById(R.id.tv_dialog_ok).performClick();
            assertEquals(".ui.VipActivity", started());
        }

        TestSupport.stub().setVip("13300133000", "1", System.currentTimeMillis() + 86_400_000L);
        TestSupport.login("13300133000");
        // With VIP, each entry starts its game directly.
        sizes.performItemClick(null, 1, 1);
        assertEquals(".ui.StandardActivity", started());
        main6.performClick();
        assertEquals(".ui.NumberActivity", started());
        poems.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(".ui.StartTangActivity", started());
    }
}
