/*
 * Covers the live tab's studio list, the player screen with its text feed, and joining the room's
 * chat. liveTab installs Rooms as the RongIM singleton by reflection before logging in. Rooms
 * records which room the app joins and how the join ends, then passes the result on to the app's
 * own callback. wordMvNextPage opens the player directly with its extras and pages the text feed
 * by loading more until the list stops growing.
 */
package cn.rentevel.pinjin.mv;

import android.content.Intent;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.bean.WordMvingBean;
import cn.rentevel.pinjin.host.Host;
import cn.rentevel.pinjin.ui.mv.MvPlayerTestActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** FragmentMv, MvPlayerTestActivity with FragmentWordMv, and the text live's next pages. */
public class MvTest extends HostedTest {

    /** Notes the chat room the app asked to join, and whether joining it succeeded. */
    static class Rooms extends RongIM {
        /**
         * The room id last passed to joinChatRoom.
         */
        String joined;
        /**
         * Null until the join callback runs, then "success" or the error code's name.
         */
        String outcome;

        @Override
        public void joinChatRoom(String chatroomId, int defMessageCount, final RongIMClient.OperationCallback callback) {
            joined = chatroomId;
            // The app's callback is still called, so the screen behaves as it would without the
            // wrapper.
            super.joinChatRoom(chatroomId, defMessageCount, new RongIMClient.OperationCallback() {
                public void onSuccess() {
                    outcome = "success";
                    callback.onSuccess();
                }

                public void onError(RongIMClient.ErrorCode errorCode) {
                    outcome = errorCode.name();
                    callback.onError(errorCode);
                }
            });
        }
    }

    @Test
    public void liveTab() throws Exception {
        // In place before the login, so the app's connect (after getRyToken) reaches it
        final Rooms rooms = new Rooms();
        // The singleton field is static, so set takes null as its target.
        Field f = RongIM.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, rooms);
        loggedIn();

        click(R.id.layout_nav_mv);
        final ListView list = (ListView) host.current().findViewById(R.id.lv_mv);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Three rows means the studio list has loaded and been drawn.
                return list.getChildCount() == 3;
            }
        });
        assertTrue(Host.texts(list.getChildAt(1)).contains("原油实战课堂"));
        // 全天开播的房间改为不开播，刷新后那一行（复用的）显示未开播
        assertTrue(Host.texts(list.getChildAt(0)).contains("直播中"));
        host.server.store.data.getAsJsonArray("studios").get(0).getAsJsonObject().addProperty("liveTime", "00:00-00:00");
        ((BGARefreshLayout) list.getParent()).beginRefreshing();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Host.texts(list.getChildAt(0)).contains("未开播");
            }
        });
        // Row 1 is the studio stored with room2, so the player opens for that room.
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.run(100);
        awaitScreen(MvPlayerTestActivity.class);
        assertEquals("原油实战课堂", text(R.id.tv_toolbar_title));
        VideoView video = (VideoView) host.current().findViewById(R.id.video_view);
        assertTrue(Shadows.shadowOf(video).getVideoURIString().endsWith("/pjsmwp/video/room2.mp4"));
        final ListView words = (ListView) host.current().findViewById(R.id.lv_mv);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // 20 is the first page of texts; the child-count check makes sure rows have also
                // been drawn.
                return words.getCount() == 20 && words.getChildCount() > 0;
            }
        });
        // 最新的在前：第 45 条是 roomTexts 的最后一句
        assertTrue(Host.texts(words.getChildAt(0)).contains("稍后会继续为大家更新行情"));
        // The player joins the chat room of the studio that was clicked.
        assertEquals("room2", rooms.joined);
        // Joining finishes asynchronously, so the outcome is awaited before it is checked.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rooms.outcome != null;
            }
        });
        assertEquals("success", rooms.outcome);
    }

    /** 上拉加载：接着最后一条往前取 20 条，直到取完 */
    @Test
    public void wordMvNextPage() {
        host.launch(new Intent(Host.app(), MvPlayerTestActivity.class).putExtra("title", "早间行情解读")
                .putExtra("roomId", "room1").putExtra("mvId", "1").putExtra("url", "http://x.example/room1.mp4"));
        final ListView words = (ListView) host.current().findViewById(R.id.lv_mv);
        final BGARefreshLayout layout = (BGARefreshLayout) host.current().findViewById(R.id.rl_normalview_refresh);
        // The pages run 20, 40 and 45. The last load-more at 45 must end without adding rows,
        // which proves the list stops once everything is fetched.
        int[] pages = {20, 40, 45, 45};
        for (final int count : pages) {
            if (count > 20) {
                layout.beginLoadingMore();
            }
            await(new Callable<Boolean>() {
                public Boolean call() {
                    // Also waiting for loading to end keeps one page's load from overlapping the
                    // next.
                    return words.getCount() == count && !layout.isLoadingMore();
                }
            });
        }
        // The ids must fall by exactly one per row: newest first, with no gap or duplicate where
        // pages meet. For example, if the top id is 45, row 44 holds id 1.
        int newest = Integer.parseInt(((WordMvingBean) words.getItemAtPosition(0)).getId());
        for (int i = 0; i < 45; i++) {
            assertEquals(String.valueOf(newest - i), ((WordMvingBean) words.getItemAtPosition(i)).getId());
        }
        assertFalse(layout.isLoadingMore());
    }
}
