package br.telnerio.commons.core.util;

public class InputStreamDataSource {

    private Object parametro3;
    private String parametro2;
    private String inputStream;

    public InputStreamDataSource() {
    }

    public InputStreamDataSource(String valor1, String valor2, Object valor3) {
        this.inputStream = valor1;
        this.parametro2 = valor2;
        this.parametro3 = valor3;
    }

    public String getInputStream() {
        return inputStream;
    }

    public void setInputStream(String inputStream) {
        this.inputStream = inputStream;
    }

    public String getParametro2() {
        return parametro2;
    }

    public Object getParametro3() {
        return parametro3;
    }
}
