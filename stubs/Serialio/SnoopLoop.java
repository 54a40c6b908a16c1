// Stand-in for Serialio's SnoopLoop (reads a stream and hands the bytes to a listener).
package Serialio;

import java.io.IOException;
import java.io.InputStream;

public class SnoopLoop {

    private final SnoopLoopListener listener;
    private final InputStream in;
    private final int bufferSize;
    private boolean dataDiscard = true;

    public SnoopLoop(SnoopLoopListener listener, InputStream in, int bufferSize) {
        this.listener = listener;
        this.in = in;
        this.bufferSize = Math.max(1, bufferSize);
    }

    public void setDataDiscard(boolean dataDiscard) { this.dataDiscard = dataDiscard; }

    /** Waits up to timeout ms for at least minBytes bytes and hands them to the listener. */
    public void waitFor(int minBytes, int timeout) throws IOException, InterruptedException {
        long fim = System.currentTimeMillis() + timeout;
        while (in.available() < minBytes) {
            if (System.currentTimeMillis() >= fim) {
                return;
            }
            Thread.sleep(Math.min(50, Math.max(1, timeout)));
        }
        byte[] data = new byte[bufferSize];
        int len = in.read(data, 0, Math.min(bufferSize, in.available()));
        if (len > 0 && listener != null) {
            listener.snoopLoopEvent(data, len);
        }
    }
}
