/*
 * Wraps a Produto for a fiscal integration send, with a selecionado flag that marks whether it is
 * picked.
 */
package br.telnerio.commons.domain.pojo.integracao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;

public class EnvioIntegracaoFiscalProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Produto produto;
    @BDTransient
    private boolean selecionado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto valor) {
        produto = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }
}
