package br.telnerio.commons.core.integracaomercafacil;

import br.telnerio.commons.core.util.UnicoPeriodoModel;

public class CargaCouponsMercafacil {

    private UnicoPeriodoModel parametro1;
    private Object listener;

    public CargaCouponsMercafacil() {
    }

    public CargaCouponsMercafacil(UnicoPeriodoModel valor1) {
        this.parametro1 = valor1;
    }

    public Object getListener() {
        return listener;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }

    public UnicoPeriodoModel getParametro1() {
        return parametro1;
    }
}
