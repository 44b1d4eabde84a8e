package next.wt.bubble.lwp;

/**
 * Drawing thread: once switched on, it calls the callback's render() at a steady frame rate
 * until it is switched off, then ends. A thread runs once, so each show needs a new renderer.
 */
public class NextRenderer extends Thread {

    /**
     * Implemented by whatever draws one frame.
     */
    public interface RendererCallback {
        void render();
    }

    private static final long FRAME_MILLIS = 1000 / 30;

    private final RendererCallback mCallback;
    private volatile boolean mRunning = false;

    public NextRenderer(RendererCallback callback) {
        mCallback = callback;
    }

    public void switchOn() {
        mRunning = true;
        start();
    }

    public void switchOff() {
        mRunning = false;
        interrupt();
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * True from switchOff until the thread has ended.
     */
    public boolean isStopping() {
        return !mRunning && isAlive();
    }

    @Override
    public void run() {
        while (mRunning) {
            long start = System.currentTimeMillis();
            mCallback.render();
            long wait = FRAME_MILLIS - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    sleep(wait);
                } catch (InterruptedException e) {
                    // switchOff interrupts the wait; the loop then ends
                }
            }
        }
    }
}
