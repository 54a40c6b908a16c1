package br.telnerio.commons.core.periferico.balanca.deluxe;

public class BalancaConfiguracao {

    private String stopBits;
    private byte dataBits;
    private String portaSerial;

    public String getStopBits() {
        return stopBits;
    }

    public void setStopBits(String stopBits) {
        this.stopBits = stopBits;
    }

    public byte getDataBits() {
        return dataBits;
    }

    public void setDataBits(byte dataBits) {
        this.dataBits = dataBits;
    }

    public String getPortaSerial() {
        return portaSerial;
    }

    public void setPortaSerial(String portaSerial) {
        this.portaSerial = portaSerial;
    }
}
