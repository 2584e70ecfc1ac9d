/*
 * When run, cancels the toast held by its owner, so posting it ends that toast's display.
 */
package app.toast.cancel;

import com.hjq.toast.ToastImpl$1;

public final class CancelToastRunnable implements Runnable {

    public final ToastImpl$1 owner;

    public CancelToastRunnable(ToastImpl$1 owner) {
        this.owner = owner;
    }

    /**
     * 取消 Toast 显示
     */
    @Override
    public final void run() {
        owner.toast.cancel();
    }
}
