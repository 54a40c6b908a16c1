/*
 * Pairs an id and a description with one TipoValorPreco constant. All three are mutable through
 * setters and start null; nothing here gives the enum field a default, so readers of
 * getTipoValorPreco must handle null.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;

public class TipoPedido extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private TipoValorPreco tipoValorPreco;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public TipoValorPreco getTipoValorPreco() {
        return tipoValorPreco;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setTipoValorPreco(TipoValorPreco valor) {
        tipoValorPreco = valor;
    }
}
