/*
 * Ties a filial id to one TributacaoProduto value under its own id; the accessors store and return
 * each field unchanged, null included, and nothing checks that the filial exists or that the pair
 * is unique.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;

public class FilialTributacaoPafSN extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private TributacaoProduto tributacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public TributacaoProduto getTributacao() {
        return tributacao;
    }

    public void setTributacao(TributacaoProduto valor) {
        tributacao = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }
}
