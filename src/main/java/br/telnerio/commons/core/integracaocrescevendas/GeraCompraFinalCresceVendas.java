package br.telnerio.commons.core.integracaocrescevendas;

import java.util.List;

public class GeraCompraFinalCresceVendas {

    private List parametro3;
    private List parametro2;
    private Object parametro1;

    public GeraCompraFinalCresceVendas() {
    }

    public GeraCompraFinalCresceVendas(Object valor1, List valor2, List valor3) {
        this.parametro1 = valor1;
        this.parametro2 = valor2;
        this.parametro3 = valor3;
    }

    public Object getParametro1() {
        return parametro1;
    }

    public List getParametro2() {
        return parametro2;
    }

    public List getParametro3() {
        return parametro3;
    }
}
