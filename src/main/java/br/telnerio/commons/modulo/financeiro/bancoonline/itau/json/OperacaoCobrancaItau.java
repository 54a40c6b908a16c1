/*
 * One charge operation inside MovimentacaoItau, pairing a numeric code with an amount.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import java.math.BigDecimal;

public class OperacaoCobrancaItau {

    /**
     * Boxed Integer, so it can be null. Its values can be matched against OperacaoCobrancaItauEnum
     * ids 0 to 3, though no conversion happens here.
     */
    private Integer codigo;
    private BigDecimal valor;

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
