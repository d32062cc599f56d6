// Stand-in for RongCloud's RongIMClient: the callbacks and error codes of the chat client.
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
        /** 未连接聊天服务 */
        NOT_CONNECTED,
        /** 聊天室 id 为空 */
        INVALID_CHATROOM_ID
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }
}
