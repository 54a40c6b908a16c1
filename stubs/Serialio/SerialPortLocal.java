// Stand-in for Serialio's SerialPortLocal (native serial port): this build has no serial ports, so opening one fails.
package Serialio;

import java.io.IOException;

public class SerialPortLocal {

    private int timeoutRx;
    private int timeoutTx;

    /**
     * Always throws, so no port is ever opened, unlike Serialio, which opens the native port.
     */
    public SerialPortLocal(SerialConfig config) throws IOException {
        throw new IOException("No serial port available: " + (config == null ? null : config.getPortName()));
    }

    /** -1: no port open. */
    public int getPortNum() { return -1; }

    public void setTimeoutRx(int timeoutRx) { this.timeoutRx = timeoutRx; }

    public void setTimeoutTx(int timeoutTx) { this.timeoutTx = timeoutTx; }

    public void putByte(byte b) throws IOException { throw new IOException("Serial port not open"); }

    public void putString(String s) throws IOException { throw new IOException("Serial port not open"); }

    public void putData(byte[] data) throws IOException { throw new IOException("Serial port not open"); }

    public int getByte() throws IOException { return -1; }

    public int rxReadyCount() throws IOException { return 0; }

    public void close() throws IOException { }
}
