/*
 * Wraps an ICallback so that its delivery can be cancelled. After discard(), the wrapper swallows
 * every call. Exceptions thrown by the wrapped callback are printed instead of propagated.
 */
package com.baidu.platformsdk;

/**
 * 当Activity被系统因内存不足销毁时，ICallback对象会在Activity结束时被一起结束，这样在Activity被系统恢复时就无法顺利的回到函数回调需要执行的任务中去了
 * 
 * 为了避免这种情况，Activity被系统结束时，需要将ICallback上所带的任务清除掉，就需要将ICallback进行唯一的包装，以便可以执行抛弃函数回调任务的操作
 * 
 * 
 */
public class DiscardCallback<T> implements ICallback<T> {

    private ICallback<T> delegate;

    private boolean discarded = false;

    /**
     * 包装ICallback
     */
    public static <T> DiscardCallback<T> wrapDiscard(ICallback<T> callback) {
        return new DiscardCallback<T>(callback);
    }

    private DiscardCallback(ICallback<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * 抛弃掉本次的函数回调任务
     */
    public ICallback<T> discard() {
        // One-way switch with no reset. Returning this lets the caller hand the wrapper on in one
        // expression.
        discarded = true;
        return this;
    }

    @Override
    public void onCallback(int resultCode, String resultDesc, T extraData) {
        // 确保抛弃方法调用后，回调方法不再生效
        if (!discarded && delegate != null) {
            try {
                delegate.onCallback(resultCode, resultDesc, extraData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
