/*
 * Serial parameters for UnicoBalancaDeluxe, which converts baud rate, parity, stop bits and data
 * bits to the serial library's codes when it opens the port.
 */
package br.telnerio.commons.core.periferico.balanca.deluxe;

import br.telnerio.commons.core.periferico.balanca.Parity;
import br.telnerio.commons.core.periferico.balanca.StopBit;

/**
 * Parâmetros da porta serial da balança.
 */
public class BalancaConfiguracao {

    /**
     * Passed as the port name to SerialConfig unchanged.
     */
    private String portaSerial;
    /**
     * Defaults to 0, which the baud rate mapping in UnicoBalancaDeluxe turns into code 0.
     */
    private int baudeRate;
    private Parity parity = Parity.NONE;
    private StopBit stopBits = StopBit.ONE;
    /**
     * Converted by subtracting 5, so the default 8 becomes code 3.
     */
    private byte dataBits = 8;

    public String getPortaSerial() {
        return portaSerial;
    }

    public void setPortaSerial(String portaSerial) {
        this.portaSerial = portaSerial;
    }

    public int getBaudeRate() {
        return baudeRate;
    }

    public void setBaudeRate(int baudeRate) {
        this.baudeRate = baudeRate;
    }

    public Parity getParity() {
        return parity;
    }

    public void setParity(Parity parity) {
        this.parity = parity;
    }

    public StopBit getStopBits() {
        return stopBits;
    }

    public void setStopBits(StopBit stopBits) {
        this.stopBits = stopBits;
    }

    /** Bits de dados por caractere (5 a 8). */
    public byte getDataBits() {
        return dataBits;
    }

    public void setDataBits(byte dataBits) {
        this.dataBits = dataBits;
    }
}
