// Stand-in for RongCloud's RongIM: a chat client with no chat service behind it. connect accepts
// any non-empty token (its part before the first ':', or all of it, is taken as the user id), joinChatRoom
// succeeds once connected and given a room id; callbacks run on the main looper.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;

public class RongIM {
    private static RongIM instance;
    private static Handler mainHandler;
    private String userId;

    public static void init(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    int end = token.indexOf(':');
                    instance.userId = end < 0 ? token : token.substring(0, end);
                    callback.onSuccess(instance.userId);
                }
            }
        });
    }

    public void joinChatRoom(final String chatroomId, int defMessageCount, final RongIMClient.OperationCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
                } else if (TextUtils.isEmpty(chatroomId)) {
                    callback.onError(RongIMClient.ErrorCode.INVALID_CHATROOM_ID);
                } else {
                    callback.onSuccess();
                }
            }
        });
    }
}
