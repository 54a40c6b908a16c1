/*
 * Named product list with a code, a description and ListaProdutoItem entries; the item list is
 * marked @BDTransient and is stored and returned as the same reference.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.List;

public class ListaProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<ListaProdutoItem> listaProdutoItems;
    private String descricao;
    private String codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setListaProdutoItems(List<ListaProdutoItem> valor) {
        listaProdutoItems = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public List<ListaProdutoItem> getListaProdutoItems() {
        return listaProdutoItems;
    }

    @Override
    public String toString() {
        // Shows the description, and returns null when descricao was never set.
        return descricao;
    }
}
