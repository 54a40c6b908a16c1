/*
 * Holds a single BigDecimal value and serves both the interest and the fine fields of
 * CobrancaAsaas. The no-argument constructor leaves value null.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo;

import java.math.BigDecimal;

public class InformacaoJurosMulta {

    private BigDecimal value;

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public InformacaoJurosMulta() {
    }

    public InformacaoJurosMulta(BigDecimal value) {
        this.value = value;
    }
}
