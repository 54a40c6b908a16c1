/*
 * Groups entities under a description; its members are ListaEntidadeItem objects, each pointing
 * back through idListaEntidade.
 */
package br.telnerio.commons.domain.pojo.entidade;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class ListaEntidade extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<ListaEntidadeItem> listaEntidadeItem;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setListaEntidadeItem(List<ListaEntidadeItem> valor) {
        listaEntidadeItem = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public List<ListaEntidadeItem> getListaEntidadeItem() {
        return listaEntidadeItem;
    }
}
