/*
 * One write-off against a SaldoFiscal: the parent's id, the product id, the quantity written off
 * and a StatusSaldoFiscal. The quantity is stored as set, with no check against the parent balance
 * or on its sign, so any limit must be enforced by the caller.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class SaldoFiscalBaixa extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idSaldoFiscal;
    private BigDecimal quantidadeBaixada;
    private Long idProduto;
    private StatusSaldoFiscal status;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdSaldoFiscal() {
        return idSaldoFiscal;
    }

    public void setIdSaldoFiscal(Long valor) {
        idSaldoFiscal = valor;
    }

    public BigDecimal getQuantidadeBaixada() {
        return quantidadeBaixada;
    }

    public void setQuantidadeBaixada(BigDecimal valor) {
        quantidadeBaixada = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setStatus(StatusSaldoFiscal valor) {
        status = valor;
    }
}
