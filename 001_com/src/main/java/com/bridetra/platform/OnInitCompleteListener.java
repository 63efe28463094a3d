/*
 * finishInitProcess passes FLAG_NORMAL or FLAG_FORCE_CLOSE to onComplete unless isDestroy is true.
 */
package com.bridetra.platform;

public abstract class OnInitCompleteListener {
    public static final int FLAG_NORMAL = 0;
    public static final int FLAG_FORCE_CLOSE = 1;
    private boolean isDestroy;

    protected abstract void onComplete(int flag);


    public void finishInitProcess(int flag) {
        if (!isDestroy) {
            onComplete(flag);
        }
    }
}
