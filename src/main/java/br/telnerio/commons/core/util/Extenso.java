package br.telnerio.commons.core.util;

import java.math.BigDecimal;

public class Extenso {

    private BigDecimal parametro1;

    public Extenso() {
    }

    public Extenso(BigDecimal valor1) {
        this.parametro1 = valor1;
    }

    public BigDecimal getParametro1() {
        return parametro1;
    }
}
