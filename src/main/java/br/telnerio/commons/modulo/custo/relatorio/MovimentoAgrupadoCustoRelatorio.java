/*
 * Holds one grouped line of stock movement for the cost report: a document type with its moved
 * quantity and value. RProdutoCustoRelatorio keeps lists of these for entries and exits, both with
 * and without the CM suffix. No field is checked or computed here.
 */
package br.telnerio.commons.modulo.custo.relatorio;

import java.math.BigDecimal;

public class MovimentoAgrupadoCustoRelatorio {

    private String tipoDocumento;
    private BigDecimal quantidadeMovimentada;
    private BigDecimal valorMovimentado;

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public BigDecimal getQuantidadeMovimentada() {
        return quantidadeMovimentada;
    }

    public BigDecimal getValorMovimentado() {
        return valorMovimentado;
    }

    public void setValorMovimentado(BigDecimal valorMovimentado) {
        this.valorMovimentado = valorMovimentado;
    }

    public void setQuantidadeMovimentada(BigDecimal valor) {
        quantidadeMovimentada = valor;
    }
}
