/*
 * Records one movement against a DavItem: the TipoMovimento, the nota fiscal item id involved and
 * the quantity moved. It is tied to a DavItem id and to a HistoricoBaixaPedido.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;

import java.math.BigDecimal;

public class DavItemBaixa extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoMovimento tipoMovimento;
    private Long idNotaFiscalItem;
    /**
     * No sign or range is enforced, so the quantity is stored exactly as given, zero and negatives
     * included.
     */
    private BigDecimal quantidade;
    private Long idDavItem;
    /**
     * Held as a full object reference rather than an id, unlike the other links in this class.
     */
    private HistoricoBaixaPedido historicoBaixaPedido;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoMovimento getTipoMovimento() {
        return tipoMovimento;
    }

    public void setTipoMovimento(TipoMovimento valor) {
        tipoMovimento = valor;
    }

    public Long getIdNotaFiscalItem() {
        return idNotaFiscalItem;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setIdDavItem(Long valor) {
        idDavItem = valor;
    }

    public void setHistoricoBaixaPedido(HistoricoBaixaPedido valor) {
        historicoBaixaPedido = valor;
    }
}
