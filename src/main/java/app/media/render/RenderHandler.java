package app.media.render;

/**
 * Worker loop that consumes pendingCount one unit at a time and sleeps until notified; all fields
 * are guarded by lock.
 */
public final class RenderHandler implements Runnable {
    public final Object lock = new Object();
    public boolean stopped;
    public int pendingCount;

    @Override
    public final void run() {
        // Reset and notify under the lock so the constructor waiting in VideoEncoder wakes only
        // after state is initialized.
        synchronized (lock) {
            stopped = false;
            pendingCount = 0;
            lock.notifyAll();
        }
        while (true) {
            boolean hasPending;
            synchronized (lock) {
                if (stopped) {
                    break;
                }
                // Decrement happens under the lock so each pending unit is taken once; the loop
                // keeps draining without sleeping while units remain.
                hasPending = pendingCount > 0;
                if (hasPending) {
                    pendingCount--;
                }
            }
            if (hasPending) {
                continue;
            }
            synchronized (lock) {
                try {
                    // The check is repeated under this lock, so a stop or a unit that came while the
                    // lock was released is not slept through.
                    if (!stopped && pendingCount == 0) {
                        lock.wait();
                    }
                } catch (InterruptedException ignored) {
                    break;
                }
            }
        }
        // Marks stopped and notifies so a waiting release() call returns.
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
    }
}
