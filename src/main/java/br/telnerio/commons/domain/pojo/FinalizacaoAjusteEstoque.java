/*
 * Carries an id and two lists of AjusteEstoqueItem, split into counted and not counted items; both
 * lists go in and out only through their accessors, stored by reference, with null allowed.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.List;

public class FinalizacaoAjusteEstoque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Both lists carry the DAO package's BDTransient annotation, which id does not.
     */
    @BDTransient
    private List<AjusteEstoqueItem> itensContados;
    @BDTransient
    private List<AjusteEstoqueItem> itensNaoContados;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<AjusteEstoqueItem> getItensContados() {
        return itensContados;
    }

    public void setItensContados(List<AjusteEstoqueItem> valor) {
        itensContados = valor;
    }

    public List<AjusteEstoqueItem> getItensNaoContados() {
        return itensNaoContados;
    }

    public void setItensNaoContados(List<AjusteEstoqueItem> valor) {
        itensNaoContados = valor;
    }
}
