/*
 * Stand-in for xUtils3's org.xutils.common.Callback: the callback types the app implements, and the
 * CancelledException their onCancelled names.
 */
package org.xutils.common;

public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    class CancelledException extends RuntimeException {
    }
}
