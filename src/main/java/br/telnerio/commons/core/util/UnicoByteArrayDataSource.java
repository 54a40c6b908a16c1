package br.telnerio.commons.core.util;

public class UnicoByteArrayDataSource {

    private String parametro3;
    private byte[] parametro1;
    private String inputStream;

    public UnicoByteArrayDataSource() {
    }

    public UnicoByteArrayDataSource(byte[] valor1, String valor2, String valor3) {
        this.parametro1 = valor1;
        this.inputStream = valor2;
        this.parametro3 = valor3;
    }

    public String getInputStream() {
        return inputStream;
    }

    public void setInputStream(String inputStream) {
        this.inputStream = inputStream;
    }

    public byte[] getParametro1() {
        return parametro1;
    }

    public String getParametro3() {
        return parametro3;
    }
}
