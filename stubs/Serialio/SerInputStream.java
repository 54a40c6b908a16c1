// Stand-in for Serialio's SerInputStream (input stream over a serial port): no port, so the stream is at its end.
package Serialio;

import java.io.IOException;
import java.io.InputStream;

/**
 * setRcvTimeout only stores the value; no read here ever waits on it.
 */
public class SerInputStream extends InputStream {

    private final SerialPortLocal port;
    private int rcvTimeout;

    public SerInputStream(SerialPortLocal port) throws IOException {
        this.port = port;
    }

    public void setRcvTimeout(int rcvTimeout) { this.rcvTimeout = rcvTimeout; }

    @Override
    public int read() throws IOException {
        return port == null ? -1 : port.getByte();
    }

    @Override
    public int available() throws IOException {
        return port == null ? 0 : port.rxReadyCount();
    }
}
