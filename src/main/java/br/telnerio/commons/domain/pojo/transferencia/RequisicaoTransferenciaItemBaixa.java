/*
 * Records one write-off against a transfer request item: the item id, a TipoMovimento, the
 * quantity and variations, and the ids of a fiscal note item and a purchase request item. Both of
 * those ids are nullable, and nothing here requires exactly one of them to be set.
 */
package br.telnerio.commons.domain.pojo.transferencia;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;

import java.math.BigDecimal;

public class RequisicaoTransferenciaItemBaixa extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Links to RequisicaoTransferenciaItem by id, not by object reference.
     */
    private Long idRequisicaoTransferenciaItem;
    private TipoMovimento tipoMovimento;
    private Long idNotaFiscalItem;
    private Long idRequisicaoCompraItem;
    /**
     * The quantity is BigDecimal with no sign or scale check, so a negative or null value passes
     * through unchanged.
     */
    private BigDecimal quantidade;
    private String variacoes;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdRequisicaoTransferenciaItem(Long valor) {
        idRequisicaoTransferenciaItem = valor;
    }

    public void setTipoMovimento(TipoMovimento valor) {
        tipoMovimento = valor;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    public void setIdRequisicaoCompraItem(Long valor) {
        idRequisicaoCompraItem = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setVariacoes(String valor) {
        variacoes = valor;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public TipoMovimento getTipoMovimento() {
        return tipoMovimento;
    }

    public Long getIdNotaFiscalItem() {
        return idNotaFiscalItem;
    }

    public Long getIdRequisicaoCompraItem() {
        return idRequisicaoCompraItem;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }
}
