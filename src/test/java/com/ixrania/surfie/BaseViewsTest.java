/*
 * Builds the app's base views and basic widgets directly, using a started launcher activity as
 * their context, and checks their rules in isolation. The views are a card's touch listener, a
 * stacked card pile, the swipe hint, time tabs, a question spinner, a time label, a tab view's
 * violation list and a shrinking text view. Native graphics mode makes drawing and text measuring
 * use real font metrics, which the last test's line arithmetic depends on. Violation entities are
 * built by reflection through violation(), which sets only their time and a fixed low risk.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.ixrania.surfie.comm.enums.RiskLevel;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.views.baseviews.StackedCardTouchListener;
import com.ixrania.surfie.views.baseviews.TabView;
import com.ixrania.surfie.views.basic.CustomTextView;
import com.ixrania.surfie.views.basic.QuestionSpinner;
import com.ixrania.surfie.views.basic.SwipeHintView;
import com.ixrania.surfie.views.basic.TimeTextView;
import com.ixrania.surfie.views.social.SocialViolationView;
import com.ixrania.surfie.views.social.StackedSocialViolations;
import com.ixrania.surfie.views.tabs.TimeTabView;
import com.ixrania.surfie.views.time.TimeTabsView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The base views and basic widgets, inside a started activity of the app. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseViewsTest extends AppTestBase {

    @Test
    public void cardPileFlingsOnlyOnItsOwnGestureShadesUpToOneAndTheHintFades() throws Exception {
        // The launched activity supplies a themed context for the views made below.
        Activity activity = launch();
        FrameLayout parent = new FrameLayout(activity);
        SocialViolationView card = new SocialViolationView(activity);
        parent.addView(card);
        List<String> events = new ArrayList<>();
        StackedCardTouchListener touch = new StackedCardTouchListener(activity, new StackedCardTouchListener.IStackedCardEventListener() {
            public void fling(int dx) { events.add("fling"); }
            public void noFling() { events.add("noFling"); }
            public void eventTranslateX(float x) { }
            public void requestDisallow(boolean val) { }
        }, card);
        // a leftward drag, released; then a short drag to the right with two moves
        for (int[] xs : new int[][]{{300, 100}, {100, 110, 120}}) {
            // Each gesture is a down at its first x, a move to each following x, and an up at its
            // last x. The first drags 200 pixels left, from 300 to 100; the second drags 20 pixels
            // right, from 100 to 120.
            touch.onTouch(card, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], 10, 0));
            for (int i = 1; i < xs.length; i++) {
                touch.onTouch(card, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xs[i], 10, 0));
            }
            touch.onTouch(card, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xs[xs.length - 1], 10, 0));
        }
        // Exactly one decision per gesture, in order: the long drag flings and the short one does
        // not.
        assertEquals(List.of("fling", "noFling"), events);

        // twelve cards, ten of them shown: their shades rise from 0.1 to 1 at the front card
        ViolationResponseEntity[] violations = new ViolationResponseEntity[12];
        for (int i = 0; i < violations.length; i++) {
            // Card i gets time i, so the twelve cards are all distinct.
            violations[i] = violation(i);
        }
        StackedSocialViolations pile = new StackedSocialViolations(activity);
        pile.setData(violations, 0);
        List<Float> shades = new ArrayList<>();
        // views() collects every descendant of the given class, so hidden cards are filtered out
        // here.
        for (View shown : DashboardTestBase.views(pile, SocialViolationView.class)) {
            if (shown.getVisibility() == View.VISIBLE) {
                shades.add(shown.getAlpha());
            }
        }
        // Ascending order puts the faintest card first and the front card last.
        shades.sort(null);
        assertEquals(10, shades.size());
        assertEquals(0.1f, shades.get(0), 0.001f);
        assertEquals(1f, shades.get(9), 0.001f);

        // the swipe hint fades with its offset, and a draw keeps the fade
        parent.layout(0, 0, 1000, 200);
        SwipeHintView hint = new SwipeHintView(activity);
        parent.addView(hint);
        hint.setTranslationX(-500);
        hint.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // An offset of 500 in the 1000-wide parent gives alpha 0.5. The draw just before must
        // leave that alpha as it was.
        assertEquals(0.5f, hint.getAlpha(), 0.001f);
    }

    @Test
    public void tabsSpinnerTimesAndViolationsKeepTheirRules() throws Exception {
        Activity activity = launch();
        // the third time tab chosen, then a list of one tab
        TimeTabsView tabs = new TimeTabsView(activity, null);
        tabs.setTabsText(new String[]{"Total", "Video", "Games"});
        // Chooses the third tab, index 2. The next call replaces the tabs with a single one, where
        // index 2 no longer exists.
        DashboardTestBase.views(tabs, TimeTabView.class).get(2).performClick();
        tabs.setTabsText(new String[]{"Total"});
        // The choice falls back to tab 0, and that tab's underline is shown.
        assertEquals(0, tabs.getTab());
        assertEquals(View.VISIBLE, DashboardTestBase.views(tabs, TimeTabView.class).get(0).findViewById(com.poccadotapps.ixrania.R.id.underline).getVisibility());

        // choosing the chosen entry again before a listener is set
        QuestionSpinner spinner = new QuestionSpinner(activity);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new String[]{"Boy", "Girl"}));
        spinner.setSelection(0);
        // Selecting the already-selected entry with animation, before any listener is set, must
        // neither fail nor move the selection.
        spinner.setSelection(0, true);
        assertEquals(0, spinner.getSelectedItemPosition());

        // 3599 s round up to a full hour
        TimeTextView time = new TimeTextView(activity);
        time.setTimeNumberFormat(3599);
        // 3599 seconds is one second short of an hour, yet shows as 1h:00m rather than as 59
        // minutes.
        assertEquals("1h:00m", time.getText().toString());

        // 32 violations at two times, newest first
        String pattern = "10100101001110101111001101000001";
        ViolationResponseEntity[] violations = new ViolationResponseEntity[pattern.length()];
        for (int i = 0; i < violations.length; i++) {
            // Each character of the pattern gives a time of 0 or 1, so many entries share a time.
            violations[i] = violation(pattern.charAt(i) - '0');
        }
        new TabView(activity) {
            {
                // Runs in the instance initializer, so it happens while the anonymous subclass is
                // constructed. The assertions below read the caller's own array, which it leaves
                // sorted in place.
                addSocialViolations("Rude words", violations, ViolationDirection.UNKNOWN, null);
            }

            @Override
            protected int getSeparatorOffset() {
                // Supplies the separator offset the base view asks for; zero keeps it out of the
                // way.
                return 0;
            }
        };
        assertEquals(1, violations[0].getTime());
        // After sorting, time 1 is first and time 0 is last, and the loop checks the order never
        // rises.
        assertEquals(0, violations[violations.length - 1].getTime());
        for (int i = 1; i < violations.length; i++) {
            assertTrue(violations[i - 1].getTime() >= violations[i].getTime());
        }
    }

    @Test
    public void textThatOverflowsAtTheMinimumSizeIsCutAtTheMinimumSizesLines() {
        Activity activity = launch();
        CustomTextView view = new CustomTextView(activity, true);
        // A third of the default size is the smallest size the view may shrink to.
        float minimum = view.getTextSize() / 3;
        view.setMinTextSize(minimum);
        // Four repeats are too long for 300 by 100 pixels even at the minimum size, so the text
        // must be cut.
        String text = "Dana wrote a long message to her friend about school, games, music and the weekend trip to the sea".repeat(4);
        view.setText(text);
        view.setLayoutParams(new FrameLayout.LayoutParams(300, 100));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 100);

        assertEquals(minimum, view.getTextSize(), 0.001f);
        String shown = view.getText().toString();
        assertTrue(shown, shown.endsWith("..."));
        TextPaint paint = new TextPaint(view.getPaint());
        paint.setTextSize(minimum);
        // Lays out the full text at the minimum size and the same 300-pixel width, so the line
        // that fits can be computed independently of the view.
        StaticLayout lines = new StaticLayout(text, paint, 300, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        // The line at y=100 is only partly visible, so the line before it is the last one that
        // fits whole.
        int lastLine = lines.getLineForVertical(100) - 1;
        // the text is cut within the last line that fits at the minimum size
        assertTrue(shown, shown.length() - 3 > lines.getLineStart(lastLine));
    }

    /**
     * setField looks up fields declared on ViolationResponseEntity itself, which is where time and
     * risk are set.
     */
    private static ViolationResponseEntity violation(long time) throws Exception {
        ViolationResponseEntity violation = new ViolationResponseEntity();
        setField(violation, "time", time);
        setField(violation, "risk", RiskLevel.LOW_RISK);
        return violation;
    }
}
