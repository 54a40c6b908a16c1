/*
 * Production-order operation holding its list of phases, with equality and hashing based on the
 * id.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class OperacaoOrdemProducao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<FaseOperacaoOrdemProducao> fases;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<FaseOperacaoOrdemProducao> getFases() {
        return fases;
    }

    public void setFases(List<FaseOperacaoOrdemProducao> valor) {
        fases = valor;
    }

    @Override
    public boolean equals(Object outro) {
        // Equal to itself, or to another OperacaoOrdemProducao with the same non-null id. Two
        // instances with null ids are equal only when they are the same object.
        return this == outro || (outro instanceof OperacaoOrdemProducao && id != null && id.equals(((OperacaoOrdemProducao) outro).id));
    }

    @Override
    public int hashCode() {
        // Matches equals: the id's hash when set, the identity hash otherwise. Assigning an id
        // after the object is in a hash set or map changes its hash, so set the id first.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
