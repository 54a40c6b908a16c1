package br.telnerio.commons.core.integracaocrescevendas.model.request;

public class ConsultaUsuarioCresceVendas {

    private String parametro1;

    public ConsultaUsuarioCresceVendas() {
    }

    public ConsultaUsuarioCresceVendas(String valor1) {
        this.parametro1 = valor1;
    }

    public String getParametro1() {
        return parametro1;
    }
}
