package br.telnerio.commons.core.periferico.balanca.deluxe.extrator;

import java.math.BigDecimal;

public class ExtratorPesoBalanca {

    private BigDecimal divisor;
    private BigDecimal multiplicador;

    public BigDecimal getDivisor() {
        return divisor;
    }

    public void setDivisor(BigDecimal divisor) {
        this.divisor = divisor;
    }

    public BigDecimal getMultiplicador() {
        return multiplicador;
    }

    public void setMultiplicador(BigDecimal multiplicador) {
        this.multiplicador = multiplicador;
    }
}
