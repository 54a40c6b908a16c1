package br.telnerio.commons.core.integracaocrescevendas;

import java.util.List;

public class GeraDescontoCresceVendas {

    private Object parametro2;
    private Object parametro1;

    public GeraDescontoCresceVendas() {
    }

    public GeraDescontoCresceVendas(Object valor1, Object valor2) {
        this.parametro1 = valor1;
        this.parametro2 = valor2;
    }

    public Object getParametro1() {
        return parametro1;
    }

    public Object getParametro2() {
        return parametro2;
    }
}
