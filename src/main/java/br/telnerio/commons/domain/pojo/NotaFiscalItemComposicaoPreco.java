/*
 * Holds one price-composition row of an invoice item as plain get/set properties on top of
 * AbstractPojo, whose getId/setId it implements: the pauta that applies (by id and by name), a
 * quantity and an adjusted sale price. Nothing is computed or checked here. The BigDecimal fields
 * start null, so callers must test for null before doing arithmetic with them.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class NotaFiscalItemComposicaoPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idNotaFiscalItem;
    private Long idPauta;
    private BigDecimal quantidade;
    private BigDecimal precoVendaAjustado;
    private String nomePauta;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    public Long getIdPauta() {
        return idPauta;
    }

    public void setIdPauta(Long valor) {
        idPauta = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getPrecoVendaAjustado() {
        return precoVendaAjustado;
    }

    public void setPrecoVendaAjustado(BigDecimal valor) {
        precoVendaAjustado = valor;
    }

    public String getNomePauta() {
        return nomePauta;
    }

    public void setNomePauta(String valor) {
        nomePauta = valor;
    }
}
