/*
 * Checks the guide screen: swiping its paged layout moves between three pages, the dot row marks
 * the current page, a swipe past the last page stays there, and tv_goon opens MainActivity.
 */
package cn.rentevel.pinjin.login;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.ui.Login.MainActivity;
import cn.rentevel.pinjin.ui.Login.NavigationActivity;

import static org.junit.Assert.assertEquals;

public class NavigationTest extends HostedTest {

    @Test
    public void pagesSwipeDotsFollowAndGoOnOpensMain() {
        NavigationActivity a = host.launch(NavigationActivity.class);
        View pages = a.findViewById(R.id.scrolllayout);
        ViewGroup dots = a.findViewById(R.id.llayout);
        assertEquals("011", dots(dots));
        swipe(pages, -1);
        assertEquals("101", dots(dots));
        swipe(pages, -1);
        assertEquals("110", dots(dots));
        swipe(pages, -1);
        assertEquals("110", dots(dots));
        swipe(pages, 1);
        assertEquals("101", dots(dots));
        // Back on the middle page the layout is scrolled exactly one page width, so page n sits at
        // n times the width.
        assertEquals(pages.getWidth(), pages.getScrollX());
        click(R.id.tv_goon);
        awaitScreen(MainActivity.class);
    }

    /** A quick fling of one page width: -1 to the next page, 1 to the one before. */
    private void swipe(View v, int dir) {
        long t = SystemClock.uptimeMillis();
        // A forward swipe starts at the right edge and a backward one at the left edge.
        float x = dir < 0 ? v.getWidth() : 0;
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Moves of a quarter width every 10 ms cover one full width by the fourth move, and
            // the up event repeats that end point, so the gesture is a fast fling.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x + dir * Math.min(i, 4) * v.getWidth() / 4f,
                    v.getHeight() / 2f, 0));
        }
        // Lets the page settle before the dots are read.
        host.run(1000);
    }

    /** Each dot's enabled state; the current page's dot is the one not enabled. */
    private static String dots(ViewGroup dots) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++) {
            b.append(dots.getChildAt(i).isEnabled() ? 1 : 0);
        }
        return b.toString();
    }
}
