// Stand-in for Serialio's SerialConfig (serial port settings of the SerialPort library).
package Serialio;

public class SerialConfig {

    private final String portName;
    private int bitRate;
    private int parity;
    private int dataBits;
    private int stopBits;

    public SerialConfig(String portName) {
        this.portName = portName;
    }

    public String getPortName() { return portName; }
    public int getBitRate() { return bitRate; }
    public void setBitRate(int bitRate) { this.bitRate = bitRate; }
    public int getParity() { return parity; }
    public void setParity(int parity) { this.parity = parity; }
    public int getDataBits() { return dataBits; }
    public void setDataBits(int dataBits) { this.dataBits = dataBits; }
    public int getStopBits() { return stopBits; }
    public void setStopBits(int stopBits) { this.stopBits = stopBits; }
}
