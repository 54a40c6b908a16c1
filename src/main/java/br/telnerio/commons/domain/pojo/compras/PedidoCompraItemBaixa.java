/*
 * Holds one baixa record for a purchase order item as a plain bean built on AbstractPojo, holding
 * the item id, baixa date, linked nota fiscal item, user, TipoMovimento, quantity and free text.
 * Each accessor reads or writes only its own field, with no checks and no derived values, so nulls
 * pass through unchanged.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;

import java.math.BigDecimal;
import java.time.LocalDate;

public class PedidoCompraItemBaixa extends AbstractPojo {

    /**
     * Fixed at 1L: if this value changes, Java serialization rejects instances written under the
     * old value with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPedidoCompraItem;
    private LocalDate dataBaixa;
    private Long idNotaFiscalItem;
    private String observacao;
    private Long idUsuario;
    private TipoMovimento tipoMovimento;
    /**
     * There is no default here, so quantidade stays null until setQuantidade is called.
     */
    private BigDecimal quantidade;
    private String variacoes;
    private String nomeUsuario;

    /**
     * Overrides the AbstractPojo id contract, so code that handles AbstractPojo generically reads
     * and writes this record's id through these two methods.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPedidoCompraItem() {
        return idPedidoCompraItem;
    }

    public void setIdPedidoCompraItem(Long valor) {
        idPedidoCompraItem = valor;
    }

    public LocalDate getDataBaixa() {
        return dataBaixa;
    }

    public void setDataBaixa(LocalDate valor) {
        dataBaixa = valor;
    }

    public Long getIdNotaFiscalItem() {
        return idNotaFiscalItem;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setTipoMovimento(TipoMovimento valor) {
        tipoMovimento = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(String valor) {
        variacoes = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setNomeUsuario(String valor) {
        nomeUsuario = valor;
    }
}
