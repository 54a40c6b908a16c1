/*
 * Holds one per-pauta row of a price-formation log: idPauta, the adjusted sale price and quantity
 * for that pauta, and idFormacaoPrecoLog, the id of the FormacaoPrecoLog whose pautasPreco list
 * carries the row; every field starts null.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class FormacaoPrecoLogPautaPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPauta;
    private BigDecimal precoVendaAjustado;
    private BigDecimal quantidade;
    /**
     * Never filled by FormacaoPrecoLog.setPautasPreco or setId, so each row needs it set on its
     * own.
     */
    private Long idFormacaoPrecoLog;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPauta() {
        return idPauta;
    }

    public void setIdPauta(Long valor) {
        idPauta = valor;
    }

    public BigDecimal getPrecoVendaAjustado() {
        return precoVendaAjustado;
    }

    public void setPrecoVendaAjustado(BigDecimal valor) {
        precoVendaAjustado = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setIdFormacaoPrecoLog(Long valor) {
        idFormacaoPrecoLog = valor;
    }

    public Long getIdFormacaoPrecoLog() {
        return idFormacaoPrecoLog;
    }
}
