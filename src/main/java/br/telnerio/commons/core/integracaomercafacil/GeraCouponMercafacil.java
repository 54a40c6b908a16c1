package br.telnerio.commons.core.integracaomercafacil;

public class GeraCouponMercafacil {

    private Object parametro1;

    public GeraCouponMercafacil() {
    }

    public GeraCouponMercafacil(Object valor1) {
        this.parametro1 = valor1;
    }

    public Object getParametro1() {
        return parametro1;
    }
}
