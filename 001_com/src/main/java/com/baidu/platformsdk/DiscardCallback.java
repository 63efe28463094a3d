package com.baidu.platformsdk;

/**
 * This class is a wrapper of ICallback. The callback function is discardable. The callback fuction
 * would be discard if no need.
 * @ hide
 * 
 */
public class DiscardCallback<T> implements ICallback<T> {
    private boolean discarded = false;
    private ICallback<T> delegate;

    /**
     * make a ICallback can  discard
     * @param origin
     */
    public static <T> DiscardCallback<T> wrapDiscard(ICallback<T> origin) {
        return new DiscardCallback<T>(origin);
    }

    /**
     * Constructor;
     * @param delegate
     */
    private DiscardCallback(ICallback<T> delegate) {
        this.delegate = delegate;
    }
    
    /**
     * 丢弃当前callback
     */
    public ICallback<T> discard() {
        // Discarding cannot be undone; every later onCallback is dropped. Returns itself so it can
        // be passed on as a plain ICallback.
        discarded = true;
        return this;
    }

    @Override
    public void onCallback(int resultCode, String messageDesc, T extraData) {
        if (!discarded && delegate != null) {
            // Exceptions from the delegate are caught and printed, so they never reach the code
            // that delivered the callback.
            try {
                delegate.onCallback(resultCode, messageDesc, extraData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
